/*
 * A message dialog fragment that shows a title, a scrollable message and a positive button, plus a
 * negative button that can be hidden. initParams fixes the width at 300 dp and picks the alert
 * layout. Each setter stores its value in a field and also updates the binding when the view
 * already exists, so it works both before and after the dialog is shown. initView binds the
 * layout, applies every stored value and routes clicks to handlers that call the optional listener
 * and then dismiss.
 */
package com.quaralia.ui.widget.dialog;

import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.platform.widget.R;
import com.quaralia.platform.widget.dialog.ConfirmDialogBinding;

/**
 * 默认样式消息框
 */
public class MessageDialogFragment extends BaseDialogFragment
{
    /**
     * Null until initView runs, which is why each setter checks it before touching a view.
     */
    protected ConfirmDialogBinding binding;
    
    /**
     * Set in the constructor body, after initParams has already run in the base constructor.
     */
    protected boolean negativeVisible;
    
    protected String title = "";
    
    protected String message = "";
    
    protected String negativeText = "";
    
    protected String positiveText = "";
    
    /**
     * Null means the layout's text size is kept; setMessage(String, float) sets it.
     */
    protected Float textSize;
    
    /**
     * Listeners are read at click time, so they can be set before or after the view exists without
     * a binding update.
     */
    protected View.OnClickListener positiveListener = null;
    
    protected View.OnClickListener negativeListener = null;
    
    public MessageDialogFragment() {
        super();
        negativeVisible = true;
    }
    
    /**
     * 设置负面的可见性，如果不可见，那么只有一个按钮
     * 
     * @param visible
     */
    public void setNegativeVisible(boolean visible) {
        negativeVisible = visible;
        // Before the view exists only the field changes, and initView applies it later.
        if (binding != null) {
            if (visible == true) {
                binding.qrtbnNegative.setVisibility(View.VISIBLE);
            }
            else {
                binding.qrtbnNegative.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 设置标题(如果没有标题可以传空字符串)
     */
    public void setTitle(String title) {
        this.title = title;
        if (binding != null) {
            binding.tvTitle.setText(title);
        }
    }
    
    /**
     * 设置内容
     */
    public void setMessage(String message) {
        this.message = message;
        if (binding != null) {
            binding.tvContent.setText(message);
        }
    }
    
    /**
     * 设置内容
     */
    public void setMessage(String message, float size) {
        // Stored even before binding exists, so initView can apply the size once the view is
        // created.
        this.textSize = size;
        this.message = message;
        if (binding != null) {
            binding.tvContent.setText(message);
            binding.tvContent.setTextSize(size);
        }
    }
    
    /**
     * 设置负面按钮文案
     */
    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        if (binding != null) {
            binding.qrtbnNegative.setText(negativeText);
        }
    }
    
    /**
     * 设置正面按钮文案
     */
    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        if (binding != null) {
            binding.qrtbnPositive.setText(positiveText);
        }
    }
    
    /**
     * 设置正面按钮监听
     */
    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }
    
    /**
     * 设置负面按钮监听
     */
    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }
    
    @Override
    protected void initParams() {
        width = DensityUtil.dp2px(300.0F);
        layoutId = R.layout.frm_alert_dialog;
    }
    
    @Override
    protected void initView(View view) {
        binding = ConfirmDialogBinding.bind(view);
        // Caps the dialog at 60% of the screen height; on a 2000 px screen that is 1200 px.
        binding.getRoot()
                .setMaxHeight((int) (DeviceUtil.getScreenHeight(AppContext.getApplication())
                        * 0.6));
        // Lets a long message scroll inside the capped height instead of pushing the buttons off
        // screen.
        binding.tvContent.setMovementMethod(new ScrollingMovementMethod());
        
        binding.tvTitle.setText(title);
        binding.tvContent.setText(message);
        if (textSize != null) {
            binding.tvContent.setTextSize(textSize.floatValue());
        }
        binding.qrtbnNegative.setText(negativeText);
        binding.qrtbnPositive.setText(positiveText);
        // The handlers read the listener fields when clicked, so listeners set after show still
        // take effect.
        binding.qrtbnPositive.setOnClickListener(v -> onPositiveClick(v));
        binding.qrtbnNegative.setOnClickListener(v -> onNegativeClick(v));
        
        // Applies a visibility that was set before the view existed.
        if (negativeVisible == true) {
            binding.qrtbnNegative.setVisibility(View.VISIBLE);
        }
        else {
            binding.qrtbnNegative.setVisibility(View.GONE);
        }
    }
    
    /**
     * 正面按钮点击处理事件
     */
    private void onPositiveClick(View v) {
        // The listener runs first, while the dialog is still showing, and then the dialog is
        // dismissed.
        if (positiveListener != null) {
            positiveListener.onClick(v);
        }
        this.dismiss();
    }
    
    /**
     * 负面按钮点击处理事件
     */
    private void onNegativeClick(View v) {
        if (negativeListener != null) {
            negativeListener.onClick(v);
        }
        this.dismiss();
    }
}
