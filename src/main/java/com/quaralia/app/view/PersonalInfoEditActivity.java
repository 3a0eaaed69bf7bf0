/*
 * A single-field editor opened through go with a title, field key, current text and request code.
 * showSavedValue, called through the view interface, chooses the keyboard type from the key and
 * fills the field. The back icon is replaced by a Cancel text that just finishes. The Save text
 * passes the trimmed input to presenter.save. A clear icon is shown only while the field holds
 * text.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.databinding.PersonalInfoEditBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 个人信息编辑
 */
public class PersonalInfoEditActivity extends FrmBaseActivity implements IPersonalInfoEdit.IPersonalInfoEditView {
    protected PersonalInfoEditBinding binding;

    private IPersonalInfoEdit.IPersenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PersonalInfoEditBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        initView();

        presenter=(IPersonalInfoEdit.IPersenter)FactoryHolder.presenterPool.create("PersonalInfoEditPresenter",
                pageControl,this);
        presenter.start();
    }

    public void initView() {
        // The back icon is hidden and a Cancel text is shown in its place, so onNbLeft below is
        // the way out.
        pageControl.getNbBar().hideBackIcon();
        getNbViewHolder().leftText1.setVisibility(View.VISIBLE);
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));

        // Save is the first right-side text, index 0.
        getNbViewHolder().rightTexts[0].setText(getString(R.string.save));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);

        binding.ivClear.setOnClickListener(view -> clearInput(view));

        binding.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Because setText also fires this watcher, filling a non-empty saved value shows
                // the clear icon and clearing hides it.
                if (charSequence.length() < 1) {
                    binding.ivClear.setVisibility(View.GONE);
                } else {
                    binding.ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void clearInput(View view) {
        binding.etContent.setText("");
    }

    @Override
    public void showSavedValue(String key, String text) {
        // With a null key nothing is filled. Otherwise the key is matched by substring, so
        // "usermobile" gets the phone keypad, "email" gets email text, and other keys keep the
        // layout's input type.
        if (key != null) {
            if (key.contains("mobile") || key.contains("phone")) {
                binding.etContent.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (key.contains("mail")) {
                binding.etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

            binding.etContent.setText(text);
            // text must be non-null here, since its length places the cursor at the end.
            binding.etContent.setSelection(text.length());
        }
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        // Finishing without setResult returns RESULT_CANCELED, which PersonalInfoActivity ignores.
        finish();
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        // The index is not checked, so any right-side text saves. Surrounding spaces are trimmed
        // first.
        String text = binding.etContent.getText().toString().trim();

        presenter.save(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != this.presenter) {
            // The presenter is released when the page is destroyed; the null check covers the case
            // where it was never created.
            this.presenter.onDestroy();
        }
    }

    /**
     * 开启个人信息编辑页
     *
     * @param context
     * @param title
     * @param key
     * @param text
     * @param requestcode
     */
    public static void go(Activity context, String title, String key, String text, int requestcode) {
        // Routes with extras pageTitle, text and key and passes the request code along.
        // PersonalInfoActivity calls this with 2 and handles that code in onActivityResult.
        PageRouter.getsInstance().build("/activity/personalinfoedit").withString("pageTitle", title)
                .withString("text", text).withString("key", key).navigation(context, requestcode);
    }
}
