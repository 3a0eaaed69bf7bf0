/*
 * Shows a card with a title, a "more" link and a horizontal list of halls loaded from the server.
 * Each hall can be phoned, reached through a map app, or opened as a detail page. The context is
 * cast to FrmBaseActivity and reused for toasts, dialogs and opening pages. initView builds the
 * adapter over dtBeans and wires its listeners. refreshData refills dtBeans in place and notifies
 * dtAdapter, which is only assigned in initView, so initView has to run first. Phone numbers go
 * out through the CallListener given to setCallListener.
 */
package com.quaralia.workarea.project.widget.mainmodule;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.project.adapter.CardDaTingAdapter;
import com.quaralia.workarea.project.bean.CardBean;
import com.quaralia.workarea.project.bean.CardDaTingBean;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.Custom_OpenModuleUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 看大厅卡片
 */
public class DaTingCardView extends LinearLayout {

    private RecyclerView rvZc;
    private TextView tvTitle, tvMore;
    /**
     * Backing list shared with the adapter. It is only cleared and refilled, never replaced, so
     * the adapter always sees the same object.
     */
    private List<CardDaTingBean> dtBeans = new ArrayList<>();
    /**
     * Set by casting the constructor's context, so this view has to be created inside a
     * FrmBaseActivity.
     */
    private FrmBaseActivity context;
    /**
     * Gets the phone number when a row's call action is tapped. The tap handler does not check for
     * null, so set it before any tap.
     */
    private CallListener callListener;
    private CardDaTingAdapter dtAdapter;

    public DaTingCardView(Context context) {
        super(context);
        init(context);
    }

    public DaTingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DaTingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = (FrmBaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.ly_zxzc_card, this);
        rvZc = findViewById(R.id.rv_zc);
        tvTitle = findViewById(R.id.tv_title);
        tvMore = findViewById(R.id.tv_more);
    }

    public void initView(CardBean bean) {
        tvTitle.setText(bean.getTitle());
        // If the card has no all-list URL, tapping "more" only shows the "building" toast.
        // Otherwise it opens that URL as an H5 page.
        tvMore.setOnClickListener(v -> {
            //更多跳转
            if (TextUtils.isEmpty(bean.getAllUrl())) {
                context.toast(context.getResources().getString(R.string.building));
            } else {
                Custom_OpenModuleUtil.getInstance().openH5Page(context, bean.getAllUrl());
            }
        });
        // Rows scroll sideways in a single line.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        rvZc.setLayoutManager(layoutManager);
        dtAdapter = new CardDaTingAdapter(context, dtBeans);
        // Passes the tapped row's mobile field to the listener given to setCallListener.
        dtAdapter.setCallListener((adapter, view, position) -> callListener.call(dtBeans.get(position).getMobile()));
        dtAdapter.setGoListener((adapter, view, position) -> {
            // The coordinate is split on a comma, and goMap gets loc[1] before loc[0]. For
            // "120.1,30.2", goMap receives "30.2" and then "120.1". The string needs at least one
            // comma. An empty coordinate opens no sheet.
            String coor = dtBeans.get(position).getCoordinate();
            if (!TextUtils.isEmpty(coor)) {
                String[] loc = coor.split(",");
                // Bottom sheet with two map choices and a cancel button. Each map choice checks
                // that its app is installed, shows a toast if it is not, and closes the sheet
                // either way.
                QMUIBottomSheet dialog = new QMUIBottomSheet(context);
                View contentView = LayoutInflater.from(context).inflate(R.layout.ly_go_map, null);
                TextView tvGaode = contentView.findViewById(R.id.tv_gaode);
                TextView tvBaidu = contentView.findViewById(R.id.tv_baidu);
                TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
                tvCancel.setOnClickListener((v) -> {
                    dialog.dismiss();
                });
                tvGaode.setOnClickListener((v) -> {
                    if (CommonUtils.isGdMapInstalled()) {
                        // The boolean tells goMap which app to use: true for this button, false
                        // for the other one.
                        CommonUtils.goMap(context, true, dtBeans.get(position).getAddress(), loc[1], loc[0]);
                    } else {
                        context.toast(getContext().getString(R.string.install_gd_first));
                    }
                    dialog.dismiss();
                });
                tvBaidu.setOnClickListener((v) -> {
                    if (CommonUtils.isBaiduMapInstalled()) {
                        CommonUtils.goMap(context, false, dtBeans.get(position).getAddress(), loc[1], loc[0]);
                    } else {
                        context.toast(getContext().getString(R.string.install_bd_first));
                    }
                    dialog.dismiss();
                });
                dialog.setContentView(contentView);
                dialog.show();
            }
        });
        // The detail URL is the card's item URL with the row's rowguid appended directly. For
        // example, ".../detail?id=" plus "abc" gives ".../detail?id=abc", with no separator added.
        dtAdapter.setOnItemClickListener((adapter, view, position) -> {
            //进入详情
            if (TextUtils.isEmpty(bean.getItemUrl())) {
                context.toast(context.getResources().getString(R.string.building));
            } else {
                Custom_OpenModuleUtil.getInstance().openH5Page(context, bean.getItemUrl() + dtBeans.get(position).getRowguid());
            }
        });
        rvZc.setAdapter(dtAdapter);
    }


    public void refreshData() {
        Call<ResponseBody> services = SzRequestApi.getOfficehallList();
        new SimpleRequest<>(services, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (response != null) {
                    // Success is judged only by a list field being present. No response code is
                    // checked.
                    if (response.has("list")) {
                        //查询列表
                        List<CardDaTingBean> list = CommonUtils.getGson().fromJson(response.getAsJsonArray("list"), new TypeToken<List<CardDaTingBean>>() {
                        }.getType());
                        // A null list keeps the current rows. Otherwise dtBeans is refilled in
                        // place and every row is redrawn.
                        if (list != null) {
                            dtBeans.clear();
                            dtBeans.addAll(list);
                            dtAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            // Failures are ignored, so the previous rows stay on screen.
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject response) {

            }
        }).setAutoRefreshToken(false).call();
    }


    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }


    /**
     * Called on a call tap with the row's mobile value exactly as received from the server.
     */
    public interface CallListener {
        void call(String phone);
    }
}
