/*
 * Shows an auto-playing image banner of activities loaded from the server. Tapping a slide opens
 * its link as a web page or a mini program and logs the click. The constructors inflate the layout
 * and find the banner. initView sets the slide delay, the image loader and the click handling.
 * refreshData fills actBeans and restarts the banner. The click handler looks up actBeans by slide
 * index, so it always reads the list from the last successful refresh.
 */
package com.quaralia.workarea.project.widget.mainmodule;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.project.bean.CardActivityBean;
import com.quaralia.workarea.project.bean.CardBean;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.CustomRecordsUtil;
import com.quaralia.workarea.project.utils.Custom_OpenModuleUtil;
import com.quaralia.workarea.project.utils.GlideImageLoader;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 活动卡片
 */
public class ActivitiesCardView extends LinearLayout {

    private Banner rvZc;
    /**
     * Activities in slide order. refreshData clears and refills this same list object and then
     * passes it to the banner, so a slide's index matches its entry here.
     */
    private List<CardActivityBean> actBeans = new ArrayList<>();

    public ActivitiesCardView(Context context) {
        super(context);
        init(context);
    }

    public ActivitiesCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActivitiesCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated into this view itself, so the banner found by id is a child of this
     * card.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ly_activity_card, this);
        rvZc = findViewById(R.id.banner);
    }

    public void initView(CardBean bean) {
        // Slides change every 3000 ms while auto play is running.
        rvZc.setDelayTime(3000);
        rvZc.setImageLoader(new GlideImageLoader());
        rvZc.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                // A click is skipped unless i is below the list size, so get(i) cannot go out of
                // range. With 3 activities, index 3 is ignored.
                if (actBeans != null && actBeans.size() > i) {
                    String url = actBeans.get(i).getWeburl();
                    String title = actBeans.get(i).getName();
                    if (!TextUtils.isEmpty(url)) {
                        // A link starting with http opens as an H5 page and is logged with false.
                        // A link starting with wechatminiprogram opens through
                        // openMiniProgramParams and is logged with true. Any other non-empty link
                        // does nothing.
                        if (url.startsWith("http")) {
                            Custom_OpenModuleUtil.getInstance().openH5Page(getContext(), url);
                            CustomRecordsUtil.hotActivityAppClick(title, url, false);
                        } else if (url.startsWith("wechatminiprogram")) {
                            Custom_OpenModuleUtil.getInstance().openMiniProgramParams(getContext(), url);
                            CustomRecordsUtil.hotActivityAppClick(title, url, true);
                        }
                    }
                }
            }
        });
    }


    public void refreshData() {
        // Asks for the activity list with automatic token refresh turned off. The result arrives
        // in the callback below.
        Call<ResponseBody> services = SzRequestApi.getAppActivity();
        new SimpleRequest<>(services, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (response != null) {
                    // Only a code field equal to the string "1" counts as success. A missing code
                    // or any other value leaves the banner unchanged.
                    if (response.has("code") && TextUtils.equals("1", response.get("code").getAsString())) {
                        //查询列表
                        List<CardActivityBean> list = CommonUtils.getGson().fromJson(response.getAsJsonArray("activitylist"), new TypeToken<List<CardActivityBean>>() {
                        }.getType());
                        // Gson returns null when activitylist is absent, and then the old slides
                        // stay. Otherwise the list is refilled in place, handed to the banner
                        // again, and playback restarts.
                        if (list != null) {
                            actBeans.clear();
                            actBeans.addAll(list);
                            rvZc.setImages(actBeans);
                            rvZc.start();
                            rvZc.startAutoPlay();
                        }
                    }
                }
            }

            // Failures are ignored, so the banner keeps its previous slides.
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject response) {

            }
        }).setAutoRefreshToken(false).call();
    }


}
