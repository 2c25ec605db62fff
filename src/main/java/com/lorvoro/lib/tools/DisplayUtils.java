package com.lorvoro.lib.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvoro.lib.R;

/**
 * Classe permettant d'ajouter des fonctions utiles pour l'affichage
 */
public class DisplayUtils {
    /**
     * Affiche un Toast d'un message
     * @param context
     * @param msg
     */
    public static void displayToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Affiche un message dans un pop-up avec les boutons par défaut
     * @param context
     * @param title
     * @param msg
     */
    public static void displayDialog(Context context, int title, int msg) {
        // The title and msg parameters are string resource ids, resolved here before delegating.
        displayDialog(context, context.getString(title), context.getString(msg));
    }

    /**
     * Affiche un message dans un pop-up avec les boutons par défaut
     * @param context
     * @param title
     * @param msg
     */
    public static void displayDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.UtilsDialogTheme);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The default OK button only closes the dialog.
                dialog.dismiss();
            }
        });
        // A dialog with only the default button can always be cancelled with back or an outside
        // touch.
        builder.setCancelable(true);
        showDialog(builder, context);
    }

    /**
     * Affiche un message dans un pop-up avec un bouton personnalise
     * @param context
     * @param title
     * @param msg
     * @param buttonText
     * @param buttonListener
     * @param cancelOnTouchOutside
     */
    public static void displayDialog(Context context, int title, int msg, int buttonText, DialogInterface.OnClickListener
            buttonListener, boolean cancelOnTouchOutside) {
        displayDialog(context, context.getString(title), context.getString(msg), context
                .getString(buttonText), buttonListener, cancelOnTouchOutside);
    }

    /**
     * Affiche un message dans un pop-up avec un bouton personnalise
     * @param context
     * @param title
     * @param msg
     * @param buttonText
     * @param buttonListener
     * @param cancelOnTouchOutside
     */
    public static void displayDialog(Context context, String title, String msg, String buttonText, DialogInterface.OnClickListener
            buttonListener, boolean cancelOnTouchOutside) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.UtilsDialogTheme);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(buttonText, buttonListener);
        // This flag controls back-key cancellation as well as outside touches. With false, the
        // dialog can be closed only through its button.
        builder.setCancelable(cancelOnTouchOutside);
        showDialog(builder, context);
    }

    /**
     * Affiche un message dans un pop-up avec des boutons perconnalises
     * @param context
     * @param title
     * @param msg
     * @param positiveButtonText
     * @param positiveButtonListener
     * @param negativeButtonText
     * @param negativeButtonListener
     * @param cancelOnTouchOutside
     */
    public static void displayDialog(Context context, int title, int msg
            , int positiveButtonText, DialogInterface.OnClickListener positiveButtonListener
            , int negativeButtonText, DialogInterface.OnClickListener negativeButtonListener
            , boolean cancelOnTouchOutside) {

        displayDialog(context, context.getString(title), context.getString(msg)
                , context.getString(positiveButtonText), positiveButtonListener
                , context.getString(negativeButtonText), negativeButtonListener
                , cancelOnTouchOutside);
    }

    /**
     * Affiche un message dans un pop-up avec des boutons perconnalises
     * @param context
     * @param title
     * @param msg
     * @param positiveButtonText
     * @param positiveButtonListener
     * @param negativeButtonText
     * @param negativeButtonListener
     * @param cancelOnTouchOutside
     */
    public static void displayDialog(Context context, String title, String msg
            , String positiveButtonText, DialogInterface.OnClickListener positiveButtonListener
            , String negativeButtonText, DialogInterface.OnClickListener negativeButtonListener
            , boolean cancelOnTouchOutside) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.UtilsDialogTheme);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveButtonText, positiveButtonListener);
        // After each listener runs, AlertDialog dismisses the dialog. A null listener only
        // dismisses it.
        builder.setNegativeButton(negativeButtonText, negativeButtonListener);
        builder.setCancelable(cancelOnTouchOutside);
        showDialog(builder, context);
    }

    /**
     * Affiche un message d'erreur de connexion
     * @param context
     */
    public static void displayConnectionError(Context context) {
        // A Toast needs no activity window, so this works from any Context, unlike the dialogs.
        displayToast(context, context.getString(R.string.connection_error));
    }

    /**
     * Affiche un AlertDialog
     * @param builder
     * @param context
     */
    public static void showDialog(AlertDialog.Builder builder, Context context) {
        // N'affiche le dialog que si l'activite n'est pas en cours de fermeture
        if (context instanceof AppCompatActivity) {
            // Any Context that is not an AppCompatActivity, including a plain Activity or the
            // application context, falls through, and no dialog is shown.
            if (!((AppCompatActivity) context).isFinishing()) {
                // Showing a window on a finishing activity can throw a BadTokenException, which
                // this check avoids.
                builder.create().show();
                MyLog.d("DisplayUtils - showDialog good");
                return;
            }
        }
        MyLog.d("DisplayUtils - showDialog error");
    }
}
