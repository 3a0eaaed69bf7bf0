/*
 * Request codes used to open the gesture and fingerprint pages, plus the minimum gesture length
 * that CreateGestureActivity checks.
 */
package com.quaralia.ui.component.lockpattern.util.constant;

/**
 * 手势锁与指纹锁页面的打开方式（页面的 requestCode 附加值，也用作 startActivityForResult 的请求码）
 */
public class LockPatternConstants {
    /** 启动或回到前台时的锁屏校验：返回键回到桌面 */
    public static final int REQUEST_DEFAULT = 0;
    /**
     * Aliases share values. The three below are all 0, REQUEST_VERIFY is 102, REQUEST_RESET is 103
     * and RESULT_REQUEST_CODE is 104, so a comparison cannot tell an alias from its original.
     */
    public static final int DEFAULT_REQUEST_CODE = REQUEST_DEFAULT;
    public static final int GESTURE_VERIFY_MODE = REQUEST_DEFAULT;
    public static final int FINGER_VERIFY_MODE = REQUEST_DEFAULT;

    /** 设置中创建手势 */
    public static final int CREATE_GESTURE = 101;
    /** 设置中关闭手势：先校验 */
    public static final int CLOSE_GESTURE = 102;
    public static final int REQUEST_VERIFY = CLOSE_GESTURE;
    /** 设置中重设手势：先校验，再创建 */
    public static final int RESET_GESTURE = 103;
    public static final int REQUEST_RESET = RESET_GESTURE;
    /** 设置中开关指纹锁 */
    public static final int FINGER_LOGIN = 104;
    public static final int RESULT_REQUEST_CODE = FINGER_LOGIN;

    /** 手势至少连接的点数 */
    public static final int MIN_POINTS = 4;
}
