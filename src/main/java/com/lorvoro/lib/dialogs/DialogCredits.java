/*
 * Credits screen: an untitled dialog with a grey background whose window is laid out by
 * setDialogRight and slides in with the right-slide animation. onCreateView inflates the credits
 * layout and hides its edition line, and each resume reports a page view to the stats helper.
 */
package com.lorvoro.lib.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoro.lib.R;
import com.lorvoro.lib.tools.Stats;

public class DialogCredits extends BaseDialog {


    public static final String LOG_TAG = DialogCredits.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        Stats.sendXitiPageNotEditorial(mActivity, "Reglages::A_propos::Credits");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        RelativeLayout view = new RelativeLayout(mActivity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_grey)));
        // Window sizing is left to the base class helper instead of the full-screen layout used by
        // the connect dialogs.
        setDialogRight(dialog);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_credits, container);

        TextView edi = (TextView) root.findViewById(R.id.credits_edition);

        // The edition line is hidden here in code whatever visibility the layout gives it.
        edi.setVisibility(View.GONE);

        return root;
    }
}
