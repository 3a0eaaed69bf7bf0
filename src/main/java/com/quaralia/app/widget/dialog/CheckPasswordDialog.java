/*
 * Builds a password re-entry dialog for the signed-in account and checks the password remotely. A
 * single shared Builder holds the context, views and positive listener for the dialog it last
 * built. build() inflates the layout, shows the login id in the message and wires the buttons. On
 * confirm, verifyPassword first asks a plugin route to encrypt the text, then sends the ciphertext
 * to the server. Only on success is the dialog dismissed and the positive listener called. Call
 * setContext before setPositiveButton and build, since both read it.
 */
package com.quaralia.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.app.R;
import com.quaralia.app.api.AppApiRequests;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class CheckPasswordDialog extends Dialog {

	
	public CheckPasswordDialog(@NonNull Context context) {
		super(context);
	}
	
	
	public static class Builder {
		/**
		 * One Builder is shared process-wide, so each build() overwrites the fields left by the
		 * previous one.
		 */
		private static Builder instance ;
		private Context context;
		private TextView titleView ,messageView;
		private Button cancelButton, confirmButton;
		private EditText passwordInput;
		private DialogInterface.OnClickListener positiveListener;
		private String positiveText;
		private String title, loginId;
		private boolean verifying = false;

		public static synchronized Builder getInstance(){
			if(instance == null){
				instance = new Builder();
			}
			return instance;
		}

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}


		public Builder setTitle(String title){
			this.title = title;
			return this;
		}


		public Builder setPositiveButton(String positiveText,OnClickListener positiveListener){

			if(TextUtils.isEmpty(positiveText)){
				// Empty or null text falls back to the confirm string, which needs the context to
				// be set already.
				this.positiveText = context.getString(R.string.confirm);
			}else {
				this.positiveText = positiveText;
			}

			this.positiveListener = positiveListener;
			return this;
		}

		public CheckPasswordDialog build(){
			ICommonInfoProvider provider = ServiceLocator.requireService(ICommonInfoProvider.class);
			// If the key is absent, optString yields an empty string instead of throwing.
			loginId = provider.getExtraJson().optString("loginid");
			verifying = true;

			final CheckPasswordDialog dialog = new CheckPasswordDialog(context);
			View view = LayoutInflater.from(context).inflate(R.layout.wpl_check_password_dialog,null);
			LinearLayout ll_content = view.findViewById(R.id.ll_content);
			// Must run before any content is added, because Android rejects a window feature
			// request once content exists.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.addContentView(view,new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			titleView = view.findViewById(R.id.tv_title);
			messageView = view.findViewById(R.id.tv_message);
			passwordInput = view.findViewById(R.id.et_password);
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			// These locals capture this build's input field and listener. The input identifies
			// this dialog in the dismiss callback. The listener survives the dismiss, which clears
			// the builder's field before the listener is called.
			final EditText input = passwordInput;
			final DialogInterface.OnClickListener listener = positiveListener;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// Drop the screen references unless a later build has already replaced them.
					if (passwordInput == input) {
						context = null;
						titleView = null;
						messageView = null;
						cancelButton = null;
						confirmButton = null;
						passwordInput = null;
						positiveListener = null;
					}
				}
			});
			String message  = String.format(context.getString(R.string.wpl_security_psw_input),loginId);
			titleView.setText(title);
			messageView.setText(message);

			cancelButton = view.findViewById(R.id.btn_negative_custom_dialog);
			confirmButton = view.findViewById(R.id.btn_positive_custom_dialog);
			cancelButton.setText(R.string.cancel);
			confirmButton.setText(positiveText);

			// A colour of 0 is fully transparent, so only the layout's own background shows.
			dialog.getWindow().setBackgroundDrawable( new ColorDrawable(0));
			dialog.setCancelable(false);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					verifying = false;
					dialog.dismiss();
				}
			});

			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String password = passwordInput.getText().toString();
					// Empty input only shows a hint toast; nothing is sent.
					if (TextUtils.isEmpty(password)){
						ToastUtil.showShort(context.getString(R.string.login_hint_pwd));
					}else {
						verifyPassword(Builder.this.context, password, new ResponseCallback<JsonObject>() {
							@Override
							public void onResponse(JsonObject jsonObject) {
								// Dismiss runs before the listener, so the dismiss callback may
								// already have cleared positiveListener; the captured listener is
								// the one called.
								verifying = false;
								dialog.dismiss();
								listener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
							}

							@Override
							public void onFailure(int statusCode, String message, JsonObject body) {
								// On failure the dialog stays open so the user can try again.
								ToastUtil.showShort(dialog.getContext().getString(R.string.wpl_warn_psw_verification_failed));
							}
						});
					}
				}
			});

			// Replaces the content added earlier with the same view, now that the buttons are
			// wired.
			dialog.setContentView(view);

			Window window = dialog.getWindow();
			if (window != null){
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = (int)(DeviceUtil.getScreenWidth(context) * 0.8);
				window.setAttributes(params);

				// 监听页面ll_content的高度，如果超过最大值，则强制设置成最大值
				view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removed on the first pass, so the height clamp runs only once. Example:
						// screen 2000 px, status bar 80 px and view 1750 px give 1830, which is at
						// least 1800, so ll_content is fixed to 1500 px.
						view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							int viewHeight = view.getHeight();
							if(viewHeight+ DeviceUtil.getStatusBarHeight(context) >= DeviceUtil.getScreenHeight(context) * 0.9) {
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_content.getLayoutParams();
								layoutParams.height = (int) (DeviceUtil.getScreenHeight(Builder.this.context) * 0.75) ;
								ll_content.setLayoutParams(layoutParams);
						}
					}
				});

				}


			return dialog;
		}

	}

	/**
	 * Encrypts the input through the plugin route, adding the stored SM2 public key only when one
	 * is configured. It then posts the returned "result" ciphertext to the server behind a loading
	 * indicator. A null server body is routed to onError with status -1. An encryption failure
	 * reports status 0 with its own message and no body.
	 */
	public static void verifyPassword(Context context, String input, ResponseCallback<JsonObject> callback){
		Map<String, String> params = new HashMap<>();
		params.put("method", "encryptSM2");
		params.put("plaintext", input);
		String pubk = ConfigStorage.INSTANCE.getString("sm2-public-key");
		if(!TextUtils.isEmpty(pubk)){
			params.put("pubk", pubk);
		}

		PluginRouter.getInstance().dispatch(context, "sm.provider.operation",params,new ResponseCallback<JsonObject>(){

			@Override
			public void onResponse(JsonObject jsonObject) {
				String encryptedData = jsonObject.get("result").getAsString();
				AppApiRequests.verifyPassword(encryptedData).compose(LoadingTransformers.createTransformer())
						.subscribe(new BaseObserver<JsonObject>() {
							@Override
							protected void onSuccess(JsonObject jsonObject) {
									if (jsonObject == null){
										onError(-1,context.getString(R.string.data_error),jsonObject);
									}else {
										if (callback != null){
											callback.onResponse(jsonObject);
										}
									}

							}

							@Override
							protected void onError(int statusCode, String message, JsonObject body) {
								if(callback != null){
									callback.onFailure(statusCode, message, body);
								}

							}
						});
			}

			@Override
			public void onFailure(int statusCode, String message, JsonObject body) {
				callback.onFailure(0,context.getString(R.string.wpl_warn_encryption_failed_psw),null);
			}
		});

	}

}
