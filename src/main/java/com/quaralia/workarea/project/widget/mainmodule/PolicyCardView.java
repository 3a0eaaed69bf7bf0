/*
 * Shows a titled card of policy items as swipeable pages with a row of dot indicators. initView
 * binds the title and the more link, and adds a page listener that moves the highlighted dot.
 * refreshData copies the items and rebuilds the pages, two items per page, through initPageList
 * and bindData. It then sets a new ImagePagerAdapter and redraws the dots. Item clicks read
 * cardBean, so initView must run before an item with an empty URL is tapped.
 */
package com.quaralia.workarea.project.widget.mainmodule;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quaralia.core.util.AppContext;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.adapter.ImagePagerAdapter;
import com.quaralia.workarea.project.bean.CardBean;
import com.quaralia.workarea.project.bean.CardPolicyBean;
import com.quaralia.workarea.project.utils.Custom_OpenModuleUtil;

import java.util.ArrayList;
import java.util.List;

public class PolicyCardView extends LinearLayout {

    /**
     * Working copy that is replaced on each refreshData; initPageList reads from it rather than
     * from a parameter.
     */
    private List<CardPolicyBean> policyBeans = new ArrayList<>();

    private ViewPager viewPager;
    private LinearLayout lyIndics;
    private TextView tvMore;
    private TextView tvTitle;

    /**
     * Kept so an item click can fall back to the card's item URL plus the item's rowguid.
     */
    private CardBean cardBean;

    /**
     * Holds the pages given to the current adapter; it is cleared and refilled together with
     * policyBeans.
     */
    List<View> pages = new ArrayList<>();

    public PolicyCardView(Context context) {
        super(context);
        init(context);
    }

