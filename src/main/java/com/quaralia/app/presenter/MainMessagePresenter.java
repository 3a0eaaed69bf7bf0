/*
 * Runs a message list screen that mixes notice items and chat items kept as string-keyed maps.
 * Item lists from the model are merged, sorted newest first and shown, and the pinned subset is
 * derived from them; events, taps, long-press menus and remote item updates all feed back into
 * that refresh path. Remote updates call control.initViews before the request and control.onBack
 * in its callbacks. onDestroy nulls view and control and disposes the subscriptions, so callbacks
 * that arrive later check for null before touching either.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.quaralia.app.R;
import com.quaralia.app.common.AppConfig;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.IMainMessage;
import com.quaralia.app.launch.ContactDetailPresenter2;
import com.quaralia.app.launch.MainMessageModel;
import com.quaralia.app.view.MessageHistoryFragment;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.DateFormatUtils;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainMessagePresenter implements IMainMessage.IPresenter {

    /**
     * Every data call goes through this model, which the constructor creates, so each presenter
     * owns its own model instance.
     */
    private final IMainMessage.MainMessageModel model;
    /**
     * Set to null by onDestroy, which is why most callbacks test it before use.
     */
    private IMainMessage.MainMessageView view;
    /**
     * Also set to null by onDestroy; it supplies the Context for resources, dialogs and plugin
     * dispatches.
     */
    private PageHost control;

    /**
     * Holds each subscription made by onRefreshListData so onDestroy can dispose them together; an
     * RxJava CompositeDisposable that is already disposed disposes anything added to it later
     * straight away.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * No data work starts here; callers are expected to call start to load the screen.
     */
    public MainMessagePresenter(PageHost control, IMainMessage.MainMessageView view) {
        this.control = control;
        this.view = view;

        this.model = new MainMessageModel();
    }

    public IMainMessage.MainMessageModel getModel() {
        return model;
    }

    public IMainMessage.MainMessageView getView() {
        return view;
    }

    public PageHost getControl() {
        return control;
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }


    /**
     * Shows the quick-start menus and starts the notice-list stream, then registers push and
     * finally validates the chat service.
     */
    @Override public void start() {
        view.showQuickMenus(model.getQuickStarts());
        updateTipMsg();

        // The two permissions are checked in order, so the second registration is tried only when
        // the first permission is missing, and neither runs when both are missing.
        if (ServiceLocator.requireService(ICommonInfoProvider.class).hasPermission("epointpush")) {
            // 注册推送
            Map<String, String> params = new HashMap<>();
            params.put("method", "registerPush");
            // The dispatch gets a null callback, so the result of registration is never seen here.
            PluginRouter.getInstance().dispatch(control.getContext(), "epointpush.provider.operation", params, null);
        } else if (ServiceLocator.requireService(ICommonInfoProvider.class).hasPermission("push")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "registerXG");
            PluginRouter.getInstance().dispatch(control.getContext(), "push.provider.operation", params, null);
        }

        validateIm();
    }

    @Override
    public void validateIm() {
        // Does nothing unless the session is one of the two chat kinds tested here.
        if (ImSession.getInstance().isCcim() || ImSession.getInstance().isRongy()) {
            model.loadQuickStart(control.getContext(), new ResponseCallback<JsonObject>() {
                @Override public void onResponse(JsonObject data) {
                    // A null response or one without "state" leaves the screen unchanged; "0"
                    // shows the chat state, and any other value loads the chat list and calls
                    // getPCStatus.
                    if (data != null && data.get("state") != null) {
                        if ("0".equals(data.get("state").getAsString())) {
                            view.showImState();
                        } else {
                            updateIMMsg();
                            getPCStatus();
                        }
                    }


                }

                // Failures are ignored, so the screen simply stays as it was.
                @Override public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                }
            });
        }
    }

    /**
     * 刷新列表的数据
     */
    public void onRefreshListData(Observable<List<Map<String, Object>>> dataSource) {
        //region 消息
        Disposable disposable = dataSource.observeOn(Schedulers.io()).map(data -> {
            // The pipeline hops threads: it sorts on an io thread, shows the full list on the main
            // thread, filters on io again, then shows the pinned subset and calls control.onBack
            // and view.onRefresh on the main thread. Sorting happens in place on the emitted list,
            // so an unmodifiable list would make Collections.sort throw and send the flow to the
            // error handler.
            sortList(data);
            return data;
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(data -> {
            view.showMessages(data);
        }).observeOn(Schedulers.io()).map(data -> {
            // Keeps only pinned items; for example an item with istop "1" is kept, while one with
            // no istop key is dropped.
            ArrayList<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : data) {
                if (MessageDataUtil.isTop(item)) {
                    list.add(item);
                }
            }
            return list;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            view.showMenuItems(data);
            control.onBack();
            view.onRefresh();
        }, error -> {
            error.printStackTrace();
            // The error path checks for null, unlike the success path, and shows the error text as
            // the subtitle, or the generic data error string when the text is empty.
            if (control != null && view != null) {
                control.onBack();
                view.onRefresh();

                String message = error.getMessage();
                control.setSubtitle(TextUtils.isEmpty(message) ? control.getContext().getString(R.string.toast_data_get_error) : message);
            }
        });

        // Every call adds one more subscription, so repeated refreshes leave several source
        // streams live until onDestroy.
        disposables.add(disposable);

        //endregion
    }


    /**
     * 获取消息类型
     */
    @Override
    public List<Pair<Integer, String>> getMessageTypes() {
        // Delegates to the model; the presenter adds nothing to the list.
        return model.getTypePairs();
    }

    /**
     * 获取消息类型
     */
    @Override
    public Pair<Integer, String> getTypePair(int state) {
        // Looks up the type pair for a state code through the model.
        return model.getMessageTypePair(state);
    }

    /**
     * 更新头像
     */
    @Override
    public void updateHeadPhoto(boolean isVisible) {
        // On success the view shows its empty page; on failure the server message becomes the
        // subtitle.
        model.updateImStatus(isVisible, new ResponseCallback() {
            @Override
            public void onResponse(Object unused) {
                if (null != view) {
                    view.showEmptyPage();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject netData) {
                if (null != control) {
                    control.setSubtitle(errorMsg);
                }
            }
        });
    }


    @Override
    public void updateTipMsg() {
        // Each emission of observeMessageItems is copied into a new ArrayList, and then the
        // model's current notice items are appended. For example an emission [a, b] with stored
        // items [c] gives [a, b, c], which onRefreshListData then sorts. The copy also means
        // sorting never touches the emitted list.
        onRefreshListData(model.observeMessageItems().map(data -> {
            List<Map<String, Object>> list = new ArrayList<>(data);

            List<Map<String, Object>> messages = model.getMessageItems();
            if (null != messages && !messages.isEmpty()) {
                list.addAll(messages);
            }

            return list;
        }));


    }

    @Override
    public void updateIMMsg() {
        // Same merge as updateTipMsg, but it uses the chat menu stream and the stored chat menus.
        onRefreshListData(model.observeMessageMenus().map(data -> {
            List<Map<String, Object>> list = new ArrayList<>(data);

            List<Map<String, Object>> messages = model.getMessageMenus();
            if (null != messages && !messages.isEmpty()) {
                list.addAll(messages);
            }
            return list;
        }));
    }

    /**
     * 登录IM
     */
    @Override
    public void loginIM() {
        // The success callback calls showLoading and the failure callback calls onDataLoaded; the
        // response body is not read.
        model.loadUnreadCount(control.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject retData) {
                view.showLoading();

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject netData) {
                view.onDataLoaded();
            }
        });
    }

    /**
     * 获取PC登录状态
     */
    @Override
    public void getPCStatus() {
        // Passes the raw response of loadMessageMenus to showPushMessage when the view is still
        // attached; failures are ignored.
        model.loadMessageMenus(control.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject retData) {
                if (view != null) {
                    view.showPushMessage(retData);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject netData) {

            }
        });
    }

    //消息中心的权限变更
    @Override public void onImAuthChange() {
        // Re-reads quick starts from the model, because the set shown depends on permissions.
        view.showQuickMenus(model.getQuickStarts());
    }

    @Override
    public void dealReceivedMessage(EventMessage message) {
        // Handles events by type code. 4098 refreshes notices and then calls getPCStatus, and 4102
        // refreshes notices only. 8193 with no data and a live view clears the stored notice items
        // in place and re-subscribes to the bare notice stream; 8193 in any other case refreshes
        // the chat list instead.
        if (4098 == message.type) {
            updateTipMsg();
            getPCStatus();
        } else if (4102 == message.type) {
            updateTipMsg();
        } else if (8193 == message.type) {
            if (message.data == null && null != view) {
                List<Map<String, Object>> messages = model.getMessageItems();
                if (messages != null) {
                    messages.clear();
                }
                onRefreshListData(model.observeMessageItems());
            } else {
                //更新IM消息
                updateIMMsg();
            }
        } else if (4099 == message.type && message.data != null) {
            // Type 4099 is handled only when it carries data. A topic starting with the
            // common-message prefix refreshes notices, one exact topic name refreshes chats, and
            // other topics are ignored.
            String topic = message.data.get("topic").toString();
            if (topic.startsWith("topic-common-message-")) {
                updateTipMsg();
            } else if ("EpointMsgClientTopic".equals(topic)) {
                //更新IM消息
                updateIMMsg();
            }
        }
    }

    @Override
    public void onClickMessageItem(Map<String, Object> item) {
        // An item counts as a chat item when its map has an "imtype" key, whatever that key's
        // value is.
        if (MessageDataUtil.isIm(item)) {
            onClickImItem(item);
        } else {
            onClickTipItem(item);
        }
    }


    public void onClickTipItem(Map<String, Object> item) {
        String typeId = MessageDataUtil.getTypeId(item);
        String typeName = MessageDataUtil.getTypeName(item);

        // The style comes from stored config, or from the message_show string when the config is
        // empty. "0".endsWith(x) is true only for "0" or "", so a stored "0" opens the history
        // fragment directly; any other stored value goes through the page router with the same two
        // extras.
        String classicStyle = ConfigStorage.INSTANCE.getString(AppConfig.CLASSIC_STYLE_KEY);
        if (TextUtils.isEmpty(classicStyle) ? "0".endsWith(control.getContext().getString(R.string.message_show)) : "0".endsWith(classicStyle)) {
            Bundle bundle = new Bundle();
            bundle.putString("typeid", typeId);
            bundle.putString("typename", typeName);
            FrmFragmentActivity.go(control.getContext(), MessageHistoryFragment.class, bundle);
        } else {
            PageRouter.getsInstance().build("/activity/messagehistory").withString("typeid", typeId).withString("typename", typeName).navigation(control.getContext());
        }
    }

    /**
     * 处理点击Im消息事件
     */
    public void onClickImItem(Map<String, Object> dataModel) {

        // Reads chattype with 0 as the default when it is missing.
        int chatType = MessageDataUtil.getChatType(dataModel);
        //跳转聊天
        Map params = new HashMap<>(4);
        params.put("method", "goChatting");
        params.put("sequenceid", MessageDataUtil.getChatId(dataModel));
        params.put("name", MessageDataUtil.getTypeName(dataModel));
        params.put("usertype", chatType + "");
        // The plugin is addressed by the session's IM type, so the chat page opened depends on
        // which chat service is active.
        PluginRouter.getInstance().dispatch(control.getContext(), ImSession.getInstance().getImType(), "provider", "openNewPage", params, null);

        // Only chat type 1 goes on to be recorded as a recent contact; every other type stops
        // after opening the chat.
        if (chatType != 1) {
            return;
        }

        //添加到recentContact
        final ContactDetailPresenter2 detailPresenter = new ContactDetailPresenter2(control.getContext().getApplicationContext(), "", MessageDataUtil.getChatId(dataModel), false);
        detailPresenter.loadDetail(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Skips all of this if onDestroy ran while the detail request was still pending.
                if (control == null) {
                    return;
                }
                //添加到recentContact
                Map params = new HashMap<>(16);
                params.put("method", "addRecentContact");
                params.putAll(detailPresenter.getContactInfo());
                PluginRouter.getInstance().dispatch(control.getContext(), "contact.provider.localOperation", params, null);
                EventMessage message = new EventMessage(ContactDetailPresenter.RecentUpdate);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                // A failed detail load is only logged, so the chat still opens without the
                // recent-contact entry.
                LogFacade.error("MainMessagePresenter", () -> "onFailure onFailure" + errorMsg);
            }
        });
    }

    @Override
    public void onLongClickMessageItem(Map<String, Object> item) {
        // Routes on the same "imtype" test as onClickMessageItem.
        if (MessageDataUtil.isIm(item)) {
            onLongClickImItem(item);
        } else {
            onLongClickTipItem(item);
        }
    }

    /**
     * 长按IM消息事件
     */
    public void onLongClickImItem(final Map<String, Object> item) {

        String typeName = MessageDataUtil.getTypeName(item);
        boolean isTop = MessageDataUtil.isTop(item);
        String[] items;
        int tips = MessageDataUtil.getTips(item);

        if (null != control) {
            // With no unread tips the menu has two entries: remove, and pin or unpin. Any nonzero
            // tip count adds a third "ignore" entry. The index picked goes to onClickMenu.
            if (tips == 0) {
                items = new String[2];
                items[0] = control.getContext().getString(R.string.msg_remove);
                items[1] = isTop ? control.getContext().getString(R.string.msg_cancel_top) : control.getContext().getString(R.string.msg_top);
            } else {
                items = new String[3];
                items[0] = control.getContext().getString(R.string.msg_remove);
                items[1] = isTop ? control.getContext().getString(R.string.msg_cancel_top) : control.getContext().getString(R.string.msg_top);
                items[2] = control.getContext().getString(R.string.msg_ingnore);
            }

            // The dialog is dismissed before the action runs, so a slow request does not hold the
            // dialog open.
            DialogUtils.showListDialog(control.getContext(), typeName, true, items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    onClickMenu(item, which);
                }
            });
        }
    }

    /**
     * Maps menu indexes for chat items: 0 deletes remotely, 1 takes the top branch of
     * setTopOrNotMessage, and 2 ignores the item; any other index does nothing.
     */
    @Override public void onClickMenu(Map<String, Object> item, int which) {
        if (which == 0) {
            //删除记录
            deleteMessage(true, item);
        } else if (which == 1) {
            //置顶消息
            setTopOrNotMessage(true, item);
        } else if (which == 2) {
            //忽略消息
            ignoreIm(item);

        }
    }

    /**
     * 长按消息中心事件
     */
    public void onLongClickTipItem(final Map<String, Object> item) {
        if (control != null) {
            String typeName = MessageDataUtil.getTypeName(item);
            boolean isTop = MessageDataUtil.isTop(item);
            boolean isEnable = MessageDataUtil.isEnable(item);
            // Notice items always get three entries, and the third reads close or open depending
            // on whether notifications are enabled for that item.
            String[] items = new String[3];

            items[0] = control.getContext().getString(R.string.msg_remove);
            items[1] = isTop ? control.getContext().getString(R.string.msg_cancel_top) : control.getContext().getString(R.string.msg_top);
            items[2] = isEnable ? control.getContext().getString(R.string.msg_notification_close) : control.getContext().getString(R.string.msg_notification_open);

            DialogUtils.showListDialog(control.getContext(), typeName, true, items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Uses the same indexes as onClickMenu but passes false, so each action takes
                    // its notice-item branch; index 2 toggles enabling instead of ignoring.
                    if (which == 0) {
                        //删除记录
                        deleteMessage(false, item);
                    } else if (which == 1) {
                        //置顶消息
                        setTopOrNotMessage(false, item);
                    } else if (which == 2) {
                        setEnable(item);
                    }
                }
            });
        }
    }


    /**
     * 删除的事情
     */
    public void deleteMessage(boolean remote, Map<String, Object> map) {
        // Both branches share this callback: on success the view gets the same map via
        // showMessageDetail, and on failure control.onBack runs and the server message becomes the
        // subtitle.
        ResponseCallback<JsonObject> callback = new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (view != null) {
                    view.showMessageDetail(map);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject netData) {
                if (control != null) {
                    control.onBack();
                    control.setSubtitle(errorMsg);
                }
            }
        };

        // true, from the chat menu, calls model.deleteMessage; false, from the notice menu, calls
        // model.loadMessageDetail.
        if (remote) {
            model.deleteMessage(map, callback);
        } else {
            model.loadMessageDetail(map, callback);
        }
    }


    /**
     * 是否置顶消息
     */
    public void setTopOrNotMessage(boolean top, Map<String, Object> map) {
        // Paired with control.onBack in both callbacks below.
        if (control != null) {
            control.initViews();
        }

        ResponseCallback<JsonObject> callback = new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (control != null && view != null) {
                    control.onBack();
                    view.showMessageItem(map);
                    // The pin flag is read back from the map after showMessageItem, so the view
                    // gets whatever istop value the map holds at that moment.
                    boolean isTop = MessageDataUtil.isTop(map);
                    view.showItemState(map, isTop);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject netData) {
                if (control != null) {
                    control.onBack();
                    control.setSubtitle(errorMsg);
                }
            }
        };

        // The branch depends on the caller's item kind, not on the current pin state: chat items
        // call reportMessage and notice items call markAsRead.
        if (top) {
            model.reportMessage(map, callback);
        } else {
            model.markAsRead(map, callback);
        }

    }


    /**
     * Sends pinMessage for the notice item, wrapping it in initViews and onBack, and redraws the
     * item on success.
     */
    public void setEnable(final Map<String, Object> item) {
        if (control != null) {
            control.initViews();
        }

        model.pinMessage(item, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (control != null && view != null) {
                    control.onBack();
                    view.showMessageItem(item);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject netData) {
                if (control != null) {
                    control.onBack();
                    control.setSubtitle(errorMsg);
                }
            }
        });
    }

    /**
     * 忽略通讯录消息
     */
    public void ignoreIm(final Map<String, Object> item) {
        // Sends unpinMessage for the chat item, with initViews before it and onBack in both
        // callbacks.
        control.initViews();
        model.unpinMessage(item, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (view != null && control != null) {
                    control.onBack();
                    view.showMessageItem(item);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject netData) {
                if (control != null) {
                    control.onBack();
                    control.setSubtitle(errorMsg);
                }
            }
        });
    }

    /**
     * Compares the raw sendtime strings in reverse, so the order is chronological only while all
     * times share one fixed-width format. For example "10:05" sorts before "09:30". An item with
     * no sendtime gives "", which sorts last.
     */
    public void sortList(List<Map<String, Object>> list) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                String time1 = MessageDataUtil.getSendTime(o1, false);
                String time2 = MessageDataUtil.getSendTime(o2, false);
                return time2.compareTo(time1);
            }
        });
    }

    /**
     * 更新普通应用的轻应用，即快捷入口
     */
    @Override
    public void updateAppQuickStart() {
        // Same refresh as onImAuthChange, used when the ordinary app quick starts change.
        view.showQuickMenus(model.getQuickStarts());
    }

    /**
     * 获取未读总数
     */
    @Override
    public int getTips() {
        // Adds up tips from enabled items in both stored lists. For example notice tips 3
        // (enabled) and 2 (isenable "0") plus chat tips 4 give 7.
        int tips = 0;

        List<Map<String, Object>> items = model.getMessageItems();
        if (items != null) {
            for (Map<String, Object> item : items) {
                if (MessageDataUtil.isEnable(item)) {
                    tips += MessageDataUtil.getTips(item);
                }
            }
        }

        List<Map<String, Object>> ims = model.getMessageMenus();
        if (ims != null) {
            for (Map<String, Object> item : ims) {
                if (MessageDataUtil.isEnable(item)) {
                    tips += MessageDataUtil.getTips(item);
                }
            }
        }

        return tips;
    }


    @Override
    public void onDestroy() {
        // View is cleared first, then the subscriptions are disposed, then control, so pending
        // callbacks find nulls and skip their UI work.
        if (view != null) {
            view = null;
        }
        disposables.dispose();
        if (control != null) {
            control = null;
        }
    }

    /**
     * 消息Item数据处理
     */
    public static class MessageDataUtil {
        /**
         * Only key presence matters here; an "imtype" mapped to null still counts as a chat item.
         */
        public static boolean isIm(Map<String, Object> item) {
            return item.containsKey("imtype");
        }

        /**
         * Chat items pick a drawable by chat type, and two types also depend on the session kind.
         * Any unlisted type, including 1, returns 0. Every non-chat item gets the same default
         * icon.
         */
        public static int getHeadIcon(Map<String, Object> item) {
            if (isIm(item)) {
                int type = getChatType(item);
                switch (type) {
                    case 2://群消息
                        return R.mipmap.img_flock_head_bg;
                    case 3:
                        return R.mipmap.img_group_head_bg;
                    case 5://定向发送
                        return R.mipmap.img_multi_sent_head_bg;
                    case 6://视频会议
                        return R.mipmap.img_video_meeting_head_bg;
                    case 7://我的电脑
                        return ImSession.getInstance().isRongy() ? R.drawable.rce_file_help : R.mipmap.img_im_recent_my_pc_icon;
                    case 9://好友申请
                        return R.mipmap.img_friend_apply_head_bg;
                    case 10://群申请
                        return ImSession.getInstance().isRongy() ? R.mipmap.rce_group_approval_icon : R.mipmap.img_im_group_apply_head_bg;
                    default:
                        return 0;
                }
            }

            return R.mipmap.img_apply_normal;
        }

        /**
         * Returns the nested "pushinfo" map, or an empty map so callers can look inside it without
         * a null check.
         */
        public static Map<String, Object> getPushInfo(Map<String, Object> item) {
            Map pushInfo = findValue(item, "pushinfo");
            return pushInfo == null ? Collections.emptyMap() : pushInfo;
        }


        /**
         * Takes "icon" from the item or its pushinfo, or else from the shared headers map keyed by
         * chat id. It never returns null, using "" when nothing is found.
         */
        public static String getIcon(Map<String, Object> item) {
            String icon = getValue(item, "icon");
            if (TextUtils.isEmpty(icon)) {
                String chatId = getChatId(item);

                if (TextUtils.isEmpty(icon) && !TextUtils.isEmpty(chatId)) {
                    icon = ServiceLocator.requireService(ICommonInfoProvider.class).getHeaders().get(chatId);
                }
            }

            return icon == null ? "" : icon;
        }


        /**
         * Chat items use "content" from the top level only; notice items use "title" from pushinfo
         * only.
         */
        public static String getContent(Map<String, Object> item) {
            String content = isIm(item) ? findValue(item, "content") : findValue(getPushInfo(item), "title");
            if (content != null) {
                return content;
            }

            return "";
        }

        /**
         * Formats sendtime found at the top level or in pushinfo, and returns "" when it is
         * absent.
         */
        public static String getFormattedSendTime(Map<String, Object> item) {
            String sendTime = getValue(item, "sendtime");
            if (sendTime != null) {
                return DateFormatUtils.format(sendTime);
            }

            return "";
        }

        /**
         * With formatter false it returns the raw string that sortList compares.
         */
        public static String getSendTime(Map<String, Object> item, boolean formatter) {
            String sendTime = getValue(item, "sendtime");
            if (sendTime != null) {
                return formatter ? DateFormatUtils.format(sendTime) : sendTime;
            }

            return "";
        }

        /**
         * A missing tips value counts as 0; other values go through toIntWithDefault with 0 as the
         * fallback argument.
         */
        public static int getTips(Map<String, Object> item) {
            Object tips = getValue(item, "tips");
            if (tips == null) {
                return 0;
            } else {
                return StringUtil.toIntWithDefault(tips, 0);
            }
        }

        /**
         * A missing isenable counts as enabled; otherwise the item is enabled only when the value
         * converts to 1, with 1 as the fallback argument.
         */
        public static boolean isEnable(Map<String, Object> item) {
            Object isenable = getValue(item, "isenable");
            if (isenable == null) {
                return true;
            } else {
                return 1 == StringUtil.toIntWithDefault(isenable, 1);
            }
        }

        /**
         * Unlike isEnable, a missing istop means not pinned; a present value is tested against 1.
         */
        public static boolean isTop(Map<String, Object> item) {
            Object isTop = getValue(item, "istop");
            if (isTop == null) {
                return false;
            } else {
                return 1 == StringUtil.toIntWithDefault(isTop, 1);
            }
        }

        public static int getChatType(Map<String, Object> item) {
            // Looks only at the top level and casts the value to String before converting it.
            return StringUtil.toIntWithDefault((String) findValue(item, "chattype"), 0);
        }

        /**
         * Returns "" rather than null, so callers can pass it straight into bundles and plugin
         * params.
         */
        public static String getChatId(Map<String, Object> item) {
            String chatId = findValue(item, "chatid");
            if (chatId != null) {
                return chatId;
            }
            return "";
        }

        /**
         * Top level only; "" when absent.
         */
        public static String getTypeId(Map<String, Object> item) {
            String typeId = findValue(item, "typeid");
            if (typeId != null) {
                return typeId;
            }
            return "";
        }

        public static String getTypeName(Map<String, Object> item) {
            // Prefers "typename" and falls back to "title", both at the top level.
            String typeName = findValue(item, "typename", "title");
            if (typeName != null) {
                return typeName;
            }
            return "";
        }

        /**
         * Searches the top level first and pushinfo second. The cast is unchecked, so the caller's
         * target type must match the stored value.
         */
        public static <T> T getValue(Map<String, Object> map, String... keys) {
            Object data = findValue(map, keys);
            if (data == null) {
                data = findValue(getPushInfo(map), keys);
            }

            return (T) data;
        }

        /**
         * Returns the value of the first listed key that maps to non-null; for example keys
         * ("typename", "title") with only title "Notice" present give "Notice". A null map gives
         * null.
         */
        public static <T> T findValue(Map<String, Object> map, String... keys) {
            if (map != null) {
                for (String key : keys) {
                    Object data = map.get(key);
                    if (data != null) {
                        return (T) data;
                    }
                }
            }

            return null;
        }
    }
}
