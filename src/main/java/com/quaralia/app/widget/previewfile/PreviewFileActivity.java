/*
 * Shows a file preview as a web page in the web-loader base activity and adds a single top-right
 * button to it. initEJSBean reads the file name, download URL and an isfromejs flag, preferring
 * saved instance state over the launching intent. onResume wires the button: with the flag set it
 * opens DownloadActivity for that file, otherwise it just closes the page. The static go method is
 * the entry point that packs those three values, plus an EJSBean carrying the page URL and
 * orientation, into a route to /activity/previewfile.
 */
package com.quaralia.app.widget.previewfile;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.log.LogFacade;

/**
 * 预览文件页面
 */
public class PreviewFileActivity extends EJSWebLoader {
    /**
     * Stays false when neither saved state nor the intent carries isfromejs, which makes the right
     * button a plain close button.
     */
    private boolean fromEjs = false;
    private String fileName;
    private String downloadUrl;
    public final String tag = "PreviewFileActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置右上角文字
     */
    @Override
    protected void onResume() {
        super.onResume();
        // fragment comes from the base class, and while it is null no button is configured. The
        // setup runs on every resume, replacing the listener each time.
        if (fragment != null) {
            fragment.getPageControl().getNbBar().getViewHolder().rightTexts[0]
                    .setText(getString(R.string.preview_right_btn));
            fragment.getPageControl().getNbBar().getViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
            fragment.getPageControl().getNbBar().getViewHolder().rightTexts[0]
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromEjs) {
                        // Passes the stored download URL and file name, plus the page URL from
                        // bean, to the download page.
                        DownloadActivity.go(PreviewFileActivity.this, "", downloadUrl, fileName, "", true, false,
                                false, bean.pageUrl);
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 初始化获取fileName、downloadUrl和isfromejs
     */
    @Override
    public void initEJSBean(Bundle savedInstanceState) {
        super.initEJSBean(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("filename")) {
            // String.valueOf turns a stored null into the text null rather than leaving the field
            // null.
            fileName = String.valueOf(savedInstanceState.getSerializable("filename"));
        } else if (getIntent().hasExtra("filename")) {
            fileName = String.valueOf(getIntent().getSerializableExtra("filename"));
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("downloadurl")) {
            downloadUrl = String.valueOf(savedInstanceState.getSerializable("downloadurl"));
        } else if (getIntent().hasExtra("downloadurl")) {
            downloadUrl = String.valueOf(getIntent().getSerializableExtra("downloadurl"));
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("isfromejs")) {
            fromEjs = (boolean) savedInstanceState.getSerializable("isfromejs");
        } else if (getIntent().hasExtra("isfromejs")) {
            fromEjs = (boolean) getIntent().getSerializableExtra("isfromejs");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; other values, such as undefined, produce no log.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogFacade.debug(tag, () -> {
                return "onConfigurationChanged: 竖屏";
            });
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogFacade.debug(tag, () -> {
                return "onConfigurationChanged: 横屏";
            });
        }
    }

    /**
     * 进入预览文件页面
     *
     * @param Url 页面地址
     * @param fileName 文件标题
     * @param fileUrl 文件的存放地址
     */
    public static void go(Context context, String Url, String fileName, String fileUrl, String orientationStr,
            boolean fromEjs) {
        EJSBean bean = new EJSBean();
        bean.pageUrl = Url;
        // An orientation string of -1 becomes ORIENTATION_LANDSCAPE (2); anything else goes
        // through StringUtil.toInt, so "1" gives portrait. The same value goes into the bean and
        // into the orientation extra.
        bean.orientation = "-1".equals(orientationStr) ? Configuration.ORIENTATION_LANDSCAPE
                : StringUtil.toInt(orientationStr);
        PageRouter.getsInstance().build("/activity/previewfile").withString("filename", fileName)
                .withString("downloadurl", fileUrl).withInt("orientation", bean.orientation).withSerializable("bean", bean)
                .withBoolean("isfromejs", fromEjs).navigation(context);
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }
}
