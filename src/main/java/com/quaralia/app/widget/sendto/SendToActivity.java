package com.quaralia.app.widget.sendto;

import android.app.Activity;

import com.quaralia.app.R;
import com.quaralia.pagerouter.core.PageRouter;

/**
 * The send-to screen (contacts part, A.C14, on the person chooser) is not in the build yet: this holds only what
 * the splash uses of it, opening it for a file shared into the app. The contacts part's screen replaces this file.
 */
public class SendToActivity {
    /**
     * 启动dialog Activity
     *
     * @param activity
     */
    public static void go(Activity activity) {
        // The IM type must be saved as appId before navigating, because sendTo dispatches to it.
        // The caller is finished and slides out.
        SendToManager.getInstance().saveAppId();
        PageRouter.getsInstance().build("/activity/sendto").navigation(activity);
        activity.finish();
        activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    public static void openSendTo(Activity activity) {
        PageRouter.getsInstance().build("/activity/sendto").navigation(activity);
        activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }
}
