/*
 * Builds and shows a confirm alert dialog whose positive button gets its click handler only once
 * the dialog is on screen.
 */
package com.tormevex.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtils {

	/**
	 * A confirm dialog; the ok button hands its view to the listener, cancel only closes.
	 */
	public static AlertDialog showConfirmNormalDia(String title, String msg, String ok, String cancel,
			Activity activity, final View.OnClickListener listener) {
		// Both buttons start with null listeners, and a null listener closes the dialog on click;
		// the positive one is rewired in onShow, because AlertDialog creates its buttons only when
		// shown.
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(ok, null).setNegativeButton(cancel, null).create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismisses first, then passes the clicked button view to the listener;
						// with a null listener the button just closes.
						dialog.dismiss();
						if (listener != null) {
							listener.onClick(v);
						}
					}
				});
			}
		});
		dialog.show();
		return dialog;
	}
}
