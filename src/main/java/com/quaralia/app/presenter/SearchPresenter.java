/*
 * Drives a search page: each keyword goes to the model, and the page host and view then show
 * either the results or a no-result status. Taps on result rows become navigation. Each row is a
 * string map, and the first key it carries, checked in the order applicationguid, groupid, id,
 * displayname, tabname, ouguid, picks the action. A static counter tags every search so only the
 * newest answer is drawn. Click handlers and event updates edit the model's result rows in place.
 * onDestroy clears the view and host, after which the search callbacks do nothing.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.ISearch;
import com.quaralia.app.launch.SearchModel;
import com.quaralia.app.v820.main.contact.bean.OuClickBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.FrmFunDelegatorUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.popmenu.ActionSheet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPresenter implements ISearch.IPresenter {

    /**
     * Action codes that callers pass as onItemClick's requestCode: a plain tap, calling a contact,
     * opening contact info, and toggling an app's added state.
     */
    public static final int CLICK_ITEM = 1;
    public static final int CLICK_USER_CALL = 2;
    public static final int CLICK_USER_INFO = 3;
    public static final int CLICK_ADD_APP = 4;

    /**
     * Both are reached only through the ISearch interfaces; iView is set to null in onDestroy, so
     * callbacks test it before use.
     */
    protected ISearch.ISearchView iView;
    protected ISearch.ISearchModel iModel;

    /**
     * Supplies context, activity, loading and status UI and the subtitle; it also becomes null in
     * onDestroy.
     */
    protected PageHost pageControl;
    protected Gson gson;

    public ISearch.ISearchView getiView() {
        return iView;
    }

    public ISearch.ISearchModel getiModel() {
        return iModel;
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Created the first time callUser finds more than one number, then reused with new title,
     * items and listener on later calls.
     */
    private ActionSheet actionSheet;

    public static int getRequestCode() {
        return requestCode;
    }


    /**
     * Static, so it is shared by every presenter instance. startSearch increments it before each
     * search and hands the new value to the model, and the callbacks compare the value they get
     * back against it. Example: searches start as 4 and then 5; a late answer for 4 no longer
     * equals 5 and is dropped.
     */
    public static volatile int requestCode = 0;


    public ActionSheet getActionSheet() {
        return actionSheet;
    }

    /**
     * The model is built from the host activity's launching intent and context, so the host must
     * already have an activity when the presenter is created.
     */
    public SearchPresenter(PageHost control, ISearch.ISearchView iView) {
        this.pageControl = control;
        this.iView = iView;
        iModel = new SearchModel(control.getActivity().getIntent(), control.getContext());
        gson = new Gson();
    }

    @Override
    public void start() {
        // Clears the shown keyword and, only when the model reports a module count of -1, shows
        // the model's module list at once.
        if (iView != null) {
            iView.showKeyword(null);
            if (iModel.getModuleCount() == -1) {
                iView.showModules(iModel.getModules());
            }
        }
    }

    @Override
    public void startSearch(String keyword) {
        // Bumped before the request so that answers to any earlier search fail the equality check
        // in the callbacks.
        requestCode++;
        if (pageControl != null) {
            iModel.searchModules(pageControl.getContext(), keyword, new ResponseCallback<Integer>() {
                @Override
                public void onResponse(Integer requestCode) {
                    // An answer is used only if the view and host still exist, it belongs to the
                    // newest search and the activity is not finishing. Empty results show the
                    // no-result status instead of the list.
                    if (iView != null
                            && pageControl != null
                            && SearchPresenter.requestCode == requestCode
                            && pageControl.getActivity() != null
                            && !pageControl.getActivity().isFinishing()) {
                        if (iModel.getSearchResults().isEmpty()) {
                            pageControl.getSearchController().showStatus(R.mipmap.load_icon_zwssjg, pageControl.getContext().getString(R.string.search_no_result));
                        } else {
                            pageControl.getSearchController().hideStatus();
                            iView.showResults(iModel.getSearchResults());
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, String voiceMsg, JsonObject error) {
                    if (pageControl != null
                            && SearchPresenter.requestCode == requestCode
                            && pageControl.getActivity() != null
                            && !pageControl.getActivity().isFinishing()) {
                        // A failure shows its message as the subtitle but still draws whatever
                        // results the model holds, or the no-result status when there are none.
                        pageControl.setSubtitle(voiceMsg);
                        if (iModel.getSearchResults().isEmpty()) {
                            pageControl.getSearchController().showStatus(R.mipmap.load_icon_zwssjg, pageControl.getContext().getString(R.string.search_no_result));
                        } else {
                            pageControl.getSearchController().hideStatus();
                            iView.showResults(iModel.getSearchResults());
                        }
                    }
                }
            }, requestCode);
        }
    }

    @Override
    public void onItemClick(int positon, final String keyword, int requestCode) {
        if (pageControl.getActivity().isFinishing()) {
            return;
        }
        final Context context = pageControl.getActivity();
        final Map<String, String> item = iModel.getSearchResults().get(positon);
        if (item == null) {
            return;
        }
        // Starts as the keyword and is replaced by the display name for contact rows; it is passed
        // to showError at the end for every row except tab headers.
        String hint = keyword;
        if (item.containsKey("applicationguid")) {
            try {
                String added = item.get("added");
                // Serializes the row map and parses it back so an ApplicationBean is filled from
                // the same keys.
                ApplicationBean applicationBean = gson.fromJson(gson.toJson(item), ApplicationBean.class);
                // The added flag counts as set for "true" or "1"; any other value, including a
                // missing or empty one, means not added.
                final boolean isAdded = TextUtils.equals(Boolean.TRUE.toString(), added) || TextUtils.equals("1", added);
                if (requestCode == CLICK_ADD_APP) {
                    pageControl.showLoading();
                    // CLICK_ADD_APP toggles the app's added state on the server. hideLoading() runs on
                    // both success and failure.
                    iModel.searchRemote(applicationBean.getApplicationguid(), isAdded, new ResponseCallback<Void>() {
                        @Override
                        public void onResponse(Void response) {
                            if (pageControl != null) {
                                pageControl.hideLoading();
                                // Flips the cached flag in the row so the list shows the new state
                                // without a new search: "1" becomes "0" and the reverse.
                                item.put("added", isAdded ? "0" : "1");
                                iView.showHintResId(positon);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                            if (pageControl != null) {
                                pageControl.hideLoading();
                            }
                        }
                    });
                } else {
                    // Any other action opens an added app's entrance, or the app center detail
                    // page for an app not yet added.
                    if (isAdded) {
                        EntranceNavigator.getInstance().openEntrance(this, context, applicationBean);
                    } else {
                        AppletLauncher.openApplet(context, context.getString(R.string.app_center), true, "#/appcenter/detail", "tabGuid=" + applicationBean.getApplicationguid());
                    }
                }
            } catch (Exception e) {
                // Covers bean parsing and every launch in this branch; failures are only printed
                // and the hint is still shown below.
                e.printStackTrace();
            }
        } else if (item.containsKey("groupid")) {
            // Group rows open a group chat, marked with usertype "2".
            Map<String, String> params = new HashMap<>(4);
            params.put("method", "goChatting");
            params.put("sequenceid", item.get("groupid"));
            params.put("name", item.get("groupname"));
            params.put("usertype", "2");
            PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "openNewPage", params, null);

        } else if (item.containsKey("id")) {
            // A message-history row with exactly one hit opens the chat at its last message; a
            // missing or non-numeric resultCount counts as 0 and opens the history search page
            // instead.
            if (StringUtil.toIntWithDefault(item.get("resultCount"), 0) == 1) {
                Map<String, String> params = new HashMap<>(5);
                params.put("method", "goChatting");
                params.put("sequenceid", item.get("id"));
                params.put("name", item.get("name"));
                params.put("usertype", item.get("type"));
                params.put("msgid", item.get("lastMessageId"));
                PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "openNewPage", params, null);
            } else {
                Map<String, String> params = new HashMap<>(4);
                params.put("method", "goSearch");
                params.put("type", "2");
                // Rows of type "1" send their id as sequenceid, all other types send it as
                // groupid.
                if (TextUtils.equals(item.get("type"), "1")) {
                    params.put("sequenceid", item.get("id"));
                } else {
                    params.put("groupid", item.get("id"));
                }
                params.put("keyword", keyword);
                PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "openNewPage", params, null);
            }
        } else if (item.containsKey("displayname")) {
            hint = item.get("displayname");
            switch (requestCode) {
                case CLICK_ITEM:
                    // A tap opens a chat only when contacts are enabled in the IM session and the
                    // row has a sequenceid; otherwise it opens the contact detail page.
                    if (ImSession.getInstance().isContactsEnabled() && !TextUtils.isEmpty(item.get("sequenceid"))) {
                        goUserChatting(item);
                    } else {
                        goContactDetail(item);
                    }
                    break;
                case CLICK_USER_CALL:
                    callUser(item);
                    break;
                case CLICK_USER_INFO:
                    goContactDetail(item);
                    break;
                default:
                    break;
            }
        } else if (item.containsKey("tabname")) {
            // Tab header rows act only when they carry a non-empty more value. The tab name is
            // compared with localized strings to choose which full-list page to open, and an
            // unmatched name does nothing.
            if (!TextUtils.isEmpty(item.get("more"))) {
                String tabname = item.get("tabname");
                if (TextUtils.equals(tabname, AppContext.getApplication().getBaseContext().getString(R.string.search_contact_text))) {
                    // Sends TAG 0 on the shared search route, while the department tab sends TAG 6
                    // on the same route; fromSearchPage is true when the caller is a
                    // CommonSearchActivity.
                    PageRouter.getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).withString("search_keyword", keyword).withBoolean("fromSearchPage", context instanceof CommonSearchActivity).withInt("TAG", 0).navigation();
                } else if (TextUtils.equals(tabname, AppContext.getApplication().getBaseContext().getString(R.string.org_group))) {
                    Map<String, String> params = new HashMap<>(3);
                    params.put("method", "goSearch");
                    params.put("type", "1");
                    params.put("keyword", keyword);
                    PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "openNewPage", params, null);
                } else if (TextUtils.equals(tabname, AppContext.getApplication().getBaseContext().getString(R.string.search_im_history))) {
                    Map<String, String> params = new HashMap<>(3);
                    params.put("method", "goSearch");
                    params.put("type", "2");
                    params.put("keyword", keyword);
                    PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "openNewPage", params, null);
                } else if (TextUtils.equals(tabname, context.getString(R.string.tab_module))) {
                    AppletLauncher.openApplet(context, context.getString(R.string.app_center), true, "#/appcenter/list", "appsearch_keyword=" + keyword);
                } else if (TextUtils.equals(tabname, context.getString(R.string.contact_dept))) {
                    PageRouter.getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).withString("search_keyword", keyword).withBoolean("fromSearchPage", context instanceof CommonSearchActivity).withInt("TAG", 6).navigation();
                }
            }
        } else if (item.containsKey("ouguid")) {
            // Department rows open the next-department page with a single breadcrumb entry that is
            // not clickable and has empty guids; the row's ouguid is passed separately as ouGuid.
            ArrayList<OuClickBean> mClickList = new ArrayList<>();
            OuClickBean ouClickBean = new OuClickBean();
            ouClickBean.setEnableClick(false);
            ouClickBean.setOuName(item.get("ouname"));
            ouClickBean.setOuGuid("");
            ouClickBean.setDimensionguid("");
            mClickList.add(ouClickBean);
            PageRouter.getsInstance().build("/activity/nextDepartmentActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).withParcelableArrayList("mClickList", mClickList).withString("ouGuid", item.get("ouguid")).withString("title", item.get("ouname")).navigation(context);
        }
        if (!item.containsKey("tabname")) {
            iView.showError(hint);
        }
    }

    /**
     * Collects the mobile, office and home numbers, skipping empty ones and any that contain '*'.
     * With two or more, an action sheet lets the user pick one. With exactly one, it dials
     * directly. With none, nothing happens. Every dial also records the contact as recent.
     */
    public void callUser(final Map<String, String> user) {
        List<String> listNumber = new ArrayList<>();
        final String mobile = user.get("mobile");
        String telephoneoffice = user.get("telephoneoffice");
        String telephonehome = user.get("telephonehome");
        if (!TextUtils.isEmpty(mobile) && !mobile.contains("*")) {
            listNumber.add(mobile);
        }
        if (!TextUtils.isEmpty(telephoneoffice) && !telephoneoffice.contains("*")) {
            listNumber.add(telephoneoffice);
        }
        if (!TextUtils.isEmpty(telephonehome) && !telephonehome.contains("*")) {
            listNumber.add(telephonehome);
        }
        final String[] numbers = listNumber.toArray(new String[listNumber.size()]);
        if (numbers.length > 1) {
            if (actionSheet == null) {
                actionSheet = new ActionSheet(pageControl.getActivity());
            }
            actionSheet.setTitle(AppContext.getApplication().getBaseContext().getString(R.string.contact_select_num));
            actionSheet.setItems(numbers);
            actionSheet.setOnItemClickListener(new ActionSheet.PopMenuItemClickListener() {
                @Override
                public void onItemClick(int position, View itemView) {
                    FrmFunDelegatorUtil.INSTANCE.getDelegate().dial(pageControl.getContext(), numbers[position]);
                    addRecentContact(user);
                }
            });
            actionSheet.show();
        } else {
            if (numbers.length == 1) {
                FrmFunDelegatorUtil.INSTANCE.getDelegate().dial(pageControl.getContext(), numbers[0]);
                addRecentContact(user);
            }
        }
    }

    /**
     * The method key is put first and then every field of the user map is copied, so a user key
     * named method would replace it. Afterwards a RecentUpdate event is posted on the default
     * EventBus.
     */
    public void addRecentContact(Map<String, String> user) {
        Map<String, String> recentParams = new HashMap<>();
        recentParams.put("method", "addRecentContact");
        recentParams.putAll(user);
        PluginRouter.getInstance().dispatch(pageControl.getActivity(), "contact.provider.localOperation", recentParams, null);
        EventMessage eventMessage = new EventMessage(ContactDetailPresenter.RecentUpdate);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * Contact version 7 opens ContactDetailActivity and any other version the people detail page;
     * both receive only the userguid and do nothing once the host is cleared.
     */
    public void goContactDetail(Map<String, String> contact) {
        if (pageControl != null) {

            if (AppConfig2.getContactVersion() == 7) {
                PageRouter.getsInstance().build("/activity/ContactDetailActivity").withString("userguid", contact.get("userguid")).withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(pageControl.getActivity());

            } else {
                PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity").withString("userguid", contact.get("userguid")).withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(pageControl.getActivity());
            }
        }
    }

    /**
     * Opens a person chat with usertype "1". On success the search activity is finished; on
     * failure the error message is shown as the subtitle.
     */
    public void goUserChatting(Map<String, String> item) {
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "goChatting");
        params.put("sequenceid", item.get("sequenceid"));
        params.put("name", item.get("displayname"));
        params.put("usertype", "1");
        PluginRouter.getInstance().dispatch(pageControl.getContext(), ImSession.getInstance().getImType(), "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (pageControl != null) {
                    pageControl.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                if (pageControl != null) {
                    pageControl.setSubtitle(errorMsg);
                }
            }
        });
    }

    @Override
    public int getSearchHintResId() {
        // Returns the model's result count.
        return iModel.getResultCount();
    }


    @Override
    public void onDestroy() {
        // Drops the view and host references so late callbacks that test them skip their work.
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void onReceiveMsg(EventMessage eventMessage) {
        // Handles only events of type 3271. It finds the first result row whose applicationguid
        // matches the event's, copies the event's added value into that row, redraws the whole
        // list once and stops. Missing event values become empty strings, and an empty added then
        // reads as not added in onItemClick. Nothing is redrawn when no row matches.
        if (eventMessage.type == 3271) {
            List<Map<String, String>> allSearchResults = iModel.getSearchResults();
            if (allSearchResults.isEmpty()) {
                return;
            }
            Map<String, Object> params = eventMessage.data;
            String appguid = params.get("applicationguid") == null ? "" : params.get("applicationguid").toString();
            String added = params.get("added") == null ? "" : params.get("added").toString();
            for (Map<String, String> map : allSearchResults) {
                if (map.containsKey("applicationguid") && TextUtils.equals(map.get("applicationguid"), appguid)) {
                    map.put("added", added);
                    iView.showResults(allSearchResults);
                    return;
                }
            }
        }
    }
}
