/*
 * Builds a grid of image entries from card settings stored locally under the card's ID, with no
 * network request. initView reads the stored JSON and takes the title from its cardname field. It
 * shows the "more" link when the card has an all-list URL. It lays out the grids array in one or
 * two columns and opens an entry's page when it is tapped. When nothing is stored for the ID, the
 * card keeps only its inflated layout.
 */
package com.quaralia.workarea.project.widget.mainmodule;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.adapter.CardGridAdapter;
import com.quaralia.workarea.project.bean.CardBean;
import com.quaralia.workarea.project.bean.CardGridBean;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.Custom_OpenModuleUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 宫格图片卡片
 */
public class GridPhotoCardView extends LinearLayout {

    private RecyclerView rvZc;
    private TextView tvTitle, tvMore;

    public GridPhotoCardView(Context context) {
        super(context);
        init(context);
    }

    public GridPhotoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridPhotoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ly_grid_card, this);
        rvZc = findViewById(R.id.rv_grid);
        tvTitle = findViewById(R.id.tv_title);
        tvMore = findViewById(R.id.tv_more);
    }

    public void initView(CardBean bean) {
        // The stored value must be a JSON object with cardname and grids. A missing or empty value
        // skips all setup.
        String str = ConfigStorage.INSTANCE.getString(bean.getCardID());
        if (!TextUtils.isEmpty(str)) {
            JsonObject allObj = JsonParser.parseString(str).getAsJsonObject();
            tvTitle.setText(allObj.get("cardname").getAsString());
            // This method only ever makes the "more" link visible. When the URL is empty, its
            // visibility comes from the layout.
            if (!TextUtils.isEmpty(bean.getAllUrl())) {
                tvMore.setVisibility(VISIBLE);
                tvMore.setOnClickListener(v -> {
                    Custom_OpenModuleUtil.getInstance().openH5Page(getContext(), bean.getAllUrl());
                });
            }
            List<CardGridBean> list = CommonUtils.getGson().fromJson(allObj.getAsJsonArray("grids"), new TypeToken<List<CardGridBean>>() {
            }.getType());
            // A null list, as Gson returns when grids is absent, leaves the grid empty.
            if (list != null) {
                //只有一项时单列，否则两列
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(list.size() == 1 ? 1 : 2, StaggeredGridLayoutManager.VERTICAL);
                rvZc.setLayoutManager(staggeredGridLayoutManager);
                // Each initView call sets a new adapter over the parsed list, replacing any
                // earlier one.
                CardGridAdapter adapter = new CardGridAdapter(getContext(), list);
                // Tapping an entry with no page URL shows the "building" toast through the hosting
                // activity, which has to be a FrmBaseActivity. Otherwise the URL opens as an H5
                // page.
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    //点击事件
                    if (TextUtils.isEmpty(list.get(position).getPageurl())) {
                        ((FrmBaseActivity) getContext()).toast(AppContext.getApplication().getString(R.string.building));
                    } else {
                        Custom_OpenModuleUtil.getInstance().openH5Page(getContext(), list.get(position).getPageurl());
                    }
                });
                rvZc.setAdapter(adapter);
            }
        }
    }
}
