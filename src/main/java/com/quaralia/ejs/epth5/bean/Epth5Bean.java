/*
 * Holds what one H5 container launch needs: a page path, extra data, the parsed launch URI, the
 * app detail and a navigation style config. getAppid and isDebug read the parsed URI first and
 * fall back to the detail or to a fixed default. isSameAppid builds on getAppid. Cloning copies
 * both nested beans, so a copy can be changed without touching the original.
 */
package com.quaralia.ejs.epth5.bean;

import android.text.TextUtils;

import com.quaralia.ejs.h5applets.bean.NavStyleConfig;

import java.io.Serializable;
import java.util.Objects;

public class Epth5Bean implements Serializable, Cloneable {

    public String path = "";
    public String extraData = "";

    public Epth5UriBean epth5UriBean;// h5容器打开的url信息解析出的数据
    public IEpth5DetailBean epth5Detail;// 应用详情数据
    public NavStyleConfig navStyleConfig;

    /**
     * Appid comes from epth5UriBean when present, otherwise from epth5Detail, and is "" when both
     * are null; an empty URI appid is returned as is and does not fall back to the detail.
     */
    public String getAppid() {
        if (epth5UriBean != null) {
            return epth5UriBean.getAppid();
        } else if (epth5Detail != null) {
            return epth5Detail.getAppid();
        }
        return "";
    }

    /**
     * With no parsed URI the bean counts as debug.
     */
    public boolean isDebug() {
        if (epth5UriBean != null) {
            return epth5UriBean.isDebug();
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Epth5Bean epth5Bean = (Epth5Bean) o;
        // navStyleConfig takes no part in equality or in hashCode.
        return path.equals(epth5Bean.path) && extraData.equals(epth5Bean.extraData) && Objects.equals(epth5UriBean, epth5Bean.epth5UriBean) && Objects.equals(epth5Detail, epth5Bean.epth5Detail);
    }

    /**
     * A bean whose own appid is empty never matches, even another bean with an empty appid (both
     * "" gives false); a null argument also gives false.
     */
    public boolean isSameAppid(Epth5Bean epth5Bean) {
        String appid = getAppid();
        if (TextUtils.isEmpty(appid)) {
            return false;
        }
        if (epth5Bean != null) {
            return TextUtils.equals(appid, epth5Bean.getAppid());
        }
        return false;
    }

    @Override
    public String toString() {
        return "Epth5Bean{" + "path='" + path + '\'' + ", extraData='" + extraData + '\'' + ", epth5UriBean=" + epth5UriBean + ", epth5Detail=" + epth5Detail + '}';
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, extraData, epth5UriBean, epth5Detail);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so navStyleConfig stays shared with the original
        // while the two nested beans are replaced by their own clones.
        Object obj = super.clone();
        if (obj instanceof Epth5Bean) {
            Epth5Bean bean = (Epth5Bean) obj;
            if (epth5Detail != null) {
                bean.epth5Detail = (IEpth5DetailBean) epth5Detail.clone();
            }
            if (epth5UriBean != null) {
                bean.epth5UriBean = (Epth5UriBean) epth5UriBean.clone();
            }
        }

        return obj;
    }
}
