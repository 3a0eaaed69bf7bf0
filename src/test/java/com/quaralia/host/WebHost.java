package com.quaralia.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web view's part, which Robolectric's WebView does not do: it fetches the page a web view was
 * told to load (from the stand-in server, or an installed file) and reports it to the page's clients, and it delivers a
 * page's JS bridge call (prompt "EpointJSBridge://module:port/method?json") to the page's
 * WebChromeClient.onJsPrompt, then collects what the bridge sends back to the page.
 */
public final class WebHost {
    private static final Map<WebView, String> LOADED = new WeakHashMap<>(), HTML = new WeakHashMap<>(), SEEN = new WeakHashMap<>();
    private static int port = 1000;

    private WebHost() { }

    /** Loads, as the web view would, every web view's newly requested http page under root. */
    public static void loadPages(View root) {
        for (WebView view : webViews(root, new ArrayList<>())) {
            String url = shadowOf(view).getLastLoadedUrl();
            if (url == null || !(url.startsWith("http") || url.startsWith("file:")) || url.equals(LOADED.get(view))) continue;
            LOADED.put(view, url);
            String html;
            int code;
            try {
                if (url.startsWith("file:")) {
                    // an installed page (an applet's package): read from the device's files
                    java.io.File file = new java.io.File(java.net.URI.create(url.split("[?#]")[0]));
                    code = file.isFile() ? 200 : 404;
                    html = file.isFile() ? java.nio.file.Files.readString(file.toPath()) : "";
                } else {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    code = c.getResponseCode();
                    try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        if (in != null) in.transferTo(out);
                        html = out.toString(StandardCharsets.UTF_8);
                    }
                }
            } catch (Exception e) {
                code = -2;
                html = "";
            }
            HTML.put(view, html);
            Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(html);
            String title = m.find() ? m.group(1) : url;
            System.out.println("web page " + url + " -> " + code + " \"" + title + "\"");
            if (view.getWebViewClient() != null) view.getWebViewClient().onPageStarted(view, url, null);
            if (view.getWebChromeClient() != null) {
                view.getWebChromeClient().onProgressChanged(view, 100);
                if (code < 400) view.getWebChromeClient().onReceivedTitle(view, title);
            }
            if (view.getWebViewClient() != null) {
                if (code >= 400 || code < 0) {
                    view.getWebViewClient().onReceivedError(view, code, "HTTP " + code, url);
                } else {
                    view.getWebViewClient().onPageFinished(view, url);
                }
            }
        }
    }

    /**
     * Delivers module.method with its JSON to the first web view under root that has a chrome
     * client, as the page's prompt() would, and returns what the prompt and the bridge's callbacks
     * answered.
     */
    public static List<String> call(View root, String moduleMethod, String json) throws Exception {
        WebView view = page(root);
        int dot = moduleMethod.indexOf('.');
        String message = "EpointJSBridge://" + moduleMethod.substring(0, dot) + ":" + (++port) + "/"
                + moduleMethod.substring(dot + 1) + "?" + (json.isEmpty() ? "{}" : json);
        String[] prompt = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override public void onJsResultComplete(JsResult r) {
                prompt[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        String before = SEEN.get(view);
        view.getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", result);
        List<String> answers = new ArrayList<>();
        answers.add("prompt: " + (prompt[0] == null ? "" : prompt[0]));
        String last = before;
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(4);
            String now = shadowOf(view).getLastEvaluatedJavascript();
            if (now != null && !now.equals(last)) {
                answers.add("callback: " + now);
                last = now;
            }
        }
        SEEN.put(view, last);
        return answers;
    }

    /** What the app sent the pages under root since it was last seen: a bridge callback that came later (after the
     *  user answered Android's permission dialog). */
    static void printCallbacks(View root) {
        for (WebView view : webViews(root, new ArrayList<>())) {
            String now = shadowOf(view).getLastEvaluatedJavascript();
            if (now != null && !now.equals(SEEN.put(view, now))) System.out.println("  callback: " + now);
        }
    }

    /** The web view with a chrome client under root, the one on the screen first (not one on a pager's page beside it). */
    private static WebView page(View root) {
        WebView view = null;
        for (WebView v : webViews(root, new ArrayList<>())) {
            if (v.getWebChromeClient() != null && (view == null || v.getGlobalVisibleRect(new android.graphics.Rect()))) view = v;
            if (view == v && v.getGlobalVisibleRect(new android.graphics.Rect())) break;
        }
        if (view == null) throw new IllegalStateException("no web page on the screen");
        return view;
    }

    /** The user taps the page's {@code <input type=file>}: the web view asks the page's chrome client for files with the
     *  input's accept type (onShowFileChooser), and the page posts the files it gets with the input's form. */
    public static void chooseFile(View root) {
        WebView view = page(root);
        String html = HTML.getOrDefault(view, "");
        Matcher input = Pattern.compile("<input[^>]*type=.?file[^>]*>").matcher(html);
        if (!input.find()) throw new IllegalStateException("no <input type=file> on the page");
        String tag = input.group();
        Matcher form = Pattern.compile("<form[^>]*action=['\"]([^'\"]*)").matcher(html.substring(0, input.start()));
        String action = form.find() ? form.group(1) : view.getUrl();
        String accept = attr(tag, "accept"), name = attr(tag, "name");
        view.getWebChromeClient().onShowFileChooser(view, uris -> post(view, action, name, uris), new android.webkit.WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return tag.contains("multiple") ? MODE_OPEN_MULTIPLE : MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{accept == null ? "" : accept}; }
            @Override public boolean isCaptureEnabled() { return tag.contains("capture"); }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public android.content.Intent createIntent() { return null; }
        });
    }

    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile(name + "=['\"]?([^'\" >]*)").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    /** The page's form posts the chosen files (multipart/form-data) to its action. */
    private static void post(WebView view, String action, String name, android.net.Uri[] uris) {
        if (uris == null || uris.length == 0) {
            System.out.println("the page's file input got no file");
            return;
        }
        try {
            String boundary = "----host" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (android.net.Uri uri : uris) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                        + uri.getLastPathSegment() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                try (InputStream in = view.getContext().getContentResolver().openInputStream(uri)) {
                    in.transferTo(body);
                }
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpURLConnection c = (HttpURLConnection) new URL(new URL(view.getUrl()), action).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            c.getOutputStream().write(body.toByteArray());
            System.out.println("the page posted " + uris.length + " file(s) to " + c.getURL() + " -> HTTP " + c.getResponseCode()
                    + " " + new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            System.out.println("the page's post failed: " + e);
        }
    }

    static List<WebView> webViews(View v, List<WebView> found) {
        if (v instanceof WebView) found.add((WebView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) webViews(g.getChildAt(i), found);
        }
        return found;
    }
}
