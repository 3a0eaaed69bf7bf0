/*
 * Holds the launch settings for one page (start URL, style, open mode, screen orientation, custom
 * user agent and an app guid), and is Serializable so it can travel between components. copy
 * duplicates every field into a new instance.
 */
package com.quaralia.ejs.bean;

import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;

import java.io.Serializable;

public class EJSBean implements Serializable {

    public String pageUrl = "about:blank"; // 窗口启动的URL
    public String h5appguid = "";
    public int pageStyle = 1; // 窗口样式
    public int openStyle = 0; // open方式
    public int orientation = 1; // 窗口的屏幕方向
    public String customUserAgent = ""; // 自定义的userAgent

    public EJSBean() {
    }

    public EJSBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public EJSBean copy() {
        EJSBean clone = new EJSBean();
        clone.orientation = orientation;
        clone.pageStyle = pageStyle;
        clone.pageUrl = pageUrl;
        clone.customUserAgent = customUserAgent;
        clone.h5appguid = h5appguid;
        clone.openStyle = openStyle;
        return clone;
    }

    /**
     * 注册appid参数填充方法
     * 注册当前appid的参数填充方法
     */
    public void registerTemplateParamsFunc(StorageApi.Epth5PlatformParamTemplateFun fun){
        // The key is the appid that Epth5UriBean parses out of the current pageUrl, so pageUrl
        // must be set before registering.
        StorageApi.registerEpth5PlatformParamTemplateFun(Epth5UriBean.parse(pageUrl).getAppid(), fun);
    }

}
