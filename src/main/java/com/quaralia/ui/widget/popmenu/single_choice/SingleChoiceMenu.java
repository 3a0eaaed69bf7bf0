/*
 * A bottom popup that offers single or multiple choice over a SingleChoiceAdapter list. In single
 * mode a tap records the row and closes the popup, and dismiss reports the chosen position to
 * OnSingleChoiceListener. In multi mode taps toggle the maps in place, and the submit button hands
 * the whole map list to onItemsConfirmed before closing. On showAtLocation and the three-argument
 * showAsDropDown, a full-screen dim view is first added as its own window, and dismiss removes it.
 * Callers construct the popup, add items for their mode, optionally set the listener and index,
 * then call show.
 */
package com.quaralia.ui.widget.popmenu.single_choice;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.platform.widget.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.layout.QMUIButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SingleChoiceMenu extends PopupWindow implements View
        .OnClickListener {

    protected Activity activity;
    private final WindowManager windowManager;
    /**
     * Fixed at construction. It picks which list exists, the title text, whether submit is shown,
     * and whether dismiss reports a position.
     */
    private final boolean isSingleChoice;
    List<String> stringItems;
    List<HashMap<String, Object>> mapItems;
    OnSingleChoiceListener listener;
    TextView titleView;
    ImageView closeView;
    QMUIButton submitButton;
    private MaxHeightRecyclerView recyclerView;

    private SingleChoiceAdapter adapter;

    private View maskView;

    /**
     * 创建选择弹框
     *
     * @param activity   Activity
     * @param flagNeedAll 点击外部是否可以取消弹框，为 null 时可以
     * @param isSingle   是否单选
     */
    public SingleChoiceMenu(Activity activity, Boolean flagNeedAll, boolean isSingle) {
        super(activity);

        this.activity = activity;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.isSingleChoice = isSingle;
        // Only the list for the chosen mode is created; the other stays null.
        if (isSingle) {
            this.stringItems = new ArrayList<>();
        } else {
            this.mapItems = new ArrayList<>();
        }
        configureWindow();

        // createView runs before setupRecyclerView because it is what assigns recyclerView.
        createView(flagNeedAll);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        adapter = new SingleChoiceAdapter(activity, isSingleChoice);
        if (isSingleChoice) {
            adapter.setStringItems(stringItems);
        } else {
            adapter.setMapItems(mapItems);
        }
        // The adapter calls this only in single mode, and it dismisses only in single mode.
        adapter.setItemClickListener(this::onMaskClicked);
        // The cap is three fifths of the screen height, with integer arithmetic: a screen 2340 px
        // tall gives 2340 * 3 / 5 = 1404 px.
        recyclerView.setMaxHeight((int) (QMUIDisplayHelper.getScreenHeight(activity) * 3 / 5));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    private void onMaskClicked(View v) {
        if (isSingleChoice) {
            this.dismiss();
        }
    }

    public View createView(Boolean flagAddAll) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.frm_popup_singlechoicesheet_menu, null);
        recyclerView = contentView.findViewById(R.id.rv_item);
        titleView = contentView.findViewById(R.id.tv_title);
        closeView = contentView.findViewById(R.id.iv_close);
        submitButton = contentView.findViewById(R.id.qmbt_submit);
        closeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        setContentView(contentView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // null means outside taps may close the popup; otherwise the given Boolean decides.
        if (flagAddAll == null) {
            // 点击外部可以取消弹框
            this.setOutsideTouchable(true);
        } else {
            this.setOutsideTouchable(flagAddAll);
        }
        // Single mode closes on tap, so it has no submit button.
        if (isSingleChoice) {
            submitButton.setVisibility(View.GONE);
            titleView.setText(activity.getString(R.string.single_title));
        } else {
            titleView.setText(activity.getString(R.string.multiple_title));
            submitButton.setVisibility(View.VISIBLE);
        }
        Drawable background = ContextCompat.getDrawable(activity, android.R.color.transparent);
        setBackgroundDrawable(background);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.Animations_BottomPush);
        return contentView;
    }

    private void configureWindow() {
        // The sub-panel window type is set only on API levels above 22.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        }
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The mask window is added before the popup, so the popup opens on top of the dim layer.
        addMaskView(parent.getWindowToken());
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int x, int y) {

        addMaskView(anchor.getWindowToken());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // On API 24 and up the popup fills the space below the anchor. For example, 2000 px
            // display height minus an anchor bottom of 300 gives a height of 1700.
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor, x, y);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Uses the same height rule as the three-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }

        super.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        // The mask goes first so no dim layer outlives the popup. The close button, the submit
        // button, a row tap and the mask's back key all close the popup through this method.
        removeMaskView();

        super.dismiss();
        // In single mode this reports the position even when the popup closed without a choice, in
        // which case it is -1.
        if (listener != null && isSingleChoice) {
            listener.onItemSelected(adapter.getSelectedPosition());
        }
    }

    /**
     * 在标题前面添加文字
     */
    public void prependTitle(String stringToPrepend) {
        // Builds on the current title, so each call adds one more prefix.
        titleView.setText(stringToPrepend + " " + titleView.getText());
    }

    /**
     * 添加选项
     */
    public void addStringItems(String[] items) {
        // Only meaningful in single mode; in multi mode stringItems is null. Null or empty arrays
        // are ignored.
        if (items != null && items.length != 0) {
            this.stringItems.addAll(Arrays.asList(items));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加选项
     */
    public void addMapItems(List<HashMap<String, Object>> list) {
        // Only meaningful in multi mode, where mapItems exists. The maps are added by reference,
        // so the toggles write into the caller's own objects.
        if (list != null && list.size() != 0) {
            this.mapItems.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加选项选择监听器
     */
    public void setOnSingleChoiceListener(OnSingleChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * 显示
     */
    public void show() {
        // Anchors to the bottom of the activity's decor view. The isShowing guard keeps a second
        // mask from being added.
        if (!this.isShowing()) {
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            this.dismiss();
        } else if (v == submitButton) {
            // The submit button is visible only in multi mode. It passes the same list whose
            // isChecked values the taps changed, and it needs a listener to be set.
            listener.onItemsConfirmed(this.mapItems);
            this.dismiss();
        }
    }

    private void addMaskView(IBinder bindView) {
        // Removing any old mask first keeps repeated shows from stacking dim layers.
        removeMaskView();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // The token ties the mask window to the window of the view passed to show.
        layoutParams.token = bindView;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;

        this.maskView = new View(activity);
        this.maskView.setBackgroundColor(0x7F000000);
        this.maskView.setFitsSystemWindows(false);

        // A back press that reaches the mask closes the popup and is consumed.
        this.maskView.setOnKeyListener(this::onMaskKey);

        windowManager.addView(this.maskView, layoutParams);
    }

    private boolean onMaskKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            this.dismiss();
            return true;
        }
        return false;
    }

    private void removeMaskView() {
        if (this.maskView != null && windowManager != null) {
            // removeViewImmediate detaches the mask synchronously. Clearing the field then makes
            // further calls do nothing.
            windowManager.removeViewImmediate(this.maskView);
            this.maskView = null;
        }
    }

    /**
     * The adapter is not notified here, so call this before the rows are shown. Negative indexes
     * are ignored.
     */
    public void setSelectedIndex(int index) {
        adapter.setSelectedPosition(index);
    }

    /**
     * 选择回调接口
     */
    public interface OnSingleChoiceListener {

        /**
         * Called from dismiss in single mode with the chosen row, or -1.
         */
        void onItemSelected(int position);

        /**
         * Called from the submit button in multi mode with the toggled maps.
         */
        void onItemsConfirmed(List<HashMap<String, Object>> mapItems);
    }

}
