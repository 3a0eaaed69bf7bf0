/*
 * Holds shared app-wide values: integer message codes, login type codes, SDK ids, ConfigStorage
 * key names, and bundled asset URLs for the privacy and service pages. Most fields are non-final
 * statics, so any class can reassign them at runtime.
 */
package com.quaralia.workarea.project.utils;

public class Constants {
    /**
     * Integer codes whose meaning is set by the classes that send and receive them.
     */
    public static int CHANGE_MAIN_TAB = 2212;
    public static int LOGIN_SUCCESS = 2213;
    public static int TAB_CHANGE = 12121;

    /**
     * Passed as the app id to WXAPIFactory.createWXAPI in CommonUtils for launching mini programs
     * and for the install check.
     */
    public static String WX_OPEN_ID = "YOUR_WX_APP_ID";

    public static final String DZZJZ_USER = "ejs_dzzjz_user";

    public  static String FACE_APP_ID = "YOUR_FACE_APP_ID";
    public  static String FACE_NAME_ID = "YOUR_FACE_NAME_ID";
    //电子证照配置
    public  static String DZZJZ_PAGE_URL = "dzzjz_page_url";
    /**
     * Despite the _ID suffix, this holds a config key name, like the PAGE_ constants below, which
     * also hold keys rather than URLs.
     */
    public  static String DZZJZ_APP_ID = "dzyyzz_username";

    public static String PAGE_HQZC_URL = "hqzc_page_url";
    public static String PAGE_PERSONCODE_URL = "personal_code_url";
    public static String PAGE_LAGALCODE_URL = "legal_code_url";
    public static String PAGE_AREA_URL = "area_channel_url";
    public static String PAGE_SAFE_URL = "ejs_safe_page_url";
    public static String PAGE_SFGZ_HOST = "nsh_sfgzpage_url";
    public static String PAGE_NSH_HOST = "nsh_facepage_url";
    public static String PAGE_ADDFACTORY_URL = "ejs_addfactory_page_url";
    public static String PAGE_FEEDBACK_URL = "ejs_feedback_url";
    /**
     * Two-digit type codes: "01" for register and "02" for login.
     */
    public static String Register_CODE = "01";
    public static String Login_CODE = "02";

    public static String PAGE_SUKANG_URL = "sukang_code_url";
    public static String PAGE_USERINFO_URL = "userinfo_page_url";


    public final static String key_PrivacyAgree = "PrivacyisAgree";  //记录是否同意过隐私条款

    public static  int APP_SIZE = 9; //获取应用显示个数

    /**
     * Login types read by CommonUtils.initLoginPars. EMP_LOGIN (0) matches none of its branches,
     * so it sends loadtype "32".
     */
    public static int CMCC_LOGIN = 1;
    public static int JSZWFW_LOGIN = 2;
    public static int BINDPHONE_LOGIN = 3;
    public static int EMP_LOGIN = 0;

    public static  int FIXED_APP_SIZE = 4 ; //固定项个数

    public static String PAGE_PERMISSION_HOST = "permission_page_url"; //权限管理跳转页面路径


    public static String PAGE_MESSAGE_URL = "message_page_url"; //消息提醒URL
    //首次安装标志
    public static String FIRST_ADD_TAG = "first_install";

    //升级隐私协议URL
    public static String PRIVACY_URL = "privacy_url";

    public static String PRIVACY_CLAUSE_URL = "file:///android_asset/privacy_clause.html";//初始隐私协议

    public static String PRIVACY_FITST_REFUSE_URL = "service_privacy_refuse_url" ;//首次协议不同意 URL

    public static String PRIVACY_REFUSE_PAGE_URL = "file:///android_asset/service_privacy_refuse.html";//初始隐私协议不同意


    public static String SERVICE_URL = "service_url";

    public static String SERVICE_AGREEMENT_URL = "file:///android_asset/service_agreement.html";

    public static String DISCLAIMER_URL = "disclaimer_url";

    public static String PAGE_ABOUT_URL = "aboutus_url";

    public static String SERVICE_PRIVACY_URL = "file:///android_asset/service_privacy.html";


    public static String ShouldAuth = "shouldAuth";

    public static String PAGE_REALNAME_URL = "ejs_realname_auth_url";

    public static String PAGE_TWO_REALNAME_URL = "ejs_twice_realname_auth_url";

}
