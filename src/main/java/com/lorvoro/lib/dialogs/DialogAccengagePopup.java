/*
 * Shows a notification popup whose text and optional image come from the fragment arguments.
 * onCreateDialog copies the arguments into fields, and the fragment framework creates the dialog
 * before it creates the view, so onCreateView can read those fields. On tablets the window has a
 * fixed width over a transparent background; on phones it fills the screen. The close button
 * dismisses the popup, after which BaseDialog's onDetach reports false to any close listener.
 */
package com.lorvoro.lib.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoro.lib.Constant;
import com.lorvoro.lib.R;

/**
 * @class DialogAccengagePopup
 * @description Handle the notification popup
 */
public class DialogAccengagePopup extends BaseDialog {

    public final static String  LOG_TAG      = DialogAccengagePopup.class.getSimpleName();

    /**
     * Argument keys that the creator of this popup must fill; BUNDLE_IMAGE must hold a Bitmap
     * parcelable.
     */
    public final static String  BUNDLE_IMAGE = "notification_image";
    public final static String  BUNDLE_TEXT = "notification_text";
    public final static String  BUNDLE_BIG_TEXT = "notification_big_text";
    // Parameters
    private String mText;
    private String mBigText;
    private Bitmap mImage;

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Init, from the arguments that a recreated popup keeps too
        mText = getArguments().getString(BUNDLE_TEXT);
        mBigText = getArguments().getString(BUNDLE_BIG_TEXT);
        mImage = getArguments().getParcelable(BUNDLE_IMAGE);

        // Main container
        RelativeLayout container = new RelativeLayout(mActivity);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Set the dialog
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set the dialog
        dialog.setContentView(container);

        // Set the view and transparent for the tablet
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Unlike setDialogRight, no gravity is set and the background stays transparent, so on
        // tablets the window keeps its default placement.
        if(Constant.IS_TABLET) {
            // Set the size in tablet
            dialog.getWindow().setLayout(getResources().getDimensionPixelOffset(R.dimen.dialog_menu_width), LayoutParams.MATCH_PARENT);
        }
        else {
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Uses the plain slide style rather than the slide-right style of the side panels.
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide);

        return dialog;
    }

	/**
	 * Init the view
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set the popup in transparent
        View loMainView = inflater.inflate(R.layout.push_last_minute, container);
        // Clears the layout background on tablets so the transparent window shows through around
        // the popup content.
        if(Constant.IS_TABLET) {
            loMainView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }


        TextView loText= (TextView)loMainView.findViewById(R.id.capptain_notification_title);
        // The title falls back to the big text when the short text is null or empty.
        if(mText == null || mText.equals("")) {
            loText.setText(mBigText);
        }
        else {
            loText.setText(mText);
        }

        ImageView loImageview = (ImageView)loMainView.findViewById(R.id.capptain_notification_picture);
        // GONE rather than INVISIBLE, so a missing image takes up no space in the layout.
        if(mImage == null) {
            loImageview.setVisibility(View.GONE);
        }
        else {
            loImageview.setVisibility(View.VISIBLE);
            loImageview.setImageBitmap(mImage);
        }
        loMainView.findViewById(R.id.capptain_notification_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              // Plain dismiss, not close(), so a close listener hears only the false status from
              // onDetach.
              dismiss();
            }
        });
		return loMainView;
	}

}
