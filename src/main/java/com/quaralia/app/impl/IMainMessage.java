/*
 * Declares presenter, view and model contracts for the main message tab. It covers quick-start
 * menus, the message list, IM status and per-message actions such as pin, delete, read and report.
 * Messages are Map<String, Object> rows, and message types are Integer-String pairs. The model
 * offers snapshot getters alongside RxJava Observables for the same lists.
 */
package com.quaralia.app.impl;

import android.content.Context;
import android.util.Pair;

import io.reactivex.Observable;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.ui.baseactivity.control.BasePresenter;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface IMainMessage {
    interface IPresenter extends BasePresenter {
        void updateAppQuickStart();

        void loginIM();

        void validateIm();

        void onImAuthChange();

        void updateIMMsg();

        void getPCStatus();

        /**
         * Each type is an Integer code paired with a String. getTypePair looks one up by code.
         */
        List<Pair<Integer, String>> getMessageTypes();

        int getTips();

        /**
         * isLogin tells the head-photo update which login state to reflect.
         */
        void updateHeadPhoto(boolean isLogin);

        void updateTipMsg();

        /**
         * Clicks, long clicks and menu actions all receive the selected message as its map.
         */
        void onClickMessageItem(Map<String, Object> selectedData);

        /**
         * Incoming events arrive as EventMessage objects.
         */
        void dealReceivedMessage(EventMessage message);

        void onLongClickMessageItem(Map<String, Object> selectedData);

        /**
         * myPosition accompanies the selected message for the menu action.
         */
        void onClickMenu(Map<String, Object> selectedData, int myPosition);

        Pair<Integer, String> getTypePair(int pairCode);

        void onDestroy();
    }

    interface MainMessageView {
        void showMessageDetail(Map<String, Object> selectMessage);

        void showLoading();

        void showMessages(List<Map<String, Object>> messageData);

        void onDataLoaded();

        void showMenuItems(List<Map<String, Object>> appQuickStartMenu);

        /**
         * isStick carries the pinned state to show for the item.
         */
        void showItemState(Map<String, Object> selectMsgData, boolean isStick);

        void showMessageItem(Map<String, Object> message);

        void showQuickMenus(List<QuickBean> quickstart);

        /**
         * A push message is handed over as a raw JsonObject.
         */
        void showPushMessage(JsonObject message);

        void showImState();

        void showEmptyPage();

        void onRefresh();
    }

    interface MainMessageModel {
        void loadQuickStart(Context context, ResponseCallback<JsonObject> responseCallback);

        List<QuickBean> getQuickStarts();

        void loadMessageMenus(Context context, ResponseCallback<JsonObject> responseCallback);

        List<Map<String, Object>> getMessageMenus();

        /**
         * Offers the menus as an Observable next to the getMessageMenus snapshot.
         */
        Observable<List<Map<String, Object>>> observeMessageMenus();

        void loadUnreadCount(Context context, ResponseCallback<JsonObject> responseCallback);

        List<Map<String, Object>> getMessageItems();

        /**
         * Offers the messages as an Observable next to the getMessageItems snapshot.
         */
        Observable<List<Map<String, Object>>> observeMessageItems();

        /**
         * Takes an online flag and reports through a raw ResponseCallback.
         */
        void updateImStatus(boolean isOnline, ResponseCallback responseCallback);

        void loadMessageDetail(Map<String, Object> selectedData, ResponseCallback<JsonObject> responseCallback);

        /**
         * Each message action takes the selected message map and returns a JsonObject.
         */
        void pinMessage(Map<String, Object> selectedData, ResponseCallback<JsonObject> responseCallback);

        void unpinMessage(Map<String, Object> selectedData, ResponseCallback<JsonObject> responseCallback);

        void deleteMessage(Map<String, Object> selectedData, ResponseCallback<JsonObject> responseCallback);

        void markAsRead(Map<String, Object> selectedData, ResponseCallback<JsonObject> responseCallback);

        void reportMessage(Map<String, Object> selectedData, ResponseCallback<JsonObject> responseCallback);

        /**
         * Mirrors the presenter's getTypePair and getMessageTypes on the model side.
         */
        Pair<Integer, String> getMessageTypePair(int pairCode);

        List<Pair<Integer, String>> getTypePairs();
    }
}
