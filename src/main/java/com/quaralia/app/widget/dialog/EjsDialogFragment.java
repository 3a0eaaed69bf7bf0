/*
 * Hosts an embedded web page inside a dialog with an optional title and up to two buttons. The
 * button text, page address and cancelability come from a Bundle built by newInstance.
 * onCreateView reads those arguments, adapts the button bar to the labels present and attaches the
 * page fragment as a child. onViewCreated hides the page's navigation bar each time the page
 * starts, and onStart sizes the window. Without listeners, the positive button stores a
 * privacy-agreed flag and closes, while the negative button closes and ends the process.
 */
package com.quaralia.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaralia.app.R;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSPageFragment;

public class EjsDialogFragment extends DialogFragment {

	/**
	 * The argument keys written here must match the keys read in onCreateView.
	 */
	public EjsDialogFragment newInstance(String title, String pageUrl, String btn1Text, String btn2Text,
										 boolean cancalable){
		EjsDialogFragment dialogFragment = new EjsDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title",title);
		bundle.putString("url",pageUrl);
		bundle.putBoolean("cancelable",cancalable);
		bundle.putString("btn1",btn1Text);
		bundle.putString("btn2",btn2Text);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	private EJSPageFragment ejsView;
	private DialogInterface.OnClickListener positiveListener, negativeListener;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wpl_ejs_dialog,container,false);
		// Expects the arguments from newInstance; without them getArguments() returns null.
		String title = getArguments().getString("title");
		String url = getArguments().getString("url");
		String btn1 = getArguments().getString("btn1");
		String btn2 = getArguments().getString("btn2");
		boolean cancelable = getArguments().getBoolean("cancelable");

		View line = view.findViewById(R.id.line);
		TextView tvTitle = view.findViewById(R.id.tv_title);
		Button btnPositive = view.findViewById(R.id.btn_positive);
		Button btnNegative = view.findViewById(R.id.btn_negative);

		View llNegative = view.findViewById(R.id.ll_negative);
		LinearLayout llBottomBtnContainer = view.findViewById(R.id.ll_bottom_btn_container);

		FrameLayout frameLayout = view.findViewById(R.id.ll_ejs_view);
		// The page area has a fixed 260 dp height whatever its content.
		int height = DensityUtil.dpToPx(getContext(),260.0F);
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
		frameLayout.setHorizontalScrollBarEnabled(false);
		frameLayout.setVerticalScrollBarEnabled(false);

		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
			tvTitle.setGravity(Gravity.CENTER);
			tvTitle.setVisibility(View.VISIBLE);
		}else
			tvTitle.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(btn1)) {
			btnPositive.setText(btn1);
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (positiveListener != null ) {
						positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
					}else{//默认点击直接关闭
						ConfigStorage.INSTANCE.putString("PrivacyisAgree", "1");
						EjsDialogFragment.this.dismiss();
					}
				}
			});

		} else {
			btnPositive.setVisibility(View.GONE);
			// With only the negative button left, it takes the right-button background.
			btnNegative.setBackgroundResource(R.drawable.frm_click_dialog_right_btn_bg);
		}

		if (!TextUtils.isEmpty(btn2)) {
			btnNegative.setText(btn2);
			llNegative.setVisibility(View.VISIBLE);
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (negativeListener != null) {
						negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
					}else { //默认点击直接关闭App,退出
						EjsDialogFragment.this.dismiss();
						// System.exit(0) ends the whole process right after the dismiss call.
						System.exit(0);
					}
				}
			});

		} else {
			llNegative.setVisibility(View.GONE);
			// If both labels are empty, the whole bar and its divider are removed; a lone positive
			// button gets the single-button background instead.
			if (btnPositive.getVisibility() == View.GONE){
				llBottomBtnContainer.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}else{
				btnPositive.setBackgroundResource(R.drawable.frm_click_dialog_single_btn_bg);
			}
		}

		// On recreation the child fragment manager restores the page itself, so it is looked up
		// rather than added again, which would put two pages in the container.
		if (savedInstanceState == null) {
			EJSBean ejsBean = new EJSBean();
			ejsBean.pageUrl = url;
			ejsView = EJSPageFragment.newInstance(ejsBean);

			getChildFragmentManager().beginTransaction().add(R.id.ll_ejs_view,ejsView).commit();
		} else {
			ejsView = (EJSPageFragment) getChildFragmentManager().findFragmentById(R.id.ll_ejs_view);
		}
		setCancelable(cancelable);
		return view;
	}



	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// ejsView is null when restoration found no fragment in that container.
		if (ejsView != null) {
			ejsView.getLifecycle().addObserver(new LifecycleObserver() {
				@OnLifecycleEvent(Lifecycle.Event.ON_START)
				public void onStart() {
					// Runs on every ON_START of the page, so the navigation bar is hidden again
					// after each return to it.
					ejsView.pageControl.getNbController().hide();
				}
			});
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		if (dialog != null) {
			Activity activity = getActivity();
			if (activity != null) {
				// Window attributes are set in onStart because the dialog window exists by then.
				// Width is 80% of the screen, e.g. 1080 px gives 864 px, and height wraps the
				// content.
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.width = (int) (DeviceUtil.getScreenWidth(getContext()) * 0.8);
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(params);
			}
		}
	}


}
