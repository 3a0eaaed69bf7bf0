/*
 * Parses an "h5" or "local" launch URI into appid, debug flag, tag, path, fragment, query and a
 * combined index page, and keeps the raw string. parse is the only code that splits the URI. The
 * setters let callers adjust parts afterwards, but setting path, anchorPath or query does not
 * rebuild indexPage. isCardDebug combines the debug flag with the "type" query parameter.
 */
package com.quaralia.ejs.epth5.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

public class Epth5UriBean implements Serializable, Cloneable {

    public static final String INDEX_PAGE_NORMAL = "normal_indexPage";
    @Deprecated
    public static final String INDEX_PAGE_LOCAL = "local_indexPage";

    //appId
    protected String appid = "";
    //是否调试
    protected boolean isDebug = false;
    //h5Tag, 例如 ".debug" 或 ".workflow"
    protected String epth5Tag = "";
    //indexPage类型
    @Deprecated
    protected String indexPageType = INDEX_PAGE_NORMAL;
    // uri的path
    protected String path = "";
    //#后面的内容
    protected String anchorPath = "";
    //？后的内容
    protected String query = "";
    //由path、#后内容和query拼接成的页面地址
    protected String indexPage = "";
    // type用于判断是否是 debug 下的card
    protected String type = "";
    //原始uri字符串
    protected String rawUri = "";

    public static Epth5UriBean parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            // 去掉开头的 BOM
            if (url.startsWith("\uFEFF")) {
                // Without this the scheme would begin with the BOM and fail both the "h5" and
                // "local" checks.
                url = url.substring(1);
            }
            try {
                Uri uri = Uri.parse(url);
                if (uri != null && "h5".equalsIgnoreCase(uri.getScheme())) {
                    Epth5UriBean epth5UriBean = new Epth5UriBean();
                    String appid = uri.getAuthority();
                    if (!TextUtils.isEmpty(appid)) {
                        // Suffixes are matched case-insensitively, but the cut keeps the rest in
                        // its original case. 6 and 9 are the lengths of ".debug" and ".workflow",
                        // so "Demo.DEBUG" becomes "Demo".
                        if (appid.toLowerCase().endsWith(".debug")) {
                            epth5UriBean.isDebug = true;
                            appid = appid.substring(0, appid.length() - 6);
                            epth5UriBean.epth5Tag = ".debug";
                        } else if (appid.toLowerCase().endsWith(".workflow")) {
                            epth5UriBean.isDebug = false;
                            appid = appid.substring(0, appid.length() - 9);
                            epth5UriBean.epth5Tag = ".workflow";
                        } else {
                            epth5UriBean.isDebug = false;
                        }
                        epth5UriBean.appid = appid;
                        StringBuilder indexPageBuilder = new StringBuilder();
                        String path = uri.getPath();
                        epth5UriBean.path = path;
                        indexPageBuilder.append(path);
                        // The encoded fragment is stored, so percent escapes stay as they are in
                        // anchorPath and in indexPage.
                        String encodedFragment = uri.getEncodedFragment();
                        if (!TextUtils.isEmpty(encodedFragment)) {
                            epth5UriBean.setAnchorPath(encodedFragment);
                            indexPageBuilder.append('#');
                            indexPageBuilder.append(encodedFragment);
                        }
                        // Presence is tested on the decoded query and the decoded form goes into
                        // query, but indexPage gets the encoded form. The fragment is placed
                        // before the query in indexPage even though it follows the query in the
                        // URI.
                        String query = uri.getQuery();
                        if (!TextUtils.isEmpty(query)) {
                            epth5UriBean.setQuery(query);
                            // path 拼接query
                            indexPageBuilder.append("?");
                            indexPageBuilder.append(uri.getEncodedQuery());
                        }
                        if (!TextUtils.isEmpty(indexPageBuilder)) {
                            epth5UriBean.setIndexPage(indexPageBuilder.toString());
                        }

                        // type is null when the parameter is missing, which makes isCardDebug
                        // false.
                        String type = uri.getQueryParameter("type");
                        epth5UriBean.type = type;
                        epth5UriBean.indexPageType = Epth5UriBean.INDEX_PAGE_NORMAL;
                        epth5UriBean.rawUri = url;
                        return epth5UriBean;
                    }
                } else if (uri != null && "local".equalsIgnoreCase(uri.getScheme())) {
                    Epth5UriBean epth5UriBean = new Epth5UriBean();
                    epth5UriBean.indexPage = url;
                    epth5UriBean.indexPageType = Epth5UriBean.INDEX_PAGE_LOCAL;
                    epth5UriBean.rawUri = url;
                    return epth5UriBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Needs both the .debug suffix and a type of exactly "card".
     */
    public boolean isCardDebug() {
        return isDebug && TextUtils.equals(type, "card");
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public String getEpth5Tag() {
        return epth5Tag;
    }

    public String getIndexPage() {
        return indexPage;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAnchorPath() {
        return anchorPath;
    }

    public void setAnchorPath(String anchorPath) {
        this.anchorPath = anchorPath;
    }

    public String getQuery() {
       return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setIndexPage(String indexPage) {
        this.indexPage = indexPage;
    }

    public String getIndexPageType() {
        return indexPageType;
    }

    public String getRawUri() {
        return rawUri;
    }

    @Override
    public String toString() {
        return "Epth5UriBean{" +
                "appid='" + appid + '\'' +
                ", isDebug=" + isDebug +
                ", epth5Tag='" + epth5Tag + '\'' +
                ", indexPageType='" + indexPageType + '\'' +
                ", path='" + path + '\'' +
                ", anchorPath='" + anchorPath + '\'' +
                ", query='" + query + '\'' +
                ", indexPage='" + indexPage + '\'' +
                ", type='" + type + '\'' +
                ", rawUri='" + rawUri + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Epth5UriBean that = (Epth5UriBean) o;
        // path, anchorPath, query, type and rawUri are not compared; indexPage already carries
        // path, fragment and query as parse builds them. hashCode uses the same five fields.
        return isDebug == that.isDebug && appid.equals(that.appid) && epth5Tag.equals(that.epth5Tag) && indexPageType.equals(that.indexPageType) && indexPage.equals(that.indexPage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appid, isDebug, epth5Tag, indexPageType, indexPage);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every field is a String or a boolean, so the shallow copy shares nothing that can
        // change.
        return super.clone();
    }
}
