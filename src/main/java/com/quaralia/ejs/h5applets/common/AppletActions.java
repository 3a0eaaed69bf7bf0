/*
 * Holds the built-in menu of applet actions and the hooks that let other modules add actions,
 * observe clicks and intercept them, plus helpers that share an applet as a link message and pin
 * it to the launcher. The static block fills two fixed lists once, when the class is first loaded,
 * using strings from the application context, so that context must already be available.
 * getActions joins the primary list, the secondary list and any provider actions into a fresh list
 * on each call. The provider, click listener and interceptor are single static slots, and each
 * setter replaces the previous value.
 */
package com.quaralia.ejs.h5applets.common;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.view.AppletFragment;
import com.quaralia.ejs.h5applets.view.ShortcutTargetActivity;
import com.quaralia.ejs.h5applets.widget.ShortcutTipDialog;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppletActions {
    /**
     * Single global slot; while it is null, getActions returns only the built-in actions.
     */
    protected static ActionProvider actionProvider;
    /**
     * Stored here for callers to read through the getter; this class never invokes it.
     */
    protected static ActionClickListener actionClickListener;
    /**
     * Stored here for callers to read through the getter; this class never invokes it.
     */
    protected static ActionInterceptor actionInterceptor;
    /**
     * Built once in the static block and shared by every caller; getActions copies it rather than
     * handing it out.
     */
    protected static List<AboutActionBean> primaryActions = new ArrayList<>();
    protected static List<AboutActionBean> secondaryActions = new ArrayList<>();

    static {
        // Titles are resolved at class-load time and stored as plain strings, so later locale
        // changes do not reach them.
        Application application = AppContext.getApplication();
        // Entries are appended in creation order, which sets the menu order: primary ends up as
        // add-usual, intro, share, add-to-work, add-shortcut.
        AboutActionBean addUsualAction = new AboutActionBean(R.id.epth5_user_action_addusual);
        addUsualAction.setIconResid(R.drawable.ic_epth5_addusual);
        addUsualAction.setTitle(application.getString(R.string.epth5_add_uasual));
        addUsualAction.setType(AboutActionBean.USER_ACTION);
        primaryActions.add(addUsualAction);
        AboutActionBean introAction = new AboutActionBean(R.id.epth5_user_action_intro);
        introAction.setIconResid(R.drawable.ic_epth5_intro);
        introAction.setTitle(application.getString(R.string.epth5_intro));
        introAction.setType(AboutActionBean.USER_ACTION);
        primaryActions.add(introAction);
        AboutActionBean shareAction = new AboutActionBean(R.id.epth5_user_action_share);
        shareAction.setIconResid(R.drawable.ic_epth5_share2);
        shareAction.setTitle(application.getString(R.string.epth5_share));
        shareAction.setType(AboutActionBean.USER_ACTION);
        primaryActions.add(shareAction);

        // Secondary order ends up as opinion, problem, reenter, float, check update, setting.
        AboutActionBean suggestAction = new AboutActionBean(R.id.epth5_setting_action_opinion);
        suggestAction.setIconResid(R.drawable.ic_epth5_opinion);
        suggestAction.setTitle(application.getString(R.string.epth5_opinion));
        suggestAction.setType(AboutActionBean.SETTING_ACTION);
        secondaryActions.add(suggestAction);
        AboutActionBean problemAction = new AboutActionBean(R.id.epth5_setting_action_problem);
        problemAction.setIconResid(R.drawable.ic_epth5_problem);
        problemAction.setTitle(application.getString(R.string.epth5_opinion));
        problemAction.setType(AboutActionBean.SETTING_ACTION);
        secondaryActions.add(problemAction);
        AboutActionBean reenterAction = new AboutActionBean(R.id.epth5_setting_action_reenter);
        reenterAction.setIconResid(R.drawable.ic_epth5_reenter);
        reenterAction.setTitle(application.getString(R.string.epth5_reenter));
        reenterAction.setType(AboutActionBean.SETTING_ACTION);
        secondaryActions.add(reenterAction);

        // Float and add-to-work also carry a second icon and title for their selected state.
        AboutActionBean floatAction = new AboutActionBean(R.id.epth5_setting_action_float);
        floatAction.setIconResid(R.drawable.ic_epth5_float2);
        floatAction.setSelectedIconResid(R.drawable.ic_epth5_cancel_float2);
        floatAction.setTitle(application.getString(R.string.epth5_float));
        floatAction.setSelectedTitle(application.getString(R.string.epth5_close_float));
        floatAction.setType(AboutActionBean.SETTING_ACTION);
        secondaryActions.add(floatAction);
        AboutActionBean checkUpdateAction = new AboutActionBean(R.id.epth5_setting_action_check_update);
        checkUpdateAction.setIconResid(R.drawable.ic_epth5_check_update);
        checkUpdateAction.setTitle(application.getString(R.string.epth5_check_update));
        checkUpdateAction.setType(AboutActionBean.SETTING_ACTION);
        secondaryActions.add(checkUpdateAction);

        AboutActionBean addwordAction = new AboutActionBean(R.id.epth5_user_action_addwork);
        addwordAction.setIconResid(R.drawable.iv_epth5_addwork);
        addwordAction.setTitle(application.getString(R.string.epth5_add_to_work));
        addwordAction.setSelectedIconResid(R.drawable.ic_epth5_deletework);
        addwordAction.setSelectedTitle(application.getString(R.string.epth5_remove_from_work));
        addwordAction.setType(AboutActionBean.USER_ACTION);
        primaryActions.add(addwordAction);
        AboutActionBean addShortcutAction = new AboutActionBean(R.id.epth5_user_action_addshortcut);
        addShortcutAction.setIconResid(R.drawable.ic_epth5_add_shortcut);
        addShortcutAction.setTitle(application.getString(R.string.epth5_add_shortcut));
        addShortcutAction.setType(AboutActionBean.USER_ACTION);
        primaryActions.add(addShortcutAction);
        AboutActionBean settingAction = new AboutActionBean(R.id.epth5_setting_action_setting);
        settingAction.setIconResid(R.drawable.ic_epth5_setting);
        settingAction.setTitle(application.getString(R.string.epth5_setting));
        settingAction.setType(AboutActionBean.SETTING_ACTION);
        secondaryActions.add(settingAction);
    }

    /**
     * 发送消息
     *
     * @param fragment AppletFragment
     * @param bean 配置
     */
    public static void sendLinkMessage(AppletFragment fragment, Epth5Bean bean) {
        // 获取可用的消息发送组件
        ICommonInfoProvider provider = ServiceLocator.requireService(ICommonInfoProvider.class);
        // rongy is checked after ccim, so a user with both permissions has the request routed to
        // rongy.
        String requestKey = null;
        if (provider.hasPermission("ccim")) {
            requestKey = "ccim";
        }
        // With neither permission the key stays null, nothing is sent and no feedback is shown.
        if (provider.hasPermission("rongy")) {
            requestKey = "rongy";
        }
        // 存在消息组件
        if (!TextUtils.isEmpty(requestKey)) {
            String description = "";
            IEpth5DetailBean epth5DetailBean = bean.epth5Detail;
            // Always sends method and url; title, description and icon are added only when detail
            // data exists.
            Map<String, String> paramMap = new HashMap<>(5);
            paramMap.put("method", "sendlinkmsg");
            // 详情数据
            if (epth5DetailBean != null) {
                // Title comes from any detail type, but description and icon only from the
                // concrete Epth5DetailBean, so other implementations send a title only.
                paramMap.put("title", epth5DetailBean.getName());
                if (epth5DetailBean instanceof Epth5DetailBean) {
                    // 详情数据
                    description = ((Epth5DetailBean) epth5DetailBean).getDes();
                    String icon = ((Epth5DetailBean) epth5DetailBean).getIcon();
                    paramMap.put("description", description);
                    paramMap.put("icon", icon);
                }
            }
            StringBuilder urlBuilder = new StringBuilder("h5");
            urlBuilder.append("://").append(bean.getAppid());
            if (bean.isDebug()) {
                urlBuilder.append(".debug");
            }
            paramMap.put("url", urlBuilder.toString());
            // 调用服务
            PluginRouter.getInstance().dispatch(fragment.getContext(), requestKey, "provider",
                    "serverOperation", paramMap, null);
        }
    }

    /**
     * 添加快捷方式
     *
     * @param fragment 底层页面
     * @param epth5DetailBean 详情
     */
    public static void addShortcut(AppletFragment fragment, Epth5DetailBean epth5DetailBean) {
        // Both the context and the loaded applet icon are needed; if either is null the user gets
        // a failure toast and nothing is pinned.
        Context context = fragment.getContext();
        Bitmap bitmap = fragment.getAppletIcon();
        if (context != null && bitmap != null) {
            // 构建桌面快捷方式
            IconCompat icon = IconCompat.createWithBitmap(bitmap);
            Bundle extras = new Bundle();
            extras.putString("appid", epth5DetailBean.getAppid());
            // The id is epth5- plus the appid, so pinning the same applet again reuses one id; the
            // appid extra is put on the intent that opens ShortcutTargetActivity.
            pinShortcut(context, "epth5-" + epth5DetailBean
                    .getAppid(), epth5DetailBean.getName(), icon, extras, ShortcutTargetActivity.class);
            // 显示提示
            String userguid = ServiceLocator.requireService(ICommonInfoProvider.class).getUserInfo().optString("userguid");
            // The tip is per user and shown unless the stored flag for this userguid is exactly 1;
            // it appears right after the pin request, without waiting for the launcher's answer.
            String hideTip = ConfigStorage.INSTANCE.getString("hide_shortcut_tip_" + userguid);
            if (!TextUtils.equals(hideTip, "1")) {
                new ShortcutTipDialog().show(fragment.getChildFragmentManager(), "short_cut_tip");
            }
        } else {
            fragment.toast(AppContext.getApplication().getString(R.string.epth5_add_shortcut_failed));
        }
    }

    /**
     * Asks the launcher to pin a shortcut whose VIEW intent opens targetCls with the given extras;
     * shortcutName serves as both short and long label.
     */
    public static void pinShortcut(Context context, String shortcutId, String shortcutName, IconCompat icon, Bundle extras, Class<?> targetCls) {
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Intent intent = new Intent(context, targetCls);
            intent.setAction("android.intent.action.VIEW");
            intent.putExtras(extras);
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, shortcutId).setIcon(icon).setShortLabel(shortcutName).setLongLabel(shortcutName).setIntent(
                    intent).build();
            // 创建快捷方式之后的回调
            Intent shortcutInfoIntent = new Intent(context, AddShortCutReceiver.class);
            // FLAG_UPDATE_CURRENT:If the described PendingIntent already exists, then keep it but replace its extra data with what is in this new Intent.
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, shortcutInfoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The callback PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so every
            // pin request shares one broadcast to AddShortCutReceiver rather than one per
            // shortcut.
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, shortcutCallbackIntent.getIntentSender());
        } else {
            // Launchers that cannot pin shortcuts get only a toast; no other route is tried.
            ToastUtil.showShort(AppContext.getApplication().getString(R.string.epth5_unspport_shortcut));
        }
    }

    /**
     * Replaces any earlier provider; passing null drops custom actions from later getActions
     * results.
     */
    public static void setActionProvider(ActionProvider acProvider) {
        actionProvider = acProvider;
    }

    public static List<AboutActionBean> getActions(Epth5Bean epth5Bean) {
        // A new list is built on each call, so callers can add or remove entries without touching
        // the shared static lists; custom actions always come after the primary and secondary
        // ones.
        List<AboutActionBean> resultList = new ArrayList<>(primaryActions);
        resultList.addAll(secondaryActions);
        if (actionProvider != null) {
            List<AboutActionBean> customActions = actionProvider.provideActions(epth5Bean);
            resultList.addAll(customActions);
        }
        return resultList;
    }

    /**
     * Returns null until a listener has been set.
     */
    public static ActionClickListener getActionClickListener() {
        return actionClickListener;
    }

    public static void setActionClickListener(ActionClickListener actionClickListener) {
        AppletActions.actionClickListener = actionClickListener;
    }

    public static ActionInterceptor getActionInterceptor() {
        return actionInterceptor;
    }

    public static void setActionInterceptor(ActionInterceptor actionInterceptor) {
        AppletActions.actionInterceptor = actionInterceptor;
    }

    /**
     * 提供者
     */
    public interface ActionProvider {
        // 更多操作事件提供者
        List<AboutActionBean> provideActions(Epth5Bean epth5Bean);
    }

    /**
     * 事件拦截器
     */
    public interface ActionInterceptor {
        boolean intercept(Epth5Bean epth5Bean, AboutActionBean actionBean, JsonObject pid);
    }

    /**
     * 事件点击
     */
    public interface ActionClickListener {
        void onActionClick(AppletFragment fragment, Epth5Bean epth5Bean, AboutActionBean bean);
    }
}