    public PolicyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PolicyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ly_policy_card, this);
        this.viewPager = findViewById(R.id.viewpager);
        this.lyIndics = findViewById(R.id.ly_indit);
        this.tvMore = findViewById(R.id.tv_more);
        this.tvTitle = findViewById(R.id.tv_title);
    }

    public void initView(CardBean cardBean) {
        this.cardBean = cardBean;
        tvTitle.setText(cardBean.getTitle());
        tvMore.setOnClickListener(v -> {
            if (TextUtils.isEmpty(cardBean.getAllUrl())) {
                ((FrmBaseActivity) getContext()).toast(AppContext.getApplication().getString(R.string.building));
                return;
            }
            Custom_OpenModuleUtil.getInstance().openH5Page(getContext(), cardBean.getAllUrl());
        });

        // This listener keeps the dots in step with swiping. refreshData redraws the dots but does
        // not add another listener.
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

    public List<View> initPageList() {
        // This local list shadows the field; refreshData copies its contents into the field.
        List<View> pages = new ArrayList<>();
        // each page holds up to two policy items
        for (int index = 0; index < policyBeans.size(); index++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.ly_policy_item, null);

            RelativeLayout rl_item_one = itemView.findViewById(R.id.rl_item_one);
            TextView tv_name = itemView.findViewById(R.id.tv_name);
            TextView tv_date = itemView.findViewById(R.id.tv_date);
            TextView tv_address = itemView.findViewById(R.id.tv_address);
            TextView tv_type = itemView.findViewById(R.id.tv_type);

            bindData(policyBeans.get(index), rl_item_one, tv_name, tv_address, tv_type, tv_date);

            // This is the second step of the index per pass, so the loop's own increment lands on
            // the first item of the next page.
            index++;

            if (index < policyBeans.size()) {
                RelativeLayout rl_item_two = itemView.findViewById(R.id.rl_item_two);
                rl_item_two.setVisibility(VISIBLE);
                TextView tv_name1 = itemView.findViewById(R.id.tv_name1);
                TextView tv_date1 = itemView.findViewById(R.id.tv_date1);
                TextView tv_address1 = itemView.findViewById(R.id.tv_address1);
                TextView tv_type1 = itemView.findViewById(R.id.tv_type1);

                bindData(policyBeans.get(index), rl_item_two, tv_name1, tv_address1, tv_type1, tv_date1);

            }

            pages.add(itemView);

        }
        return pages;
    }

    /**
     * Fills one item slot of a page and sets what a click on that slot opens.
     */
    private void bindData(CardPolicyBean cardPolicyBean, RelativeLayout ll, TextView tv_name, TextView tv_address,
                          TextView tv_type, TextView tv_date) {

        String level = cardPolicyBean.getLevel();
        // A non-empty level is shown in brackets in front of the title; otherwise only the title
        // is shown.
        if (TextUtils.isEmpty(level)) {
            tv_name.setText(cardPolicyBean.getTitle());
        } else {
            tv_name.setText("【" + level + "】" + cardPolicyBean.getTitle());
        }

        tv_address.setText(cardPolicyBean.getPublisher());
        tv_type.setText(cardPolicyBean.getType());

        String type = cardPolicyBean.getType();
        // When a type is present, the publisher becomes INVISIBLE, which keeps its space, and the
        // type badge is shown. Three known type labels each get their own text colour and
        // background. Any other label keeps the layout's styling.
        if (!TextUtils.isEmpty(type)) {
            tv_type.setVisibility(VISIBLE);
            tv_address.setVisibility(INVISIBLE);
            if (TextUtils.equals("政策文件", type)) {
                tv_type.setTextColor(getResources().getColor(R.color.zcwj));
                tv_type.setBackgroundResource(R.drawable.bg_type_zcwj);
            } else if (TextUtils.equals("政策图解", type)) {
                tv_type.setTextColor(getResources().getColor(R.color.zctj));
                tv_type.setBackgroundResource(R.drawable.bg_type_zctj);
            } else if (TextUtils.equals("申报通知", type)) {
                tv_type.setTextColor(getResources().getColor(R.color.sbtz));
                tv_type.setBackgroundResource(R.drawable.bg_type_sbtz);
            }
        } else {
            // With no type, the badge is GONE and the publisher is shown.
            tv_type.setVisibility(GONE);
            tv_address.setVisibility(VISIBLE);
        }
        tv_date.setText(cardPolicyBean.getPublishdate());
        ll.setOnClickListener(v -> {
            // Order of choice: a non-empty item URL opens as it is. Otherwise the card's item URL
            // opens with the item's rowguid appended. If both are empty, the building toast shows.
            String url = cardPolicyBean.getUrl();
            if (!TextUtils.isEmpty(url)) {
                Custom_OpenModuleUtil.getInstance().openH5Page(getContext(), url);
            } else if (TextUtils.isEmpty(cardBean.getItemUrl())) {
                ((FrmBaseActivity) getContext()).toast(AppContext.getApplication().getString(R.string.building));
            } else {
                Custom_OpenModuleUtil.getInstance().openH5Page(getContext(), cardBean.getItemUrl() + cardPolicyBean.getRowguid());
            }
        });
    }

    /**
     * Builds one 7 by 7 dot per page with a margin of 7 on each side, then highlights the first
     * dot. With zero pages the row stays empty.
     */
    private void initIndicator(int size, LinearLayout llCircles) {
        llCircles.removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.ind_normal);
            ViewLayoutKt.setSizeDp(view, 7, 7);
            ViewLayoutKt.setMargin(view, 7, Gravity.START);
            ViewLayoutKt.setMargin(view, 7, Gravity.END);
            llCircles.addView(view);
        }
        updateIndicator(0, llCircles);
    }

    /**
     * Resets every dot so that only currIndex shows as active; an index outside the range leaves
     * all dots normal.
     */
    private void updateIndicator(int currIndex, LinearLayout llCircles) {
        for (int j = 0; j < llCircles.getChildCount(); j++) {
            View cir = llCircles.getChildAt(j);
            cir.setBackgroundColor(Color.RED);
            if (j == currIndex) {
                cir.setBackgroundResource(R.drawable.ind_active);
            } else {
                cir.setBackgroundResource(R.drawable.ind_normal);
            }
        }
    }

    public void refreshData(List<CardPolicyBean> models) {
        // A null list is ignored and the old pages stay. An empty list clears the card to no pages
        // and no dots.
        if (models != null) {
            policyBeans.clear();
            pages.clear();
            policyBeans.addAll(models);
            pages.addAll(initPageList());
            // A new adapter is set each time, because the pages list is rebuilt as a whole.
            viewPager.setAdapter(new ImagePagerAdapter(pages));
            initIndicator(pages.size(), lyIndics);
        }
    }
}
