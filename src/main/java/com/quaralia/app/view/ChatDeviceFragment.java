/*
 * Hosts a screen with one chat button that asks the plugin router to open a chat page in the
 * messaging package named by the current IM session. The request carries the sequence id and
 * display name from the common info provider's extra JSON. onActivityCreated inflates the layout,
 * and initLayout then styles the page host and wires the button. The static startChatting does the
 * dispatch and writes any failure message into the subtitle of the host it was given.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.common.ImSession;
import com.quaralia.app.databinding.ChatDeviceBinding;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ChatDeviceFragment extends BaseActivity {

    protected ChatDeviceBinding binding;

    public static ChatDeviceFragment openChatDevice() {
        // Navigates to the route with pageStyle -1 and casts the router's result to this class, so
        // the route must resolve to a ChatDeviceFragment or a null result.
        return (ChatDeviceFragment) PageRouter.getsInstance().build("/fragment/chatdevice").withInt("pageStyle", -1).navigation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflation must come before setLayout and initLayout, because both use binding.
        binding = ChatDeviceBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        initLayout();
    }

    public void initLayout() {
        ViewBackgroundHelper.applyControlBackground(pageControl);

        bindClickListeners();
    }

    private void onSendClick(View v) {
        startChatting(pageControl);

    }

    public void bindClickListeners() {
        ChatDeviceFragment fragment = this;

        // Taps go through the instance so the static startChatting receives this page's
        // pageControl.
        binding.btnChat.setOnClickListener(v -> fragment.onSendClick(v));
    }


    /**
     * 启动IM
     *
     * @param pageControl
     */
    public static void startChatting(PageHost pageControl) {
        // The IM type chooses which plugin package gets the request, so a different session IM
        // type sends the chat to a different provider.
        String packageCode = ImSession.getInstance().getImType();
        // 跳转到消息界面
        Map<String, String> params = new HashMap<>();
        params.put("method", "goChatting");
        params.put("sequenceid",
                ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("sequenceid"));
        params.put("name", ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("displayname"));
        // The user type is always sent as the fixed string "7".
        params.put("usertype", "7");
        PluginRouter.getInstance().dispatch(pageControl.getActivity(), packageCode, "provider", "openNewPage", params,

                new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        onResult((JsonObject) response);
                    }

                    public void onResult(JsonObject data) {


                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject data) {

                        // The host here is the startChatting parameter captured by the callback,
                        // not the instance field, so the failure text goes to whichever host was
                        // passed in.
                        pageControl.setSubtitle(message);

                    }
                });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the page host reference once the base class has finished its own teardown.
        if (pageControl != null) {
            pageControl = null;
        }
    }
}
