/*
 * Person-picker screen where the user chooses where the pending shared file goes. Without an IM
 * type it skips the picker, opens the file manager and closes; otherwise it creates a
 * SendToPresenter and turns the back icon into a cancel text. refreshView is what the picker calls
 * after a selection: a first chosen user carrying the send_to_my_computer marker sends to my
 * computer, and any other selection goes to sendFile. go records the target appId before opening
 * this page and closes the caller, while openSendTo only opens it.
 */
package com.quaralia.app.widget.sendto;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.LinkedHashSet;

/**
 * 回话选择人员Activity
 */
public class SendToActivity extends ChoosePersonActivity {
    private SendToPresenter presenter2;

    @Override
    public void initView() {
        //没有IM时不选择联系人、群，显示本机上的文件管理器
        if (!ImSession.getInstance().hasImType()) {
            // super.initView is skipped and presenter is left null; openFileManager finishes this
            // activity.
            presenter = null;
            SendToManager.getInstance().openFileManager(this);
            return;
        }
        super.initView();
        // Held in both fields so base-class code uses it and refreshView can call its send
        // methods. Constructing it starts the token check and IM login at once.
        presenter = presenter2 = (SendToPresenter) FactoryHolder.presenterPool.create("SendToPresenter", pageControl,
                this);
        pageControl.getNbBar().hideBackIcon();
        pageControl.getNbBar().getViewHolder().leftText1.setText(getString(R.string.cancel));
        pageControl.getNbBar().getViewHolder().leftText1.setVisibility(View.VISIBLE);
    }

    @Override
    public void initBuilder() {
        builder = ChoosePersonBuilder.fromActivity(this).setOuOnly(true).applyDefaults();
    }

    @Override
    public void setTitle(String title) {
        // The passed title is ignored, so the page always shows sendto_title.
        this.pageControl.setTitle(getString(R.string.sendto_title));
    }

    @Override
    public void onNbLeft(View last) {
        super.onNbLeft(last);
        if (last == pageControl.getNbBar().getViewHolder().leftText1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        //清空待分享文件路径
        if (ImSession.getInstance().hasImType()) {
            SendToManager.getInstance().clearFilePath();
        }
        super.onDestroy();
    }

    @Override
    public void refreshView() {
        //如果选择我的电脑，则直接分享到我的电脑，否则分享给对应的人或群
        LinkedHashSet<UserBean> choosedUsers = getChoosedUsers();
        // Only the first selected user is checked, so the marker is recognised only when it is the
        // first entry, as SendToFragment arranges.
        if (choosedUsers != null && choosedUsers.size() > 0
                && TextUtils.equals(choosedUsers.iterator().next().userguid, "send_to_my_computer")) {
            presenter2.sendToMyComputer();
        } else {
            presenter2.sendFile(choosedUsers, getChoosedChatGroups());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close, including cancel and a successful send, replacing the default exit
        // animation.
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_bottom);
    }

    /**
     * 启动dialog Activity
     * 
     * @param activity
     */
    public static void go(Activity activity) {
        SendToManager.getInstance().saveAppId();
        PageRouter.getsInstance().build("/activity/sendto").navigation(activity);
        // The caller is closed right after navigation, so the page that started the share does not
        // stay behind.
        activity.finish();
        activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    /**
     * 启动dialog Activity
     * 
     * @param activity
     */
    public static void openSendTo(Activity activity) {
        // Unlike go, this does not save appId, so the plugin target is whatever was last saved,
        // which is empty initially.
        PageRouter.getsInstance().build("/activity/sendto").navigation(activity);
        activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }
}
