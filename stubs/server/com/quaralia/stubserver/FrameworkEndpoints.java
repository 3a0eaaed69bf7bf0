package com.quaralia.stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the framework's endpoints of the backend (not the real server): the remote boot check
 * (pluginjson/appboot: the app versions that must not start normally and the rescue page they are sent to), the
 * update JSON with the repaired package's download address (pluginjson) and the rescue page itself, whose buttons
 * call the page's AppBootJSBridge. Data: store/framework.json ("appBoot", "appBootUpdate").
 */
final class FrameworkEndpoints {
    private FrameworkEndpoints() {
    }

    static void register(StubServer s) {
        s.on("pluginjson/appboot", req -> json(s.store.object("appBoot")));
        s.on("pluginjson", req -> json(s.store.object("appBootUpdate")));
        s.on("appboot/rescue", req -> rescuePage());
    }

    /** The boot files are plain JSON documents, not wrapped in the envelope. */
    static StubServer.Raw json(JsonObject o) {
        return new StubServer.Raw("application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static StubServer.Raw rescuePage() {
        StringBuilder html = new StringBuilder("<html><body><h3>应用修复</h3>");
        String[][] buttons = {{"runContinueApp", "继续使用"}, {"runRepairApp", "下载修复"}, {"runResetApp", "重置应用"},
                {"runExitApp", "退出应用"}};
        for (String[] b : buttons) {
            html.append("<button onclick=\"AppBootJSBridge.postMessage('").append(b[0])
                    .append("://{&quot;port&quot;:&quot;&quot;,&quot;data&quot;:{}}')\">").append(b[1]).append("</button>");
        }
        html.append("</body></html>");
        return new StubServer.Raw("text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
