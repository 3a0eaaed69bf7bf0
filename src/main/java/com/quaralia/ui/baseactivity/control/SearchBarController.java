/*
 * Drives a search box. Typed text is debounced and reported to the NbListener, Enter searches at
 * once, and one trailing button switches between starting speech recognition and clearing the
 * text. Text changes flow from the TextWatcher into onKeywordChanged, which updates the button and
 * posts a delayed message that searchHandler delivers as a search. The button's state lives in its
 * tag (0 voice, 1 clear) and is read by onClick. Voice results come back through the
 * ResponseCallback methods and are written into the box, which re-enters the same text flow.
 */
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.structure.R;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * 搜索栏控制器，管理搜索输入框、语音识别、清除按钮等
 */
public class SearchBarController implements View.OnClickListener, View.OnKeyListener, ResponseCallback {

    public Context context;
    public NavBarControl.NbListener searchListener;

    public RelativeLayout searchLayout;
    public LinearLayout searchBox;
    public EditText keywordEdit;
    public ImageView clearButton;
    public View divider;

    private int emptyIconRes;
    /**
     * Set once in the constructor from the common info provider's speech permission; it decides
     * whether the button shows while the box is empty.
     */
    private boolean voiceEnabled;

    /** 点击防抖标志，防止 500ms 内重复点击 */
    boolean clickReady = true;

