/*
 * Shows a tabbed grid card of image buttons. initView reads a JSON array of tabs stored under the
 * card ID in ConfigStorage and shows the first tab's items as pager pages. It also adds one
 * TabMenuView per tab, and a tab click rebuilds the pages from that tab's items. initPageList
 * places items one or two per page. An image click goes to the AppClickListener with the item's
 * page URL or, when that is empty, its Android URL scheme. The dot indicators follow page changes
 * through updateIndicator.
 */
package com.quaralia.workarea.project.widget.mainmodule;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.adapter.ImagePagerAdapter;
import com.quaralia.workarea.project.bean.CardBean;
import com.quaralia.workarea.project.bean.CardGridBean;
import com.quaralia.workarea.project.bean.CardTabBean;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ZqCardView extends LinearLayout {

    private ViewPager viewPager;
    private LinearLayout lyIndics;
    private LinearLayout lyTabs;

    /**
     * Tab views in creation order; updateMenus uses each view's position to pick the left, middle
     * or right art.
     */
    private List<TabMenuView> menus = new ArrayList<>();

    int currentTab = 0;

    /**
     * Read at click time, so it can be set before or after initView. While it is null, image
     * clicks do nothing.
     */
    private AppClickListener openAppListener;

    public interface AppClickListener {
        void openApp(String url);
    }

    public ZqCardView(Context context) {
        super(context);
        init(context);
    }

    public ZqCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZqCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ly_jr_grid_card, this);
        this.viewPager = findViewById(R.id.viewpager);
        this.lyTabs = findViewById(R.id.ly_tab);
        this.lyIndics = findViewById(R.id.ly_indit);
    }

    public void initView(CardBean cardBean) {
        String str = ConfigStorage.INSTANCE.getString(cardBean.getCardID());
        // A missing or empty stored string leaves the card empty. Parse or shape errors are caught
        // and only printed.
        if (!TextUtils.isEmpty(str)) {
            try {
                JsonElement jsonElement = JsonParser.parseString(str);
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                Type type = new TypeToken<List<CardTabBean>>() {
                }.getType();
                List<CardTabBean> tabs = CommonUtils.getGson().fromJson(jsonArray, type);
                if (tabs != null && tabs.size() > 0) {
                    // datas and pages are shared with every tab click listener, which clears and
                    // refills both lists in place.
                    List<CardGridBean> datas = new ArrayList<>();
                    datas.addAll(tabs.get(0).getDatas());
                    List<View> pages = new ArrayList<>();
                    pages.addAll(initPageList(datas));
                    viewPager.setAdapter(new ImagePagerAdapter(pages));
                    initIndicator(pages.size(), lyIndics);

                    // Tabs share the screen width minus 30 dp evenly. Example: on a 1080 px screen
                    // where 30 dp is 90 px, three tabs get (1080 - 90) / 3 = 330 px each. Integer
                    // division drops any remainder.
                    int width = (DeviceUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(30)) / tabs.size();

                    LayoutParams layoutParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);

                    for (int i = 0; i < tabs.size(); i++) {
                        TabMenuView menuView = new TabMenuView(getContext());
                        menuView.setTitle(tabs.get(i).getTitle());
                        // The first tab starts selected with the left background; later selections
                        // go through updateMenus.
                        menuView.select(i == 0, 0);
                        // Copied to an effectively final local so the lambda captures this pass's
                        // value.
                        int index = i;
                        menuView.setOnClickListener(v -> {
                            currentTab = index;
                            updateMenus(index);
                            datas.clear();
                            pages.clear();
                            datas.addAll(tabs.get(index).getDatas());
                            pages.addAll(initPageList(datas));
                            viewPager.setAdapter(new ImagePagerAdapter(pages));
                            initIndicator(pages.size(), lyIndics);
                        });
                        // All tabs share one LayoutParams instance, with the width computed above.
                        this.lyTabs.addView(menuView, layoutParams);
                        menus.add(menuView);
                    }

                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            updateIndicator(position, lyIndics);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAppClickListener(AppClickListener appClickListener) {
        openAppListener = appClickListener;
    }

    /**
     * Pairing ignores the second item's type: an item that is not type "1" shares a page with
     * whatever item follows it. Example with types 2, 1, 1, 2: items 0 and 1 share page one, item
     * 2 gets page two, and item 3 gets page three with an empty second image.
     */
    public List<View> initPageList(List<CardGridBean> menuBeans) {
        List<View> pages = new ArrayList<>();
        for (int index = 0; index < menuBeans.size(); index++) {
            // button type "1" takes a whole page, other items are paired two per page
            if (TextUtils.equals("1", menuBeans.get(index).getButtontype())) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.ly_jr_grid_card_item, null);
                ImageView img = itemView.findViewById(R.id.img);
                ImageView img1 = itemView.findViewById(R.id.img1);
                // Hidden so the single image can take the whole page.
                img1.setVisibility(GONE);
                Glide.with(getContext()).load(menuBeans.get(index).getImgurl()).into(img);
                int itemIndex = index;
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page URL wins over the URL scheme; if both are empty, nothing
                        // happens.
                        if (openAppListener != null) {
                            String pageurl = menuBeans.get(itemIndex).getPageurl();
                            String android_urlscheme = menuBeans.get(itemIndex).getAndroid_urlscheme();
                            if (!TextUtils.isEmpty(pageurl)) {
                                openAppListener.openApp(pageurl);
                            } else if (!TextUtils.isEmpty(android_urlscheme)) {
                                openAppListener.openApp(android_urlscheme);
                            }
                        }
                    }
                });
                pages.add(itemView);
            } else {

                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.ly_jr_grid_card_item, null);

                ImageView img = itemView.findViewById(R.id.img);
                int itemIndex = index;
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (openAppListener != null) {
                            String pageurl = menuBeans.get(itemIndex).getPageurl();
                            String android_urlscheme = menuBeans.get(itemIndex).getAndroid_urlscheme();
                            if (!TextUtils.isEmpty(pageurl)) {
                                openAppListener.openApp(pageurl);
                            } else if (!TextUtils.isEmpty(android_urlscheme)) {
                                openAppListener.openApp(android_urlscheme);
                            }
                        }
                    }
                });
                Glide.with(getContext()).load(menuBeans.get(index).getImgurl()).into(img);

                ImageView img1 = itemView.findViewById(R.id.img1);

                // Advances past the partner, so the loop's increment moves to the item after the
                // pair.
                index++;
                // With no partner, img1 stays in the layout with no image and no click listener.
                if (index < menuBeans.size()) {
                    Glide.with(getContext()).load(menuBeans.get(index).getImgurl()).into(img1);
                    // finalIndex + 1 inside the listener equals the partner's index.
                    int finalIndex = index - 1;
                    img1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (openAppListener != null) {
                                String pageurl = menuBeans.get(finalIndex + 1).getPageurl();
                                String android_urlscheme = menuBeans.get(finalIndex + 1).getAndroid_urlscheme();
                                if (!TextUtils.isEmpty(pageurl)) {
                                    openAppListener.openApp(pageurl);
                                } else if (!TextUtils.isEmpty(android_urlscheme)) {
                                    openAppListener.openApp(android_urlscheme);
                                }
                            }
                        }
                    });
                }

                pages.add(itemView);

            }

        }
        return pages;
    }

    /**
     * Marks only the given tab as selected. Position 0 gets the left art, the last position gets
     * the right art, and any other position gets the middle art. With a single tab the first
     * branch wins, giving the left art.
     */
    private void updateMenus(int index) {
        for (int i = 0; i < menus.size(); i++) {
            if (index == i) {
                if (i == 0) {
                    menus.get(i).select(true, 0);
                } else if (i == menus.size() - 1) {
                    menus.get(i).select(true, 2);
                } else {
                    menus.get(i).select(true, 1);
                }
            } else {
                menus.get(i).select(false, 0);
            }
        }
    }

    /**
     * Builds one 11 by 4 bar per page with 2 dp margins on each side, then marks the first bar
     * active. With zero pages the row stays empty.
     */
    private void initIndicator(int size, LinearLayout llCircles) {
        llCircles.removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.ind_normal);
            ViewLayoutKt.setSizeDp(view, 11, 4);
            ViewLayoutKt.setMargin(view, DensityUtil.dp2px(2), Gravity.START);
            ViewLayoutKt.setMargin(view, DensityUtil.dp2px(2), Gravity.END);
            llCircles.addView(view);
        }
        updateIndicator(0, llCircles);
    }

    /**
     * The active bar gets its own drawable and is widened to 16 by 4, and every other bar is set
     * back to 11 by 4. A page change therefore both moves the highlight and resizes it.
     */
    private void updateIndicator(int currIndex, LinearLayout llCircles) {
        for (int j = 0; j < llCircles.getChildCount(); j++) {
            View cir = llCircles.getChildAt(j);
            cir.setBackgroundColor(0xffff0000);
            if (j == currIndex) {
                cir.setBackgroundResource(R.drawable.ind_active_zq);
            } else {
                cir.setBackgroundResource(R.drawable.ind_normal);
            }
            if (j == currIndex) {
                ViewLayoutKt.setSizeDp(cir, 16, 4);
            } else {
                ViewLayoutKt.setSizeDp(cir, 11, 4);
            }
        }
    }
}
