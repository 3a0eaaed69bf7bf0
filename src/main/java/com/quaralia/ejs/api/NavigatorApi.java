/*
 * Lets JavaScript in a web page drive the native navigation bar, search bar and status bar of its
 * page host. callMethod dispatches a method name to a handler. Each handler reads options from the
 * JSON object, acts on the host's NavBarController or SearchBarController, and reports through the
 * callback. Several handlers store the callback's port as a page param under an event key
 * (OnClickNbTitle, OnClickNbRight plus index, OnClickNbLeft, OnSearch, OnClickSearch) so later
 * native taps can reach the page, and they remove the key on hide or disable. provideMethodNames
 * lists the same sixteen names that callMethod's switch handles.
 */
package com.quaralia.ejs.api;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.JsonUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.service.IEjsRightBtnProvider;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.ui.baseactivity.control.NavBarController;
import com.quaralia.ui.baseactivity.control.SearchBarController;
import com.quaralia.ui.baseactivity.control.SearchPageControl;
import com.quaralia.ui.widget.segbar.ActionBarSeg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigatorApi implements IBridgeImpl {

    /**
     * Public, static and not final, so other code can reassign it; it holds the bridge namespace
     * string "navigator".
     */
    public static String RegisterName = "navigator";
    /**
     * Looked up once, when the class is initialised, through ServiceLocator. It may be null, so
     * setRightBtn checks it before each use.
     */
    private static final IEjsRightBtnProvider iEjsRightBtnProvider = ServiceLocator.findService(IEjsRightBtnProvider.class);

    /**
     * 隐藏顶部导航栏
     */
    public void hide(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        // A null controller means the page has no native navigation bar, so the call fails with a
        // message instead of throwing.
        NavBarController navBarControl = ejs.getPageControl().getNavBarController();
        if (navBarControl == null) {
            callback.applyFail("设置失败");
        } else {
            navBarControl.hideNavBar();
            callback.applySuccess();
        }
    }

    /**
     * 显示顶部导航栏
     */
    public void show(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        NavBarController navBarControl = ejs.getPageControl().getNavBarController();
        if (navBarControl == null) {
            callback.applyFail("设置失败");
        } else {
            navBarControl.showNavBar();
            // Unlike hide, showing the bar also calls reserveStatusbar(false) on the host.
            ejs.reserveStatusbar(false);
            callback.applySuccess();

        }
    }

    /**
     * Besides hiding the bar, this drops the OnSearch page param, so search events stop reaching
     * the callback port stored by showSearchBar or setSearchBar.
     */
    @Deprecated
    public void hideSearchBar(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        if (ejs.getSearchBar() == null) {
            callback.applyFail("设置失败");
        } else {
            ejs.getSearchBar().hide();
            ejs.reserveStatusbar(false);
            ejs.getWebloaderControl().removePageParam("OnSearch");
            callback.applySuccess();
        }

    }

    @Deprecated
    public void showSearchBar(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        if (ejs.getSearchBar() == null) {
            callback.applyFail("设置失败");
        } else {
            ejs.getSearchBar().show();
            // No success is reported here; the callback's port is stored under OnSearch so later
            // search events can be sent to it.
            ejs.getWebloaderControl().putPageParam("OnSearch", callback.getPort());
        }

    }

    /**
     * 隐藏返回按钮
     */
    public void hideBackBtn(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        // Needs the nav bar controller; without it the call fails and the back icon is left
        // unchanged.
        NavBarController navBarControl = ejs.getPageControl().getNavBarController();
        if (navBarControl == null) {
            callback.applyFail("设置失败");
        } else {
            navBarControl.hideBackIcon();
            callback.applySuccess();
        }
    }

    /**
     * 系统返回按钮监听设置，会回调OnClickBack
     */
    public void hookSysBack(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        // Adds port and key to the caller's JSON object and hands it to EventApi.registerEvent, so
        // the system back key is reported as OnClickBack. Unlike hookBackBtn, this does not need a
        // nav bar controller.
        try {
            jo.put("port", callback.getPort());
            jo.put("key", "OnClickBack");
            EventApi.registerEvent(ejs, view, jo, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            // JSONObject.put throws JSONException for a null key or an invalid number; the
            // exception text is sent back as the failure message.
            callback.applyFail(e.toString());
        }

    }

    /**
     * 返回按钮监听，会回调OnClickNbBack
     */
    public void hookBackBtn(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        // Registers OnClickNbBack only when the page has a nav bar, because that event comes from
        // the bar's own back button.
        NavBarController navBarControl = ejs.getPageControl().getNavBarController();
        if (navBarControl == null) {
            callback.applyFail("设置失败");
        } else {
            try {
                jo.put("port", callback.getPort());
                jo.put("key", "OnClickNbBack");
                EventApi.registerEvent(ejs, view, jo, callback);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.applyFail(e.toString());
            }
        }

    }

    /**
     * 设置标题
     * callTo({
     * title: '标题',
     * subTitle: '副标题',
     * clickable: '1',
     * direction:'top'
     * }, callback);
     * <p>
     * 标题点击回调：OnClickNbTitle
     */
    public void setTitle(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        NavBarController navBarControl = ejs.getPageControl().getNavBarController();
        if (navBarControl == null) {
            callback.applyFail("设置失败");
        } else {
            String title = jo.optString("title");
            String subTitle = jo.optString("subTitle");
            // Only the exact string "1" makes the title clickable; a missing key defaults to "0".
            // The same flag also controls whether the arrow icon is active.
            boolean clickable = "1".equals(jo.optString("clickable", "0"));
            // Any value other than "bottom" picks the up arrow, e.g. direction "top" gives
            // img_arrow2_black_up, and a missing key gives the down arrow.
            String direction = jo.optString("direction", "bottom");//默认向下
            // Clears any custom title, such as the segment bar from setMultiTitle, and makes
            // titleLayout visible again, so a page can switch back to a plain title.
            navBarControl.getViews().customTitleLayout.removeAllViews();
            navBarControl.getViews().titleLayout.setVisibility(View.VISIBLE);
            navBarControl.setTitleAndSubtitle(title, subTitle);
            if ("bottom".equals(direction)) {
                navBarControl.setTitleIcon(clickable, R.mipmap.img_arrow2_black_down);
            } else {
                navBarControl.setTitleIcon(clickable, R.mipmap.img_arrow2_black_up);
            }
            // The click listener port is kept only for a clickable title; otherwise the key is
            // removed so stale taps are not sent. No success callback is made on either path.
            if (clickable) {
                ejs.getWebloaderControl().putPageParam("OnClickNbTitle", callback.getPort());
            } else {
                ejs.getWebloaderControl().removePageParam("OnClickNbTitle");
            }
        }
    }


    /**
     * 设置多标题
     * callTo({
     * titles: ['标题1', '标题2'],
     * titleWidth: '90'
     * }, callback);
     */
    public void setMultiTitle(final EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        NavBarController navBarControl = ejs.getPageControl().getNavBarController();
        if (navBarControl == null) {
            callback.applyFail("设置失败");
        } else {
            // Reads the titles array from the JSON object through JsonUtil, passing null as the
            // fallback.
            String[] titles = JsonUtil.toStringArray(jo.optJSONArray("titles"), null);
            String titleWidth = jo.optString("titleWidth");
            // Registered without conditions; segment taps go to the web loader's onSegSelected
            // with the tapped position.
            ejs.getWebloaderControl().putPageParam("OnClickNbTitle", callback.getPort());
            // Hides the plain title view and clears the custom layout before the new segment bar
            // is installed, so only one title style shows.
            navBarControl.getViews().titleView.setVisibility(View.GONE);
            navBarControl.getViews().customTitleLayout.removeAllViews();
            // Item width is parsed from titleWidth by StringUtil.toIntWithDefault with 90 as the
            // default, e.g. "120" gives 120 and the documented '90' gives 90.
            navBarControl.setCustomTitle(new ActionBarSeg(ejs.getPageControl().getContext(), titles, new ActionBarSeg.OnSegSelectListener() {
                @Override
                public void onSegSelected(int position) {
                    ejs.getWebloaderControl().onSegSelected(position);
                }
            }).setItemWidth(StringUtil.toIntWithDefault(titleWidth, 90)).build());
        }
    }


    /**
     * 设置右按钮
     * <p>
     * 点击事件监听回调OnClickNbRight+which
     */
    public void setRightBtn(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        NavBarController navBarControl = ejs.getPageControl().getNavBarController();
        if (navBarControl == null) {
            callback.applyFail("设置失败");
        } else {
            // which selects the right-button slot and defaults to 0. A negative index is rejected
            // before any array access.
            int which = jo.optInt("which", 0);
            if (which < 0) {
                callback.applyFail("设置失败");
                return;
            }

            //小程序页面不处理右按钮
            if (Epth5UriBean.parse(ejs.getEJSBean().pageUrl) != null && ejs.getEJSBean().pageUrl.toLowerCase().contains("mini")) {
                // Pages whose URL parses as an Epth5UriBean and contains "mini" (in any case)
                // leave the right buttons untouched. The callback is not called on this path.
                return;
            }

            // Anything other than the exact string "0" counts as showing, including a missing key,
            // since optString then returns "".
            boolean isShow = !"0".equals(jo.optString("isShow"));

            String text = jo.optString("text");

            String imageUrl = jo.optString("imageUrl");

            // btnWidth 0 (also the default) keeps the icon's current layout width; any other value
            // is written to its RelativeLayout params.
            int btnWidth = jo.optInt("btnWidth", 0);

            int isImageAlwaysOriginal = jo.optInt("isImageAlwaysOriginal", 0);

            String textColor = jo.optString("textColor");

            NavBarController.NavBarViews views = navBarControl.getViews();

            if (isShow) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The slot must exist in the icon array, e.g. with two icon slots which = 2
                    // fails. The image branch then also uses rightTexts at the same index.
                    if (which >= views.rightIcons.length) {
                        callback.applyFail("设置失败");
                        return;
                    }
                    //文字按钮都隐藏，防止同时存在
                    views.rightIcons[which].setVisibility(View.INVISIBLE);
                    views.rightTexts[which].setVisibility(View.INVISIBLE);
                    // A value of exactly 1 clears the icon's colour filter, so a theme tint does
                    // not recolour the loaded image.
                    if (isImageAlwaysOriginal == 1) {
                        views.rightIcons[which].clearColorFilter();//使主题更改时，图标不改变
                    }
                    if (btnWidth != 0) {
                        ((RelativeLayout.LayoutParams) views.rightIcons[which].getLayoutParams()).width = btnWidth;
                    }
                    // Glide loads the URL into the icon asynchronously; the view is made visible
                    // right away, before the image arrives.
                    Glide.with(views.rightIcons[which]).load(imageUrl).into(views.rightIcons[which]);
                    views.rightIcons[which].setVisibility(View.VISIBLE);

                    // Only when the host has an Epth5 nav right view and the provider service was
                    // found are the "more" view and this icon passed to the provider.
                    if (ejs.getEpth5NavRightView() != null && iEjsRightBtnProvider != null) {
                        iEjsRightBtnProvider.onRightControlBtn(ejs.getEpth5NavRightView().getMoreIv(), views.rightIcons[which]);
                    }
                } else {
                    // Text branch: the slot is checked against the text array, and the icon in the
                    // same slot is hidden so image and text never show together.
                    if (which >= views.rightTexts.length) {
                        callback.applyFail("设置失败");
                        return;
                    }
                    views.rightIcons[which].setVisibility(View.INVISIBLE);
                    views.rightTexts[which].setVisibility(View.VISIBLE);
                    views.rightTexts[which].setText(text);
                    if (!TextUtils.isEmpty(textColor)) {
                        // A colour without a leading "#" gets one, e.g. "ff0000" becomes
                        // "#ff0000". Color.parseColor throws IllegalArgumentException for strings
                        // it cannot parse.
                        if (!textColor.startsWith("#")) {
                            textColor = "#" + textColor;
                        }
                        views.rightTexts[which].setTextColor(Color.parseColor(textColor));
                    }
                }
                // The event key includes the slot index, e.g. which = 1 stores the port under
                // "OnClickNbRight1". No success callback is made.
                ejs.getWebloaderControl().putPageParam("OnClickNbRight" + which, callback.getPort());
            } else {
                // When hiding, each array is bounds-checked on its own, so an index past both
                // arrays just removes the page param.
                if (which < views.rightTexts.length) {
                    views.rightTexts[which].setVisibility(View.INVISIBLE);
                }
                if (which < views.rightIcons.length) {
                    views.rightIcons[which].setVisibility(View.INVISIBLE);
                }
                ejs.getWebloaderControl().removePageParam("OnClickNbRight" + which);
            }
        }
    }

    /**
     * 设置左按钮
     */
    public void setLeftBtn(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        NavBarController navBarControl = ejs.getPageControl().getNavBarController();
        if (navBarControl == null) {
            callback.applyFail("设置失败");
        } else {
            // Same visibility rule as setRightBtn: only "0" hides, and a missing key shows.
            boolean isShow = !"0".equals(jo.optString("isShow"));

            String text = jo.optString("text");

            String imageUrl = jo.optString("imageUrl");

            // The arrow is shown only for the exact string "1"; direction then chooses between the
            // down and up blue arrows.
            boolean isShowArrow = "1".equals(jo.optString("isShowArrow", "0"));

            String direction = jo.optString("direction", "bottom");

            NavBarController.NavBarViews views = navBarControl.getViews();

            if (isShow) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    // leftText2 and leftIcon2 are null-checked everywhere in this method, but
                    // leftText1 and leftIcon1 are used directly.
                    if (views.leftText2 != null) {
                        views.leftText2.setVisibility(View.GONE);
                    }
                    views.leftText1.setVisibility(View.GONE);
                    if (views.leftIcon2 != null) {
                        // Set to GONE before Glide starts, then shown. If leftIcon2 is null, no
                        // image is loaded, yet OnClickNbLeft is still registered below.
                        views.leftIcon2.setVisibility(View.GONE);
                        Glide.with(views.leftIcon2).load(imageUrl).into(views.leftIcon2);
                        views.leftIcon2.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (views.leftIcon2 != null) {
                        views.leftIcon2.setVisibility(View.GONE);
                    }
                    // With an arrow, the text goes into leftText1 with a drawable and leftIcon1 is
                    // hidden. Without an arrow, the plain text goes into leftText2 if that view
                    // exists.
                    if (isShowArrow) {
                        views.leftIcon1.setVisibility(View.GONE);
                        views.leftText1.setText(text);
                        if ("bottom".equals(direction)) {
                            views.leftText1.setDrawable(R.mipmap.img_arrow_blue_down, 3);
                        } else {
                            views.leftText1.setDrawable(R.mipmap.img_arrow_blue_up, 3);
                        }
                        views.leftText1.setVisibility(View.VISIBLE);
                    } else {
                        if (views.leftText2 != null) {
                            views.leftText2.setVisibility(View.VISIBLE);
                            views.leftText2.setText(text);
                        }
                    }
                }
                // Stored for each shown variant (image, arrow text or plain text), so taps on the
                // left button reach the same callback port.
                ejs.getWebloaderControl().putPageParam("OnClickNbLeft", callback.getPort());
            } else {
                if (views.leftText2 != null) {
                    views.leftText2.setVisibility(View.GONE);
                }
                if (views.leftIcon2 != null) {
                    views.leftIcon2.setVisibility(View.GONE);
                }
                // Hiding affects leftText2, leftIcon2 and leftText1. leftIcon1 is not changed on
                // this path.
                views.leftText1.setVisibility(View.GONE);
                ejs.getWebloaderControl().removePageParam("OnClickNbLeft");
            }
        }
    }

    /**
     * 设置搜索词
     */
    public void setSearchWord(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        String keyword = jo.optString("keyword");
        // The nav bar controller itself takes priority when it is a SearchPageControl; otherwise
        // the separate search bar is used if the host has one.
        SearchPageControl control = ejs.getPageControl().getNavBarController() instanceof SearchPageControl ? (SearchPageControl) ejs.getPageControl().getNavBarController() : null;
        if (control != null) {
            ((SearchPageControl) ejs.getPageControl().getNavBarController()).searchEdit.setText(keyword);
            callback.applySuccess();
        } else if (ejs.getSearchBar() != null) {
            ejs.getSearchBar().keywordEdit.setText(keyword);
            callback.applySuccess();
        }

        // Fails only when neither target exists, so exactly one of success or failure is reported.
        if (control == null && ejs.getSearchBar() == null) {
            callback.applyFail("设置失败");
        }
    }

    /**
     * 获取搜索词
     */
    public void getSearchWord(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        NavBarController navBarControl = ejs.getPageControl().getNavBarController();
        String keyword = "";
        // keyword2 is the search bar's text, or "" when the host has no search bar.
        String keyword2 = ejs.getSearchBar() != null ? ejs.getSearchBar().keywordEdit.getText().toString() : keyword;
        // A SearchPageControl's edit text takes priority over the search bar. Success is always
        // reported, with "" when neither exists.
        keyword = navBarControl instanceof SearchPageControl ? ((SearchPageControl) ejs.getPageControl().getNavBarController()).searchEdit.getText().toString() : keyword2;
        Map<String, Object> data = new HashMap<>();
        data.put("keyword", keyword);
        callback.applySuccess(data);
    }

    /**
     * 显示状态栏
     */
    public void showStatusBar(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        // setFullScreen(false) leaves full-screen mode, which makes the status bar visible again;
        // hideStatusBar passes true.
        DeviceUtil.setFullScreen(ejs.getPageControl().getContext(), false);
        callback.applySuccess();
    }

    /**
     * 隐藏状态栏
     */
    public void hideStatusBar(EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        DeviceUtil.setFullScreen(ejs.getPageControl().getContext(), true);
        callback.applySuccess();
    }

    /**
     * 设置搜索栏
     */
    public void setSearchBar(final EJSPageHost ejs, EJSWebView view, JSONObject jo, final Callback callback) {
        // A non-null control means the nav bar is itself a search page. Keyword and placeholder
        // then go to its edit, and isShow, hideBottomLine and isSearchable are ignored.
        SearchPageControl control = ejs.getPageControl().getNavBarController() instanceof SearchPageControl ? (SearchPageControl) ejs.getPageControl().getNavBarController() : null;
        SearchBarController bar = ejs.getSearchBar();
        if (bar == null) {
            // When the host has no search bar, one is built from the page control so the settings
            // below have a target.
            bar = new SearchBarController(ejs.getPageControl());
        }
        if (jo.has("isShow")) {
            // 1 shows and 0 hides the bar; any other value, including the default -1, leaves its
            // visibility unchanged.
            int isShow = jo.optInt("isShow", -1);
            if (control == null) {
                if (isShow == 1) {
                    bar.show();
                } else if (isShow == 0) {
                    bar.hide();
                }
            }
        }

        if (jo.has("keyword")) {
            String keyword = jo.optString("keyword");
            if (control == null) {
                bar.keywordEdit.setText(keyword);
            } else {
                control.searchEdit.setText(keyword);
            }
        }

        if (jo.has("placeholder")) {
            String holder = jo.optString("placeholder");
            if (control == null) {
                bar.keywordEdit.setHint(holder);
            } else {
                control.searchEdit.setHint(holder);
            }

        }
        // The divider is hidden only for the exact string "1" and only on the separate search bar;
        // other values never show it again.
        if (jo.has("hideBottomLine") && TextUtils.equals("1", jo.optString("hideBottomLine")) && control == null) {
            bar.hideDivider();
        }
        // When isSearchable is 1, the field accepts typing, the clear button uses the bar as its
        // listener, and the page registers under OnSearch instead of OnClickSearch. Any other
        // value, including the default 0, turns taps into click events.
        int isSearchable = jo.optInt("isSearchable", 0);
        if (control == null) {
            if (isSearchable == 1) {
                bar.keywordEdit.setOnClickListener(null);
                bar.keywordEdit.setFocusable(true);
                bar.keywordEdit.setFocusableInTouchMode(true);
                bar.clearButton.setOnClickListener(bar);
                ejs.getWebloaderControl().removePageParam("OnClickSearch");
                ejs.getWebloaderControl().putPageParam("OnSearch", callback.getPort());
            } else {
                final SearchBarController finalBar = bar;
                bar.bindClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> data = new HashMap<>();
                        // A tap on the clear button is reported with isShowSpeech "1"; a tap on
                        // any other bound view gives "0".
                        boolean isShowSpeech = v == finalBar.clearButton;
                        data.put("isShowSpeech", isShowSpeech ? "1" : "0");
                        ejs.getWebloaderControl().jsEventDispatcher.fireClickSearch(data);
                    }
                });
                ejs.getWebloaderControl().putPageParam("OnClickSearch", callback.getPort());
            }
        } else {
            // Success is reported only on the SearchPageControl path; the search bar paths only
            // store a listener port.
            callback.applySuccess();
        }

    }

    @Override
    public void callMethod(String methodName, EJSPageHost ejs, EJSWebView view, JSONObject jo, Callback callback) {
        // Each case calls the handler of the same name. Unknown names fall to default and get no
        // callback at all.
        switch (methodName) {
            case "hide":
                hide(ejs, view, jo, callback);
                break;
            case "show":
                show(ejs, view, jo, callback);
                break;
            case "hideSearchBar":
                hideSearchBar(ejs, view, jo, callback);
                break;
            case "showSearchBar":
                showSearchBar(ejs, view, jo, callback);
                break;
            case "hideBackBtn":
                hideBackBtn(ejs, view, jo, callback);
                break;
            case "hookSysBack":
                hookSysBack(ejs, view, jo, callback);
                break;
            case "hookBackBtn":
                hookBackBtn(ejs, view, jo, callback);
                break;
            case "setTitle":
                setTitle(ejs, view, jo, callback);
                break;
            case "setMultiTitle":
                setMultiTitle(ejs, view, jo, callback);
                break;
            case "setRightBtn":
                setRightBtn(ejs, view, jo, callback);
                break;
            case "setLeftBtn":
                setLeftBtn(ejs, view, jo, callback);
                break;
            case "setSearchWord":
                setSearchWord(ejs, view, jo, callback);
                break;
            case "getSearchWord":
                getSearchWord(ejs, view, jo, callback);
                break;
            case "showStatusBar":
                showStatusBar(ejs, view, jo, callback);
                break;
            case "hideStatusBar":
                hideStatusBar(ejs, view, jo, callback);
                break;
            case "setSearchBar":
                setSearchBar(ejs, view, jo, callback);
                break;
            default:
                break;
        }

    }

    @Override
    public ArrayList<String> provideMethodNames() {
        // Must list the same names as the switch in callMethod; a new handler needs an entry in
        // both.
        ArrayList<String> methodNames = new ArrayList<>();
        methodNames.add("hide");
        methodNames.add("show");
        methodNames.add("hideSearchBar");
        methodNames.add("showSearchBar");
        methodNames.add("hideBackBtn");
        methodNames.add("hookSysBack");
        methodNames.add("hookBackBtn");
        methodNames.add("setTitle");
        methodNames.add("setMultiTitle");
        methodNames.add("setRightBtn");
        methodNames.add("setLeftBtn");
        methodNames.add("setSearchWord");
        methodNames.add("getSearchWord");
        methodNames.add("showStatusBar");
        methodNames.add("hideStatusBar");
        methodNames.add("setSearchBar");
        return methodNames;
    }

}
