/*
 * Shows a full-screen pager of guide images with a row of dot indicators and a button that fades
 * in on the last page. Tapping the button hands off to a presenter, which finishes startup work
 * and leaves the page. onCreate must wire the views first, then fill pageImages, then build the
 * pager, because initPager needs both the views and the image array. The presenter comes by name
 * from a factory pool, is started at the end of onCreate and is disposed in onDestroy. Swipes come
 * back through onPageSelected, which resizes the dots and shows or hides the button.
 */
package com.quaralia.app.v820.openbox.guide;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.qmuiteam.qmui.layout.QMUIButton;
import com.qmuiteam.qmui.util.QMUIViewHelper;

@Deprecated
public class GuideActivity extends FrmBaseActivity implements ViewPager.OnPageChangeListener, IGuide.GuideView {

    ViewPager viewPager;
    LinearLayout pointLayout;
    QMUIButton experienceButton;

    IGuide.IPresenter presenter;
    private int[] pageImages;

    /**
     * Sizes are in dp and become pixels only where they are used; the selected dot is stretched to
     * 38dp while the others stay 5dp square.
     */
    public final int selectedDotWidth = 38;

    public final int dotWidth = 5;
    public final int dotHeight = 5;
    public final int dotMargin = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_guide_activity);

        initViews();
        loadImages();
        initPager();

        presenter = createPresenter();
        presenter.start();

    }

    public IGuide.IPresenter createPresenter() {
        // The pool looks the presenter up by the key "GuidePresenter", so that key must map to an
        // IGuide.IPresenter or the cast throws.
        return (IGuide.IPresenter) FactoryHolder.presenterPool.create("GuidePresenter", this, pageControl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    public void loadImages() {
        // Three pages, all using the same image for now; this length sets the dot count, the
        // offscreen limit and the last-page check.
        pageImages = new int[]{
                R.mipmap.login_bg,
                R.mipmap.login_bg,
                R.mipmap.login_bg,


        };
    }

    public void initViews() {
        // Hides the bar, blocks back and goes full screen so the guide fills the display.
        pageControl.getNbBar().hide();
        pageControl.setBackEnabled(false);
        pageControl.setFullScreen(true);
        viewPager = findViewById(R.id.vp);

        experienceButton = findViewById(R.id.qmbt_experience);
        experienceButton.setOnClickListener(this::goLogin);

        pointLayout = findViewById(R.id.ll_point);

        viewPager.addOnPageChangeListener(this);
    }

    private void initPager() {
        // Draws the dots with page 0 selected before the adapter attaches.
        updatePageIndicator(pageImages.length, 0);

        if (pageImages != null && pageImages.length > 0) {
            GuideAdapter adapter = (GuideAdapter) FactoryHolder.adapterPool.create("GuideAdapter", pageControl.getContext(), pageImages);
            // A limit of length - 1 keeps every page alive: 3 images give a limit of 2, so no
            // image reloads when swiping back.
            viewPager.setOffscreenPageLimit(pageImages.length - 1);
            viewPager.setAdapter(adapter);
        }
    }

    private void onWarnConfirmed(DialogInterface dialogInterface, int i) {
        // Confirming the warning ends the activity; there is no retry.
        finish();
    }

    @Override
    public void showError(String msg) {
        // The dialog is not cancelable (false), so the only way out is to confirm and close.
        DialogUtils.showConfirm(this, getString(R.string.warn), msg, false, (dialogInterface, i) -> onWarnConfirmed(dialogInterface, i));
    }

    public void goLogin(View view) {
        // The loading view stays up while the presenter waits for init, the config and a fixed
        // delay; the presenter closes the page itself.
        pageControl.showLoading();
        presenter.goLogin();
    }

    public void updatePageIndicator(int count, int position) {
        pointLayout.removeAllViews();
        // A single page, or none, shows no indicator at all.
        if (count > 1) {
            int width = DensityUtil.dpToPx(pageControl.getContext(), dotWidth);
            int height = DensityUtil.dpToPx(pageControl.getContext(), dotHeight);
            int margin = DensityUtil.dpToPx(pageControl.getContext(), dotMargin);
            for (int i = 0; i < count; i++) {
                LinearLayout dot = new LinearLayout(getContext());
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, height);
                // Only the gaps between dots get a right margin, so 3 dots give two 15dp gaps.
                if (i != count - 1) {
                    layout.setMargins(0, 0, margin, 0);
                }

                dot.setLayoutParams(layout);
                dot.setBackgroundResource(R.drawable.openbox_ll_page_footer);

                if (i == position) {
                    setDotWidth(dot, selectedDotWidth);
                } else {
                    setDotWidth(dot, dotWidth);
                }
                pointLayout.addView(dot);
            }
        }

    }

    public void setDotWidth(LinearLayout dot, int widthDp) {
        int width = DensityUtil.dpToPx(pageControl.getContext(), widthDp);
        // The dot must already carry LinearLayout.LayoutParams, as updatePageIndicator sets them
        // before calling this.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
        layoutParams.width = width;
        dot.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Child j stands for page j because updatePageIndicator adds one dot per page, in order.
        for (int j = 0; j < pointLayout.getChildCount(); j++) {
            LinearLayout dot = (LinearLayout) pointLayout.getChildAt(j);
            if (j == i) {
                setDotWidth(dot, selectedDotWidth);
            } else {
                setDotWidth(dot, dotWidth);
            }
        }

        //最后一页展示按钮
        if (i == pageImages.length - 1) {
            QMUIViewHelper.fadeIn(experienceButton, 500, null, true);
        }

        // 上一页隐藏按钮
        if (pageImages.length > 1 && i == pageImages.length - 2) {
            // Skips the fade when the button is already hidden, for example on first reaching page
            // 1 from page 0.
            if (experienceButton.getVisibility() == View.VISIBLE) {
                QMUIViewHelper.fadeOut(experienceButton, 500, null, true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
