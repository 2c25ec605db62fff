package com.lorvoro.lib.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lorvoro.lib.Constant;
import com.lorvoro.lib.NobsApp;
import com.lorvoro.lib.R;

/**
 * @class BaseDialog
 * @description Base class for dialogs
 */
@SuppressWarnings("ALL")
public class BaseDialog extends DialogFragment {

    public final static String  LOG_TAG         = BaseDialog.class.getSimpleName();

    public final static String  BUNDLE_ANIM      = "anim";

    // Handle the activity by default
    public AppCompatActivity mActivity;

    public BaseDialog() {
        mActivity = NobsApp.getInstance().getCurrentActivity();
    }

    /**
     * Init the dialog
     * @param pDialog dialog
     */
    public void setDialogRight(Dialog pDialog)
    {
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));

        if(Constant.IS_TABLET) {
            // Set the size in tablet
            pDialog.getWindow().setLayout(getResources().getDimensionPixelOffset(R.dimen.dialog_menu_width), LayoutParams.MATCH_PARENT);
            pDialog.getWindow().setGravity(Gravity.RIGHT); // Move dialog to the right
        }
        else {
            // Full screen in phone
            pDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
     }

    @Override
    public void onDetach() {
        super.onDetach();

        // Notify the listener that the dialog is gone
        if(mCloseListener != null)
            mCloseListener.onDialogEditClosed(false);
    }

    /**
     * Show the dialog
     */
    public void showDialog(FragmentManager pFragmentManager, String pTag) {

        if (mActivity != null && !mActivity.isFinishing()) {
            super.show(pFragmentManager, pTag);
        }

    }

    /**
     * Set the listener for the dialog
     * @param pCloseListener listener
     */
    public void setCloseListener(OnCloseDialogClickListener pCloseListener){
        mCloseListener = pCloseListener;
    }

    /**
     * Close the dialog
     */
    public void close(boolean statut){
        dismiss();

        // Notify the listener, once: onDetach does not notify it again
        if(mCloseListener != null)
            mCloseListener.onDialogEditClosed(statut);
        mCloseListener = null;
    }

    // Listeners
    public OnCloseDialogClickListener  mCloseListener;

    public interface OnCloseDialogClickListener {
        public void onDialogEditClosed(boolean statut);
    }

}
