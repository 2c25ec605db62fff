package com.lorvoro.lib.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class BaseAlertDialog extends AlertDialog {

	protected BaseAlertDialog(Context context) {
		super(context);
	}

	protected BaseAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected BaseAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Show the dialog
	 */
	public void showDialog() {

		if (!((Activity) getContext()).isFinishing()) {
			show();
		}
	}
	
	/**
	 * Hide the dialog
	 */
	public void hideDialog() {

		if (!((Activity) getContext()).isFinishing()) {
			hide();
		}
	}

}
