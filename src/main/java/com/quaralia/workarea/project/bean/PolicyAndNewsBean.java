/*
 * Read-only holder for a response carrying a code, text, and recommended publish and policy lists
 * with their totals. There are no setters, so the fields keep their defaults unless filled by
 * other means.
 */
package com.quaralia.workarea.project.bean;

import java.util.List;

public class PolicyAndNewsBean {

    private int code;
    /**
     * The publish total is an int but the policy total is a String, so the two counts are read
     * differently.
     */
    private int publishtotalnum;
    private String policytotalnum;
    private String text;
    private List<CardInfoBean> publishlist;//推荐资讯
    private List<CardPolicyBean> policylist;// 推荐政策

    public int getCode() {
        return code;
    }

    public List<CardInfoBean> getPublishlist() {
        return publishlist;
    }

    public List<CardPolicyBean> getPolicylist() {
        return policylist;
    }

    public int getPublishtotalnum() {
        return publishtotalnum;
    }

    public String getPolicytotalnum() {
        return policytotalnum;
    }

    public String getText() {
        return text;
    }

}