    /**
     * 构造搜索栏控制器
     *
     * @param context  上下文
     * @param rootView 搜索栏所在的布局根View
     * @param listener 搜索监听器
     */
    public SearchBarController(Context context, View rootView, NavBarControl.NbListener listener) {
        this.context = context;
        this.searchListener = listener;
        this.emptyIconRes = R.mipmap.img_voice_search_btn;

        searchLayout = rootView.findViewById(R.id.rl_search);
        searchBox = rootView.findViewById(R.id.llSearch);
        keywordEdit = rootView.findViewById(R.id.etKeyWord);
        keywordEdit.clearFocus();
        // onTextChanged runs before afterTextChanged, so onKeywordChanged still sees the previous
        // trimmed text in the tag and can tell whether the trimmed keyword really changed.
        keywordEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onKeywordChanged(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                // Stores the trimmed text as the baseline for the next change.
                keywordEdit.setTag(keywordEdit.getText().toString().trim());
            }
        });
        clearButton = rootView.findViewById(R.id.ivClear);
        clearButton.setTag(0); // 0:语音状态 1:清除状态
        clearButton.setOnClickListener(this);
        divider = searchLayout.findViewById(R.id.line);
        keywordEdit.setOnKeyListener(this);

        voiceEnabled = ServiceLocator.requireService(ICommonInfoProvider.class).hasPermission("speech");
        // Sets the starting visibility: with speech allowed the voice button shows on the empty
        // box, otherwise it is gone.
        updateClearButton();

        applyThemeMargins(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * 通过PageHost构造
     *
     * @param host 页面宿主接口
     */
    public SearchBarController(PageHost host) {
        // Takes the context, root view and listener from the host, so the host's root view must
        // contain the search bar's ids.
        this(host.getContext(), host.getRootView(), host.getNbListener());
    }

    /** 点击事件处理（清除按钮/语音按钮） */
    public void onClick(View v) {
        if (v == clearButton) {
            // Tag 1 clears the text, which fires the watcher with an empty string and sets the tag
            // back to 0. Tag 0 starts voice input, but without audio permission it only requests
            // it, and the user must tap again once permission is granted.
            if ((Integer) v.getTag() == 1) {
                clearText();
            } else if ((Integer) v.getTag() == 0) {
                if (!PermissionHelper.isGranted(context, PermissionHelper.audioPermissions)) {
                    PermissionHelper.requestPermissions(context, PermissionHelper.audioPermissions,
                            PermissionHelper.audioRequestCode);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    // This object is the callback, so the recognized text arrives in onResponse.
                    PluginRouter.getInstance().dispatch(context, "speech.provider.recognize", params, this);
                }
            }
        }
    }

    /** 隐藏搜索栏 */
    public void hide() {
        searchLayout.setVisibility(View.GONE);
    }

    /** 显示搜索栏 */
    public void show() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    /** 清空输入框 */
    public void clearText() {
        keywordEdit.setText("");
    }

    /** 隐藏底部分割线 */
    public void hideDivider() {
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    /** 绑定点击和长按监听器 */
    public void bindClickListener(final View.OnClickListener listener) {
        // Turns the box into a button: it can no longer take focus for typing, and its taps go to
        // the given listener. The trailing button's handler is replaced as well, so the voice and
        // clear handling in onClick stops running.
        keywordEdit.setFocusable(false);
        keywordEdit.setOnClickListener(v -> onThrottledClick(listener, v));
        keywordEdit.setOnLongClickListener(v -> dispatchLongClick(listener, v));
        clearButton.setOnClickListener(v -> onVoiceClick(listener, v));
    }

    private void onThrottledClick(View.OnClickListener listener, View v) {
        // Throttle: the first click closes the gate, and a post 500 ms later opens it again, so
        // clicks inside that window are dropped. Example: taps at 0, 200 and 600 ms deliver the
        // ones at 0 and 600.
        if (clickReady) {
            clickReady = false;
            keywordEdit.postDelayed(() -> resetClickGate(), 500);
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

    private void resetClickGate() {
        clickReady = true;
    }

    private static boolean dispatchLongClick(View.OnClickListener listener, View v) {
        // A long press is reported as a click to the same listener and consumed by returning true.
        listener.onClick(v);
        return true;
    }

    private void onVoiceClick(View.OnClickListener listener, View v) {
        // Without audio permission this only asks for it; the listener sees the tap only once
        // permission is granted.
        if (!PermissionHelper.isGranted(context, PermissionHelper.audioPermissions)) {
            PermissionHelper.requestPermissions(context, PermissionHelper.audioPermissions,
                    PermissionHelper.audioRequestCode);
        } else {
            listener.onClick(v);
        }
    }

    /** 键盘监听，处理回车搜索 */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                DeviceUtil.hideKeyboard(keywordEdit);
                String keyword = keywordEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    if (searchListener != null) {
                        // Drops any pending debounced search so the same keyword is not searched a
                        // second time 500 ms later.
                        searchHandler.removeCallbacksAndMessages(null);
                        searchListener.onNbSearch(keyword);
                    }
                }
            }
        }
        // Returns false even on Enter, so the key event still reaches the EditText's own handling.
        return false;
    }

    /**
     * Although declared below the constructor, this field is created before the constructor body
     * runs, like any field initializer. The no-argument Handler binds to the constructing thread's
     * Looper, so searches are delivered on that thread.
     */
    private Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (searchListener != null) {
                // msg.obj is the trimmed keyword posted by onKeywordChanged.
                searchListener.onNbSearch(msg.obj.toString());
            }
        }
    };

    /** 输入框文本变化回调 */
    public void onKeywordChanged(String value) {
        // Empty text puts the button back in voice state. updateClearButton then overrides the
        // INVISIBLE set just before: the button shows when speech is allowed and is hidden
        // otherwise.
        if (value.length() == 0) {
            clearButton.setVisibility(View.INVISIBLE);
            clearButton.setImageResource(emptyIconRes);
            clearButton.setTag(0);
            updateClearButton();
        } else {
            clearButton.setImageResource(R.mipmap.img_empty_search_btn);
            clearButton.setTag(1);
            clearButton.setVisibility(View.VISIBLE);
        }

        String oldContent = keywordEdit.getTag() != null ? keywordEdit.getTag().toString() : "";
        String currentContent = value.trim();
        // Whitespace-only text counts as empty, so pending searches are cancelled and
        // onNbSearchClear fires instead.
        if (TextUtils.isEmpty(currentContent)) {
            searchHandler.removeCallbacksAndMessages(null);
            if (searchListener != null) {
                searchListener.onNbSearchClear();
            }
        } else {
            // Debounce: each real change cancels the pending message and posts a new one 500 ms
            // ahead, so only text left unchanged for 500 ms is searched. Example: with "ab" in the
            // tag, typing a trailing space trims to "ab" and posts nothing, while typing "c" then
            // posts "abc".
            if (!TextUtils.equals(oldContent, currentContent)) {
                // 取消上次频繁输入的消息并重启500ms计时
                searchHandler.removeCallbacksAndMessages(null);
                Message msg = new Message();
                msg.obj = currentContent;
                searchHandler.sendMessageDelayed(msg, 500);
            }
        }
    }

    /** 设置左侧图标 */
    public void setLeftIcon(int resId) {
        keywordEdit.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /** 设置清除按钮的空状态图标 */
    public void setEmptyIcon(int resId) {
        emptyIconRes = resId;
        // The shown image changes only in voice state (tag 0); otherwise the new icon appears at
        // the next switch back to empty text.
        if (StringUtil.toIntWithDefault(clearButton.getTag(), -1) == 0) {
            clearButton.setImageResource(emptyIconRes);
        }
    }

    /** 设置搜索框是否圆角 */
    public void setRoundedCorners(boolean rounded) {
        if (searchBox.getBackground() instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) searchBox.getBackground();
            if (rounded) {
                // Radius 50 is in pixels. Passing false leaves the current radius unchanged.
                drawable.setCornerRadius(50);
            }
            searchBox.setBackground(drawable);
        }
    }

    /**
     * 设置搜索栏背景
     *
     * @param background 颜色值或资源ID(Integer)，或以#开头的颜色字符串(String)
     */
    public void setBackgroundValue(Object background) {
        if (background instanceof Integer) {
            int bg = (Integer) background;
            // Same rule as the nav bar: 0 or negative is a raw color and a positive value is a
            // resource id; null and other types do nothing.
            if (bg <= 0) {
                searchLayout.setBackgroundColor(bg);
            } else {
                searchLayout.setBackgroundResource(bg);
            }
        } else if (background instanceof String) {
            String strVal = (String) background;
            if (strVal.startsWith("#")) {
                try {
                    searchLayout.setBackgroundColor(Color.parseColor(strVal));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogFacade.warn(() -> getHintMessage());
            }
        }
    }

    private void updateClearButton() {
        if (voiceEnabled) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置边距
     *
     * @param bean
     */
    public void applyThemeMargins(ThemeBean bean) {
        if (bean.nbMarginBean != null) {
            // Each group applies only when one of its values is 0 or more. Values are pixels
            // written into the existing layout params.
            if (bean.nbMarginBean.searchMarginLeft >= 0 || bean.nbMarginBean.searchMarginRight >= 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchBox.getLayoutParams();
                params.setMargins(bean.nbMarginBean.searchMarginLeft, params.topMargin,
                        bean.nbMarginBean.searchMarginRight, params.bottomMargin);
            }
            if (bean.nbMarginBean.keywordMarginStart >= 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keywordEdit.getLayoutParams();
                params.setMarginStart(bean.nbMarginBean.keywordMarginStart);
            }
            if (bean.nbMarginBean.keywordDrawablePadding >= 0) {
                keywordEdit.setCompoundDrawablePadding(bean.nbMarginBean.keywordDrawablePadding);
            }
            if (bean.nbMarginBean.clearMarginLeft >= 0 || bean.nbMarginBean.clearMarginRight >= 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) clearButton.getLayoutParams();
                params.setMargins(bean.nbMarginBean.clearMarginLeft, params.topMargin, bean.nbMarginBean.clearMarginRight, params.bottomMargin);
            }
        }
    }

    /** 语音识别结果回调 */
    public void onVoiceResult(JsonObject result) {
        if (result != null) {
            // Expects a voiceString member. Setting the text runs the watcher, so the recognized
            // text is searched after the 500 ms debounce, and the cursor is then moved to the end.
            String voiceText = result.get("voiceString").getAsString();
            keywordEdit.setText(voiceText);
            keywordEdit.setSelection(voiceText.length());
        }
    }

    @Override
    public void onFailure(int State, String Msg, JsonObject response) {
        // Recognition failures only show the message as a short toast.
        ToastUtil.showShort(Msg);
    }

    @Override
    public void onResponse(Object response) {
        // The cast expects a JsonObject, and onVoiceResult ignores a null one.
        onVoiceResult((JsonObject) response);
    }

    private static Object getHintMessage() {
        // Warning text: the search bar background may be set to a color but not to an image.
        return "搜索栏背景只能设置颜色不能设置图片";
    }

}
