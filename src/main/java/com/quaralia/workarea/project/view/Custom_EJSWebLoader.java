/*
 * Extends the web loader so its window cannot be captured and shows at full brightness while the
 * page is in the foreground. Creation and restart save the system brightness and raise the window
 * to the maximum. Stopping applies the saved value back to the window.
 */
package com.quaralia.workarea.project.view;

import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.quaralia.ejs.view.EJSWebLoader;

public class Custom_EJSWebLoader extends EJSWebLoader {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        changeScreenBrightness(true);
    }

    /**
     * 设置屏幕亮度
     *
     * @param brightness screenBrightness = brightness / 255.0f;android:screenBrightness 值的范围从 0（黑暗）到 1（明亮）
     */
    public void setAppScreenBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Maps 0-255 onto the window's 0.0-1.0 range: 255 gives 1.0, and 128 gives about 0.502.
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        changeScreenBrightness(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        changeScreenBrightness(false);
    }

    private int bright;

    /**
     * 改变屏幕亮度
     */
    public void changeScreenBrightness(boolean increase) {
        if (increase) { // 增加
            // The system setting is read before overriding, so the saved value is the user's
            // brightness, not this window's override.
            bright = getScreenBrightness();
            setAppScreenBrightness(255);
        } else if (bright > 0) {
            setAppScreenBrightness(bright);
        }
    }

    /**
     * 获取当前屏幕亮度
     */
    public int getScreenBrightness() {
        // Falls back to 125 when the system setting is missing.
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }
}
