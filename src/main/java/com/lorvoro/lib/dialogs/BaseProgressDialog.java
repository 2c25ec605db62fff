/*
 * ProgressDialog that keeps its constructor context, which must be an Activity, and shows or hides
 * only while that activity is not finishing.
 */
package com.lorvoro.lib.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class BaseProgressDialog extends ProgressDialog {
	
	private Context context;
	
	public BaseProgressDialog(Context pContext) {
		super(pContext);
		this.context = pContext;
	}
	
	/**
	 * Show the dialog
	 */
	public void showDialog() {
		if (!((Activity) context).isFinishing()) {
			show();
		}
	}
	
	/**
	 * Hide the dialog
	 */
	public void hideDialog() {
		if (!((Activity) context).isFinishing()) {
			hide();
		}
	}
}
