/*
 * Presenter for the contacts directory page. It loads dimension sections through
 * DimensionRepository and pushes them to ContactListFragment, and it opens the IM chat and group
 * pages through the plugin router. view and fragment are set at construction and cleared by
 * detach. The callbacks that touch the UI check these references first, so responses arriving
 * after the page closes change nothing on screen.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录主页 presenter
 */
public class NewContactPresenter {
    PageHost view;
    ContactListFragment fragment;
    DimensionRepository model;
    /**
     * Resolved through the service locator when the presenter is created; openChat reads the
     * current user's extra JSON from it.
     */
    private ICommonInfoProvider contactInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    public NewContactPresenter(PageHost view, ContactListFragment fragment) {
        this.view = view;
        this.fragment = fragment;
        this.model = new DimensionRepository();
    }

    /**
     * 存在 im 服务时打开我的设备会话
     */
    public void openChat() {
        // Does nothing unless an IM type is present, and the request goes to that IM plugin's
        // provider.
        if (ImSession.getInstance().hasImType()) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "goChatting");
            // Keys missing from the extra JSON become empty strings through optString.
            param.put("sequenceid", contactInfoProvider.getExtraJson().optString("sequenceid"));
            param.put("name", contactInfoProvider.getExtraJson().optString("displayname"));
            param.put("usertype", "7");
            PluginRouter.getInstance().dispatch(view.getContext(), ImSession.getInstance().getImType(), "provider", "openNewPage", param, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    // A failed open shows the plugin's error message as the page subtitle.
                    if (view != null) {
                        view.setSubtitle(errorMsg);
                    }
                }
            });
        }
    }

    public void loadContacts() {
        model.requestDimensionList(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                if (fragment != null) {
                    // After a successful request the list is read from the repository rather than
                    // parsed from the response here.
                    List<DimensionBean> dimensions = model.getDimensions();
                    fragment.showDimensions(dimensions);
                    // The refresh spinner is finished on both paths, so a pull never stays
                    // spinning.
                    fragment.finishRefresh();
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (fragment != null) {
                    fragment.finishRefresh();
                }
            }
        });
    }

    public void openMyChatGroups() {
        // With chat enabled, the IM login state is checked before opening the groups page; without
        // chat, the page opens directly.
        if (ImSession.getInstance().isChatEnabled()) {
            Map<String, String> param = new HashMap<>(1);
            param.put("method", "getLoginState");
            if (view != null) {
                PluginRouter.getInstance().dispatch(AppContext.getApplication(), ImSession.getInstance().getImType(), "provider", "serverOperation", param, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        if (view != null && response != null && response.get("state") != null) {
                            // Only a state of exactly "0" blocks opening and any other state opens
                            // the page, while a null response or a missing state does nothing.
                            if ("0".equals(response.get("state").getAsString())) {
                                //当前用户未登录IM
                                ToastUtil.showShort(view.getContext().getString(R.string.org_im_unlogin));
                            } else {
                                PageRouter.getsInstance().build("/activity/contactMyChatGroupActivity")
                                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        // A failed state check gets the same not-logged-in message.
                        if (view != null) {
                            ToastUtil.showShort(view.getContext().getString(R.string.org_im_unlogin));
                        }
                    }
                });
            }
        } else {
            if (view != null) {
                PageRouter.getsInstance().build("/activity/contactMyChatGroupActivity")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation();
            }
        }
    }

    public void detach() {
        // Clearing both references turns pending callbacks into no-ops, because each one that
        // updates the UI checks them first.
        if (view != null) {
            view = null;
        }
        if (fragment != null) {
            fragment = null;
        }
    }
}
