/*
 * Shows a non-cancelable agreement dialog whose checkbox and surrounding row both flip a local
 * agreed flag and swap the checkbox image. The confirm and cancel buttons only forward clicks to
 * listeners supplied by the caller. The caller reads the choice through isAgreed(); confirm is not
 * blocked here when the box is unchecked.
 */
package com.quaralia.app.widget.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.databinding.AgreementDialogBinding;
import com.quaralia.core.util.AppContext;
import com.quaralia.ui.widget.dialog.BaseDialogFragment;

public class AgreementDialogFragment extends BaseDialogFragment {
    protected AgreementDialogBinding binding;
    protected View.OnClickListener confirmListener, cancelListener;
    protected boolean agreed = false;

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public AgreementDialogBinding getBinding(){
        return binding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AgreementDialogBinding.inflate(inflater,container,false);
        return binding.getRoot();

    }

    @Override
    public void initParams() {
        // Dialog width is 80% of the screen width in pixels, e.g. 1080 px gives 864 px.
        width = AppContext.getApplication().getResources().getDisplayMetrics().widthPixels*0.8f;
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        // The checkbox and its row share one listener, so tapping either one toggles the same
        // state exactly once.
        View.OnClickListener toggleListener = this::toggleAgreement;
        binding.checkBox.setOnClickListener(toggleListener);
        binding.agreementRow.setOnClickListener(toggleListener);

        SpannableStringBuilder ssb = new SpannableStringBuilder("亦可在\"");
        ssb.append("我的-账号与安全");
        ssb.append("\"菜单中找到绑定入口");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(AppContext.getApplication(), R.color.login_accent_blue));
        // Range 4 to 12 covers exactly the middle piece: the first piece is four characters and
        // the second is eight, so only that part is tinted. INCLUSIVE_INCLUSIVE also tints text
        // inserted later at either edge.
        ssb.setSpan(colorSpan,4, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.agreementText.setText(ssb);
        bindClickListeners();
    }

    /**
     * Flips agreed and keeps the checkbox image in step with it, so the image always matches the
     * flag returned by isAgreed().
     */
    private void toggleAgreement(View v){
        agreed = !agreed;
        if (agreed) {
            binding.checkBox.setImageResource(R.mipmap.login_btn_choose_clicked);
        }else{
            binding.checkBox.setImageResource(R.mipmap.login_btn_choose_normal);
        }
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void bindClickListeners(){
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
        binding.confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    /**
     * With no listener set, tapping cancel does nothing, and the fragment does not dismiss itself
     * here.
     */
    private void onCancelClicked(View v){
        if (cancelListener != null)
            cancelListener.onClick(v);
    }

    private void onConfirmClicked(View v){
        if (confirmListener != null)
            confirmListener.onClick(v);
    }
}
