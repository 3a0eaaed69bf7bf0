/*
 * Presenter for a paged list of messages of one type. The constructor reads typeid, typename and
 * type from the hosting fragment's arguments and builds the model from them. start loads the first
 * page, and each list response goes back to the view through refreshView. Clicking an item marks
 * an unread server item read through a plugin call, then opens the item's target: an applet, a
 * custom page, a named activity or a URL. isGetting keeps list requests from overlapping, and
 * lastClickIndex lets updateMessage reload the item that was opened. onDestroy nulls view and
 * control, so callbacks check both before use.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.app.launch.MessageHistoryModelImpl;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageHistoryPresenter implements IMessageHistory.IPresenter {

    protected IMessageHistory.IMessageHistoryModel model;
    protected IMessageHistory.IMessageHistoryView view;
    protected PageHost control;
    protected String typeId;
    protected String typeName;

    public IMessageHistory.IMessageHistoryModel getModel() {
        return model;
    }

    public IMessageHistory.IMessageHistoryView getView() {
        return view;
    }


    public PageHost getControl() {
        return control;
    }


    public int getLastClickIndex() {
        return lastClickIndex;
    }


    public Boolean getGetting() {
        return isGetting;
    }


    public String getTypeId() {
        return typeId;
    }


    public String getTypeName() {
        return typeName;
    }


    /**
     * -1 means no item has been opened. onMsgItemClick sets it, and updateMessage and initData
     * reset it.
     */
    private int lastClickIndex = -1;

    /**
     * True while requestMessageList is in flight. A swipe refresh during a load therefore only
     * resets the page index and starts no second request.
     */
    protected Boolean isGetting = false;

    public MessageHistoryPresenter(PageHost control, IMessageHistory.IMessageHistoryView view) {
        this.control = control;
        this.view = view;
        // The fragment must have an arguments bundle. A missing "type" falls back to -1.
        Bundle bundle = control.getFragment().getArguments();
        typeId = bundle.getString("typeid");
        typeName = bundle.getString("typename");
        int msgTurn = bundle.getInt("type", -1);
        model = new MessageHistoryModelImpl(control.getContext(), typeId, msgTurn);
    }

    @Override
    public void start() {
        initData();
    }

    @Override
    public void onDestroy() {
        // Only the UI references are dropped. The model stays, so late network callbacks still run
        // but skip their UI work.
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void initData() {
        // The type id also serves as the model keyword that onClickNbRight passes to the settings
        // screen.
        model.setKeyword(typeId);
        if (control != null) {
            control.setLeftText(typeName);
        }
        lastClickIndex = -1;
        updateList();
    }

    @Override
    public void updateList() {
        getMoreMsgList();
    }

    @Override
    public void updateMessage() {
        if (lastClickIndex >= 0) {
            // Reloads just the remembered item. A failure is ignored and the list stays as it was.
            model.requestMessages(lastClickIndex, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    refreshView(true);
                }

                @Override
                public void onFailure(int errCode, String errDesc, JsonObject errorData) {
                }
            });
            // Reset right after the request is issued rather than in the callback, so a second
            // call before the response does not request the item again.
            lastClickIndex = -1;
        }
    }

    @Override
    public void onClickNbRight() {
        if (control != null) {
            // The settings screen reports back through its activity result: RESULT_OK after delete
            // and 2 after ignore-all.
            MessageSetActivity.go(control.getFragment(), model.getKeyword(), 1);
        }
    }

    @Override
    public void onMsgItemClick(final int position) {
        // Only the upper bound is checked. The index is remembered even when the item has nothing
        // to open.
        if (position < model.getMessageList().size()) {
            lastClickIndex = position;
            Map<String, Object> item = model.getMessageList().get(position);
            Object pushinfo = item.get("pushinfo");
            String status = item.containsKey("status") ? item.get("status").toString() : "";
            String updateMode = ((item.containsKey("updatemode") ? item.get("updatemode").toString() : ""));
            // status must be exactly the text "0.0", so a zero held as a double counts as unread,
            // while an integer 0 or the string "0" does not trigger the update.
            if (TextUtils.equals("server", updateMode) && TextUtils.equals(status, "0.0")) {
                String messageguid = item.containsKey("messageguid") ? String.valueOf(item.get("messageguid")) : "";
                Map<String, String> params = new HashMap<>(3);
                params.put("method", "setStatusByMessageguid");
                params.put("messageguid", messageguid);
                params.put("status", "1");
                // Sent without a callback, using the application context, so it runs whatever the
                // page state is. The list entry itself is not changed here.
                PluginRouter.getInstance().dispatch(AppContext.getApplication(), "message.provider.serverOperation", params, null);
            }
            if (pushinfo != null && pushinfo instanceof Map) {
                Map<String, Object> pushinfoMap = (Map<String, Object>) pushinfo;
                String aclass = pushinfoMap.containsKey("androidenter") ? pushinfoMap.get("androidenter").toString() : "";
                String clickPageUrl = pushinfoMap.containsKey("url") ? pushinfoMap.get("url").toString() : "";
                String urlType = pushinfoMap.containsKey("urltype") ? pushinfoMap.get("urltype").toString() : "";
                // The branches run in a fixed priority: a parseable applet URI first, then urltype
                // "custom", then a named activity class, then any valid URL.
                Epth5UriBean epth5UriBean = Epth5UriBean.parse(clickPageUrl);
                if (epth5UriBean != null) {
                    AppletLauncher.openAppletByBean(control.getContext(), epth5UriBean, true);
                } else if (TextUtils.equals("custom", urlType)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("pageurl", clickPageUrl);
                    PluginRouter.getInstance()
                            .dispatch(control.getContext(), "ejs.provider.openNewPage", params, null);
                } else if (!TextUtils.isEmpty(aclass)) {
                    try {
                        // The class name comes from the message payload. An unknown name ends in
                        // the catch below and opens nothing.
                        Class clz = Class.forName(aclass);
                        if (clz != null && control != null) {
                            Intent intent = new Intent(control.getContext(), clz);
                            Object params = pushinfoMap.get("params");
                            // params may be a map of extras or a list of {name, value} objects.
                            // List entries that lack either field are skipped, and the values are
                            // stored as their toString text.
                            if (params instanceof Map) {
                                Map<String, String> paramsMap = (Map<String, String>) params;
                                Set<String> set = paramsMap.keySet();
                                for (String key : set) {
                                    intent.putExtra(key, paramsMap.get(key));
                                }
                            } else if (params instanceof List) {
                                List paramList = (List) params;
                                for (Object paramItem : paramList) {
                                    if (paramItem instanceof Map) {
                                        Map map = (Map) paramItem;
                                        if (map.get("name") != null && map.get("value") != null) {
                                            intent.putExtra(map.get("name").toString(), map.get("value").toString());
                                        }
                                    }
                                }
                            }
                            control.getContext().startActivity(intent);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (URLUtil.isValidUrl(clickPageUrl) && control != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("pageurl", clickPageUrl);
                    PluginRouter.getInstance()
                            .dispatch(control.getContext(), "ejs.provider.openNewPage", params, null);
                }
            }
        }
    }


    @Override
    public void onMsgItemLongClick(final int position) {
        // The base menu offers only delete. After success, refreshView redraws from the model's
        // list.
        DialogUtils.showListDialog(control.getContext(),
                new String[]{control.getContext().getString(R.string.delete)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, final int itemIndex) {
                        if (itemIndex == 0) {
                            if (control != null) {
                                control.showLoading();
                            }
                            model.deleteMessage(position, new ResponseCallback() {
                                @Override
                                public void onResponse(Object response) {
                                    if (control != null) {
                                        control.hideLoading();
                                    }
                                    refreshView(true);
                                }

                                @Override
                                public void onFailure(int errCode, String errDesc, JsonObject errorData) {
                                    if (control != null) {
                                        control.hideLoading();
                                        control.setSubtitle(errDesc);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void clearData() {
        model.clearMessages();
    }

    @Override
    public boolean swipeRefresh() {
        // Goes back to page 1 before loading. Returning true tells the caller the refresh was
        // handled.
        model.setPageIndex(1);
        getMoreMsgList();
        return true;
    }

    @Override
    public void getMoreMsgList() {
        if (isGetting) {
            return;
        }
        isGetting = true;
        model.requestMessageList(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (control != null) {
                    control.hideLoading();
                }
                // The flag is cleared before refreshView, so a view that asks for more while it
                // redraws can start the next request.
                isGetting = false;
                refreshView(true);
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errorData) {
                isGetting = false;
                if (control != null) {
                    control.hideLoading();
                    control.setSubtitle(errDesc);
                }
                // The current list is still passed, so the view can keep the items it has while
                // showing the failure.
                refreshView(false);
            }
        });
    }

    @Override
    public void refreshView(boolean isSuccess) {
        // Every response path ends here, so this is also where loading is hidden. Nothing is drawn
        // once onDestroy has run.
        if (view != null && control != null) {
            control.hideLoading();
            view.showMessages(isSuccess, model.isLoadingMore(), model.getMessageList(), model.getPageIndex());
        }
    }

    @Override
    public void setPageIndex(int pageIndex) {
        model.setPageIndex(pageIndex);
    }
}
