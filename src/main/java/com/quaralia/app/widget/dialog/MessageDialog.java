/*
 * Builds a plain dialog with an optional bold title, message and up to two buttons from values
 * collected on a Builder. create() inflates the layout and hides each part whose text is empty. It
 * wires each button to dismiss and then notify its listener, and sizes the window to 80% of the
 * screen width.
 */
package com.quaralia.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.util.device.DeviceUtil;

public class MessageDialog extends Dialog {

	public MessageDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * 带标题、二级按钮、通用样式的Dialog
	 */
	public static class Builder {

		private String title;
		private String message;
		private String negativeText;
		private String positiveText;

		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * Dialogs are cancelable unless this is changed.
		 */
		private boolean cancelable = true;
		/**
		 * Applied in create() only when non-null.
		 */
		private DialogInterface.OnDismissListener dismissListener;
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Resolved against the context at once, so a string resource id is expected.
		 */
		public Builder setTitle(int titleId) {
			this.title = context.getString(titleId);

			return this;
		}


		public Builder setPositiveButton(String positiveText,OnClickListener positiveListener) {
			this.positiveText = positiveText;

			this.positiveListener = positiveListener;
			return this;
		}

		public Builder setNegativeButton(String negativeText,OnClickListener negativeListener) {
			this.negativeText = negativeText;

			this.negativeListener = negativeListener;
			return this;
		}

		public MessageDialog create() {
			final MessageDialog dialog = new MessageDialog(context, R.style.epoint_dialog);
			View layoutView = LayoutInflater.from(this.context).inflate(R.layout.wpl_verify_dialog,null);
			TextView tvTitle = layoutView.findViewById(R.id.tv_title);
			tvTitle.getPaint().setFakeBoldText(true);
			TextView tvMessage = layoutView.findViewById(R.id.tv_message);
			Button btnPositive = layoutView.findViewById(R.id.btn_positive);
			Button btnNegative = layoutView.findViewById(R.id.btn_negative);
			// Content is added here and then set again below with the same view; setContentView
			// replaces it.
			dialog.addContentView(layoutView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCancelable(cancelable);
			if (dismissListener != null) {
				dialog.setOnDismissListener(dismissListener);
			}
			if (!TextUtils.isEmpty(title)){
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
			}else {
				tvTitle.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(message)){
				tvMessage.setText(message);
				tvMessage.setVisibility(View.VISIBLE);
			}else {
				tvMessage.setVisibility(View.GONE);
			}

			// An empty or null label hides the button rather than showing a blank one; neither
			// button has default text.
			if (!TextUtils.isEmpty(positiveText)) {
				btnPositive.setText(positiveText);
				btnPositive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Dismiss comes before the listener call, so listener code runs with the
						// dialog already closing.
						dialog.dismiss();
						if (positiveListener != null) {
							positiveListener
									.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			}else {
				btnPositive.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(negativeText)) {
				btnNegative.setText(negativeText);
				btnNegative.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Same order as the positive button: dismiss first, then notify the
						// listener if one is set.
						dialog.dismiss();
						if (negativeListener != null) {
							negativeListener
									.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			}else {
				btnNegative.setVisibility(View.GONE);
			}
			dialog.setContentView(layoutView);

			Window window = dialog.getWindow();
			if (window != null){
				WindowManager.LayoutParams params = window.getAttributes();
				// 80% of the screen width, e.g. 720 px gives 576 px; height is left to the layout.
				params.width = (int)(DeviceUtil.getScreenWidth(context) * 0.8);
				window.setAttributes(params);
			}

			return dialog;
		}

	}
}
