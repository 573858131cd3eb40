/*
 * Builds the dialog's view tree in code: a vertical layout with a title, a padded message and a
 * row of two equal-width buttons. Each button dismisses first and then calls whichever of its
 * listeners are set. The OK button can notify both a no-argument DialogListener and an
 * OnOkClickListener, each set through its own setOkListener overload.
 */
package com.tormevex.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog with a title, a message, and cancel and OK buttons.
 */
public class SwDialog extends Dialog {

	/**
	 * A no-argument OK callback; when both OK listeners are set it runs before OnOkClickListener.
	 */
	public interface DialogListener {
		void handle();
	}

	public interface OnOkClickListener {
		void onOk(SwDialog dialog);
	}

	public interface OnCancelClickListener {
		void onCancel(SwDialog dialog);
	}

	private final Button okButton;

	private DialogListener dialogListener;

	private OnOkClickListener okListener;

	private OnCancelClickListener cancelListener;

	public SwDialog(Context context, String title, String msg) {
		super(context);
		// Must come before setContentView, which fixes the window's features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp of padding, e.g. 48 px at density 3.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setText(title);
		TextView msgView = new TextView(context);
		msgView.setPadding(0, pad, 0, pad);
		msgView.setText(msg);
		LinearLayout buttons = new LinearLayout(context);
		Button cancelButton = new Button(context);
		cancelButton.setText("取消");
		okButton = new Button(context);
		okButton.setText("确定");
		// Cancel sits on the left and OK on the right, each taking half the row.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(titleView);
		root.addView(msgView);
		root.addView(buttons);
		setContentView(root);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the callbacks run, so it stays closed even when a
				// listener throws.
				dismiss();
				if (dialogListener != null) {
					dialogListener.handle();
				}
				if (okListener != null) {
					okListener.onOk(SwDialog.this);
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (cancelListener != null) {
					cancelListener.onCancel(SwDialog.this);
				}
			}
		});
	}

	public void setOkListener(DialogListener listener) {
		dialogListener = listener;
	}

	/**
	 * Passing null needs a cast to choose between the two setOkListener overloads.
	 */
	public void setOkListener(OnOkClickListener listener) {
		okListener = listener;
	}

	public void setCancelListener(OnCancelClickListener listener) {
		cancelListener = listener;
	}

	/**
	 * Only OK's text can change after construction; cancel keeps its label.
	 */
	public void setOkText(String text) {
		okButton.setText(text);
	}
}
