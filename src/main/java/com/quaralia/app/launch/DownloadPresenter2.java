/*
 * Reads one download's settings from an Intent and exposes them to a download screen. The
 * constructor copies the extras and hashes the URL into a key. When no attachguid extra was given,
 * it takes the value from the URL's attachguid query parameter. getLocalPath derives a file name
 * that is shortened and has its slashes replaced.
 */
package com.quaralia.app.launch;

import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.impl.IDownload;
import com.quaralia.core.util.security.HashUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

public class DownloadPresenter2 implements IDownload.DownloadModel
{

    private final String url;
    private String attachGuid;
    private String fileName;
    private final String fileType;
    private final boolean reDownloaded;
    private final boolean openAfterComplete;
    private final boolean defaultStart;
    private final String urlKey;

    private String previewUrl;

    public DownloadPresenter2(Intent intent)
    {
        url = intent.getStringExtra("url");
        attachGuid = intent.getStringExtra("attachguid");
        fileName = intent.getStringExtra("filename");
        fileType = intent.getStringExtra("type");
        // When the extra is absent, reDownloaded and openAfterComplete default to true and
        // defaultStart to false.
        reDownloaded = intent.getBooleanExtra("reDownloaded",true);
        openAfterComplete = intent.getBooleanExtra("openAfterComplete",true);
        defaultStart = intent.getBooleanExtra("defaultStart",false);
        // An empty or missing URL gives an empty key instead of a hash.
        urlKey = TextUtils.isEmpty(url) ? "" : HashUtil.hash(url);

        ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        previewUrl = commonInfoProvider.getExtraJson().optString("previewurl");


        if (TextUtils.isEmpty(attachGuid))
        {
            String attach_guid = "attachguid=";
            //从url中解析出attachguid
            if (!TextUtils.isEmpty(url) && url.contains(attach_guid))
            {
                // Uses the last attachguid= in the URL. For example, a URL ending in
                // get?attachguid=ab12&x=1 yields ab12 once the prefix and everything from the
                // first & are dropped.
                attachGuid = url.substring(url.lastIndexOf(attach_guid));
                attachGuid = attachGuid.replace(attach_guid, "");
                // 处理除 && 其他参数的情况
                if (attachGuid.contains("&"))
                {
                    attachGuid = attachGuid.substring(0, attachGuid.indexOf("&"));
                }
            }
        }
    }

    @Override
    public String getFileName()
    {
        return url;
    }

    @Override
    public String getFileUrl()
    {
        // Returns the URL's hash key, or an empty string.
        return urlKey;
    }

    @Override
    public String getLocalPath()
    {
        // fileName itself is rewritten, so later calls get the shortened name. For example, a
        // 45-character stem with .pdf becomes its first 40 characters plus .pdf. A name without a
        // dot is never shortened, and each slash becomes a colon.
        String filePathName;
        if (!TextUtils.isEmpty(fileName))
        {
            // 文件名（不含后缀）超过40个字符时截断，保留后缀
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex > -1 && fileName.substring(0, dotIndex).length() > 40)
                fileName = fileName.substring(0, 40) + fileName.substring(dotIndex);

            // 将文件名中的/替换为:
            if (fileName.contains("/"))
            {
                fileName = fileName.replace("/", ":");
            }
        }
        filePathName = fileName;
        return filePathName;
    }

    @Override
    public String getFileSizeText()
    {
        return fileType;
    }

    @Override
    public boolean canOpen()
    {
        return reDownloaded;
    }

    @Override
    public boolean isDownloading()
    {
        return openAfterComplete;
    }

    @Override
    public boolean isTranspondable()
    {
        return defaultStart;
    }

}
