/*
 * Debug screen that hosts one light-app web card so its margin and height can be tried out.
 * onCreate requires an EJSBean in the "bean" extra; otherwise it shows a toast and finishes before
 * any view is bound. initViews wires the update button and pull-to-refresh, then builds a first
 * card with height 350 and margin 0. Update resizes the existing card in place, while refresh
 * first asks the card to reload its page and rebuilds it from the inputs only when refreshPage
 * returns false.
 */
package com.quaralia.ejs.epth5.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSPageFragment;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NavBarControl;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.Serializable;

/**
 * 卡片调试界面
 */
public class Epth5CardDebugActivity extends FrmBaseActivity {
    protected FrameLayout cardContainer;
    protected CustomRefreshLayout refreshLayout;
    protected EditText marginInput;
    protected EditText heightInput;
    protected Button updateButton;
    protected TextView paramsText;

    /**
     * Current card; replaced whenever refreshCard rebuilds it.
     */
    protected WebCardView webCardView;
    protected EJSBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.epth5_card_debug);
        pageControl.setStatusBarFontDark(false);
        setupNavBar();

        Intent intent = getIntent();
        // An extra of any other type is treated like a missing one, leaving bean null.
        if (intent.hasExtra("bean")) {
            Serializable object = intent.getSerializableExtra("bean");
            if (object instanceof EJSBean) {
                bean = (EJSBean) object;
            }
        }
        if (bean == null) {
            toast("参数异常");
            finish();
            // Returning here keeps initViews, and with it every field lookup, from running without
            // a bean.
            return;
        }

        initViews();
    }

    /**
     * Black bar with a white title and no back icon; the first right icon becomes a close button.
     * It runs before the bean check, so the bar is set up even when the screen finishes at once.
     */
    public void setupNavBar() {
        NavBarControl navigator = pageControl.getNbController();
        navigator.hideBackIcon();
        navigator.setTitle("调试模式");
        navigator.setTitleColor(Color.WHITE);
        navigator.setBackground(Color.BLACK);

        NbImageView closeView = getNbViewHolder().rightIcons[0];
        closeView.setVisibility(View.VISIBLE);
        closeView.setImageResource(R.mipmap.img_epth5_close);
        closeView.setOnClickListener(v -> {
            onCloseClick(v);
        });
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        cardContainer = findViewById(R.id.fl_card_container);
        refreshLayout = findViewById(R.id.customRefreshLayout);
        marginInput = findViewById(R.id.et_margin);
        heightInput = findViewById(R.id.et_height);
        updateButton = findViewById(R.id.btn_update);
        paramsText = findViewById(R.id.tv_card_params);

        updateButton.setOnClickListener(v -> {
            onUpdateClick(v);
        });
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) refreshLayout -> {
            onRefresh(refreshLayout);
        });

        // The defaults match the values passed to createCard, so the inputs show the first card's
        // parameters.
        marginInput.setText("0");
        heightInput.setText("350");
        createCard(350, 0);
    }

    private void onUpdateClick(View v) {
        applyParams();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshCard();
    }

    /**
     * 创建卡片
     *
     * @param height 卡片高度
     * @param margin 卡片边距
     */
    public void createCard(int height, int margin) {
        // The card's header is hidden so the web page fills the card. The height is converted to
        // pixels once and used both for the page load and for the layout height.
        webCardView = new WebCardView(getContext());
        webCardView.getHeaderViewHolder().setVisibility(View.GONE);

        int heightInPx = DensityUtil.toPx(this, height);
        webCardView.loadEpth5Page(getSupportFragmentManager(), bean, heightInPx);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, heightInPx);
        cardContainer.addView(webCardView, lp);
        lp.gravity = Gravity.CENTER;

        applyMargin(margin);
        showParams(margin, height);
    }

    /**
     * 刷新卡片，页面未能刷新时按输入的参数重新创建卡片
     */
    public void refreshCard() {
        // Negative inputs show a toast and keep the old card. Empty or unparsable text falls back
        // to margin 0 and height 350. Whatever the outcome, the refresh indicator is finished.
        if (!webCardView.refreshPage()) {
            int margin = StringUtil.toIntWithDefault(marginInput.getText(), 0);
            int height = StringUtil.toIntWithDefault(heightInput.getText(), 350);
            if (margin < 0 || height < 0) {
                toast("参数错误");
            } else {
                // The container is cleared before rebuilding so that it holds only one card.
                cardContainer.removeAllViews();
                createCard(height, margin);
            }
        }

        {
            CustomRefreshLayout refreshLayout = this.refreshLayout;
            if (refreshLayout != null) {
                // SmartRefreshLayout ends the refresh animation after the given delay of 600 ms.
                refreshLayout.finishRefresh(600);
            }
        }
    }

    /**
     * 应用参数值
     */
    public void applyParams() {
        // Uses the same parsing and defaults as refreshCard, but never recreates the card; it only
        // adjusts the existing one.
        DeviceUtil.hideKeyboardForActivity(this);

        int margin = StringUtil.toIntWithDefault(marginInput.getText(), 0);
        int height = StringUtil.toIntWithDefault(heightInput.getText(), 350);
        if (margin < 0 || height < 0) {
            toast("参数错误");
            return;
        }

        applyMargin(margin);
        applyHeight(height);
        showParams(margin, height);
        toast("卡片参数调整成功");
    }

    /**
     * 显示参数
     *
     * @param margin 边距
     * @param height 高度， 密度无关像素
     */
    protected void showParams(int margin, int height) {
        // Writes margin first and height second into card_debug_params_tip.
        paramsText.setText(getString(R.string.card_debug_params_tip, margin, height));
    }

    /**
     * 应用卡片间距值
     *
     * @param margin 边距
     */
    public void applyMargin(int margin) {
        if (webCardView != null) {
            int marginPx = DensityUtil.toPx(margin);
            // The same pixel margin is applied left and right; top and bottom stay 0.
            webCardView.setCardMargin(marginPx, 0, marginPx, 0);
        }
    }

    /**
     * 应用卡片高度值
     *
     * @param height 高度，密度无关像素
     */
    public void applyHeight(int height) {
        if (webCardView != null) {
            int heightInPx = DensityUtil.toPx(this, height);

            ViewGroup.LayoutParams lp = cardContainer.getLayoutParams();
            // The container height is the card height plus the container's vertical padding, e.g.
            // 16 + 700 + 16 = 732 px, so the card fits exactly.
            lp.height = cardContainer.getPaddingBottom() + heightInPx + cardContainer.getPaddingTop();
            cardContainer.setLayoutParams(lp);

            lp = webCardView.getLayoutParams();
            // A card without layout params gets new FrameLayout params before its height is set.
            if (lp == null)
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPx);
            lp.height = heightInPx;
            webCardView.setLayoutParams(lp);

            EJSPageFragment fragment = webCardView.getEjsFragment();
            if (fragment != null) {
                // The web page is fixed to the card height, as the card's header is hidden.
                fragment.setFixedHeight(heightInPx);
            }
        }
    }
}
