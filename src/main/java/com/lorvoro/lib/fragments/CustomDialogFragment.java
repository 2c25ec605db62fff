/*
 * Builds a non-cancelable alert dialog from a title, a message, an icon and up to three button
 * labels, all set through the setters before the dialog is created. The positive, neutral and
 * negative buttons report to the listener as right, central and left clicks. Only the icon can
 * also come from the arguments, under ARG_ICON, and it then overrides setIcon.
 */
package com.lorvoro.lib.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lorvoro.lib.R;
import com.lorvoro.lib.dialogs.BaseDialog;

import java.util.Locale;

public class CustomDialogFragment extends BaseDialog {

    public static final String LOG_TAG = "CustomDialogFragment";

    public interface OnActionClickListener {
        void onRightButtonClick();
        void onCentralButtonClick();
        void onLeftButtonClick();
    }

    /**
     * This must be set before any button is clicked, because the clicks call it without a null
     * check.
     */
    OnActionClickListener mListener;
    String mTitle = null;
    String mMessage = "";
    /**
     * A null label leaves that button out.
     */
    String mPositive, mNeutral, mNegative;
    int mIconDrawable;

    public static final String ARG_ICON = "arg_icon";

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setClickListener(OnActionClickListener listener) {
        mListener = listener;
    }

    public void setIcon(int iconDrawable) {
        mIconDrawable = iconDrawable;
    }

    public void setButtons(String negative, String neutral, String positive) {
        mPositive = positive;
        mNeutral = neutral;
        mNegative = negative;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Because containsKey is checked first, the -1 default applies only when the stored value
        // is not an int.
        if (getArguments() != null && getArguments().containsKey(ARG_ICON))
            mIconDrawable = getArguments().getInt(ARG_ICON, -1);


        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.ThemeDialogCustom);
        builder.setIcon(mIconDrawable);
        // With no title set, a fixed app name is used, upper-cased in the default locale.
        builder.setTitle(mTitle == null ? "Sciences Et Avenir".toUpperCase(Locale.getDefault()) : mTitle);
        builder.setMessage(mMessage);
        if (mPositive != null) {
            builder.setPositiveButton(mPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.onRightButtonClick();
                }
            });
        }
        if (mNeutral != null) {
            builder.setNeutralButton(mNeutral, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.onCentralButtonClick();
                }
            });
        }
        if (mNegative != null) {
            builder.setNegativeButton(mNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.onLeftButtonClick();
                }
            });
        }

        // Back and outside touches do not close the dialog, so a button is the way out.
        builder.setCancelable(false);

        return builder.create();
    }
}
