/*
 * Wraps AlertDialog so that showing and hiding go through a check on the owning activity: both
 * methods skip the call while that activity is finishing.
 */
package com.lorvoro.lib.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;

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

		// getContext() must be a ContextWrapper whose base context is an Activity, or these casts
		// throw ClassCastException.
		if (!((Activity) ((ContextWrapper) getContext()).getBaseContext()).isFinishing()) {
			show();
		}
	}
	
	/**
	 * Hide the dialog
	 */
	public void hideDialog() {

		if (!((Activity) ((ContextWrapper) getContext()).getBaseContext()).isFinishing()) {
			hide();
		}
	}

}
