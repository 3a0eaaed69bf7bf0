/*
 * Shows a card of news titles from a list of CardInfoBean, with an "all" button. intitView stores
 * the card's item URL as the tag of the SwitchView and points the all button at the card's all
 * URL. refreshData then hands the list to the SwitchView, whose builder fills each row with a
 * title. A row click opens the tag URL with that item's rowguid appended. Where a needed URL is
 * empty, a building toast shows instead, so the view's context must be a FrmBaseActivity.
 */
package com.quaralia.workarea.project.widget.mainmodule;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.util.AppContext;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.bean.CardBean;
import com.quaralia.workarea.project.bean.CardInfoBean;
import com.quaralia.workarea.project.utils.Custom_OpenModuleUtil;
import com.quaralia.workarea.project.widget.SwitchView;

import java.util.List;

public class NewsCardView extends LinearLayout {

    /**
     * Its tag carries the per-item URL prefix set by intitView. Row clicks read the tag at click
     * time, so if intitView has not run, every row click shows the building toast.
     */
    SwitchView switchView;

    /**
     * The builder reads this field each time it fills a row, so rows filled after a later
     * refreshData see the newer list.
     */
    private List<CardInfoBean> newsList;

    public NewsCardView(Context context) {
        super(context);
        init(context);
    }

    public NewsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ly_news_card, this);
        switchView = findViewById(R.id.sv);
    }

    public void intitView(CardBean cardBean) {
        TextView btn_all = findViewById(R.id.btn_all);
        switchView.setTag(cardBean.getItemUrl());
        //全部
        btn_all.setOnClickListener(v -> {
            // The toast path casts the context, which throws ClassCastException unless the view
            // was inflated with a FrmBaseActivity context.
            if (TextUtils.isEmpty(cardBean.getAllUrl())) {
                ((FrmBaseActivity) getContext()).toast(AppContext.getApplication().getString(R.string.building));
                return;
            }
            Custom_OpenModuleUtil.getInstance().openH5Page(getContext(), cardBean.getAllUrl());
        });
    }

    public void refreshData(List<CardInfoBean> infoBeans) {
        // A null list throws NullPointerException at size(); an empty list leaves the card exactly
        // as it was.
        if (infoBeans.size() > 0 && switchView != null) {
            // Once built, later calls only resize. Rows are filled by the builder from the
            // list of the latest call.
            newsList = infoBeans;
            if (switchView.getSize() > 0) {
                switchView.initSize(infoBeans.size());
            } else {
                switchView.initView(R.layout.switchview, infoBeans.size(), new SwitchView.ViewBuilder() {
                    @Override
                    public void switchView(View v, int index) {
                        // Skips indexes past the end of the current list.
                        List<CardInfoBean> items = newsList;
                        if (index < items.size()) {
                            TextView tv_info = v.findViewById(R.id.tv_info);
                            tv_info.setText(items.get(index).getTitle());
                            v.setOnClickListener(view -> {
                                String url = (String) switchView.getTag();
                                if (TextUtils.isEmpty(url)) {
                                    ((FrmBaseActivity) getContext()).toast(AppContext.getApplication().getString(R.string.building));
                                    return;
                                }
                                // With a tag prefix P and a rowguid G, the page opened is P
                                // immediately followed by G; no separator is added.
                                Custom_OpenModuleUtil.getInstance().openH5Page(getContext(), url + items.get(index).getRowguid());
                            });
                        }
                    }
                });
            }
        }
    }
}
