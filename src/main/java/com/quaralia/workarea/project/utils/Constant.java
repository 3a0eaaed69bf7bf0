/*
 * Shared constants: three integer codes, two registration and login codes, and string keys used to
 * look up page links. The fields are static but not final, so any code can reassign them at
 * runtime. They also can't serve as switch case labels.
 */
package com.quaralia.workarea.project.utils;

public class Constant {
    /**
     * The three integer codes differ from each other, so a receiver can compare them to tell
     * events apart.
     */
    public static int TAB_CHANGE = 12121;
    public static int CHANGE_MAIN_TAB = 2212;
    public static int LOGIN_SUCCESS = 2213;

    public static String Register_CODE = "01";
    public static String Login_CODE = "02";

    public static String SERVICE_URL = "service_url";
    public static String PRIVACY_URL = "privacy_url";

    public static String PAGE_REALNAME_URL = "ejs_realname_auth_url";
    public static String PAGE_SAFE_URL = "ejs_safe_page_url";
    public static String PAGE_USERINFO_URL = "userinfo_page_url";//配置的个人信息
    public static String ShouldAuth = "shouldAuth";//是否需要进行实名认证
    public static String PAGE_HQZC_URL  = "hqzc_page_url";//政策问答链接
    public static String PAGE_MESSAGE_URL  = "message_page_url";//消息中心链接

    public static String PAGE_ADDFACTORY_URL  = "ejs_addfactory_page_url";//移动政务申请
}
