/*
 * Keeps the selection state for a picker of people, organisational units (OUs) and chat groups,
 * and turns it into an Activity result. start() reads the options from the fragment holder.
 * analysisBuilder parses four option strings on an io thread to seed the chosen users, chosen OUs,
 * blocked user guids and an optional range tree. It then verifies the users through the model on
 * the main thread. getFragment creates and caches one page per PageType. setBackResultData
 * serialises the sets into Intent extras, first fetching each chosen OU's users one request at a
 * time when the result needs them. onDestroy cancels pending parsing and drops the host and view
 * references.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.model.ChoosePersonModel;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.view.fragment.BaseChoosePersonFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChatGroupFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseDimensionFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseGroupFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChoosePersonFragment2;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ChoosePersonPresenter implements IChoosePerson.IPresenter {
    /**
     * Host page that supplies the Activity, Context and loading UI; set to null by onDestroy, so
     * no method that uses it may run afterwards.
     */
    public PageHost pageControl;
    public IChoosePerson.FragmentHolder view;
    /**
     * Options read from the view in start(); null until then, and getChoosedCount,
     * setBackResultData and getSelectedOuUsers dereference it without a check.
     */
    private IChoosePerson.ChoosePersonOptions builder;

    /**
     * Holds the subscription from analysisBuilder so onDestroy can cancel parsing that is still
     * running.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    public final IChoosePerson.ChoosePersonModel model;
    /**
     * The selection sets are LinkedHashSets, so duplicates (by the beans' equals) collapse and
     * insertion order is the order written into the result JSON.
     */
    public final LinkedHashSet<OUBean> choosedOuBean = new LinkedHashSet<>();
    public final LinkedHashSet<UserBean> choosedUser = new LinkedHashSet<>();
    /**
     * Guids (userguid or sequenceid values) of users who must not be selectable; a plain list, so
     * it can hold repeats.
     */
    public final ArrayList<String> unableUserGuids = new ArrayList<>();
    public final LinkedHashSet<ChatGroupBean> choosedChatGroup = new LinkedHashSet<>();
    public final Gson gson;
    /**
     * Root of the selection-range tree parsed from the options' extra text; stays null when that
     * text is empty, which switches setBackResultData to its flattening branch.
     */
    protected OUBean rangeChooseRootBean;
    /**
     * Cache of pages keyed by type, filled lazily by getFragment.
     */
    public final Map<IChoosePerson.PageType, BaseChoosePersonFragment> fragments = new HashMap<>();

    /**
     * Only stores the collaborators; start() must be called before analysisBuilder so that the
     * options are available.
     */
    public ChoosePersonPresenter(IChoosePerson.FragmentHolder view, PageHost pageControl) {
        this.view = view;
        this.pageControl = pageControl;
        this.model = new ChoosePersonModel();
        this.gson = new Gson();
    }

    public OUBean getRangeChooseRootBean() {
        return rangeChooseRootBean;
    }

    /**
     * These getters hand out the live collections, so whatever a caller adds or removes changes
     * the presenter's state directly.
     */
    @Override
    public LinkedHashSet<OUBean> getChoosedOuBean() {
        return choosedOuBean;
    }

    @Override
    public LinkedHashSet<UserBean> getChoosedUser() {
        return choosedUser;
    }

    @Override
    public ArrayList<String> getUnableUserGuids() {
        return unableUserGuids;
    }

    @Override
    public LinkedHashSet<ChatGroupBean> getChoosedChatGroup() {
        return choosedChatGroup;
    }

    @Override
    public Map<IChoosePerson.PageType, BaseChoosePersonFragment> getFragments() {
        return fragments;
    }

    @Override
    public BaseChoosePersonFragment getFragment(IChoosePerson.PageType type) {
        // A cached page is returned as is; only a newly created page is stored and passed to
        // view.switchPage, so the holder is told about each type once.
        BaseChoosePersonFragment fragment = fragments.get(type);
        if (fragment == null) {
            switch (type) {
                case Main:
                    fragment = (BaseChoosePersonFragment) PageRouter.getsInstance().build("/fragment/choosemain").navigation();
                    break;
                case Organization:
                    fragment = ChoosePersonFragment2.newInstance(1);
                    break;
                case MyDept:
                    fragment = ChoosePersonFragment2.newInstance(2);
                    break;
                case Dimension:
                    fragment = new ChooseDimensionFragment();
                    break;
                case DimensionOu:
                    fragment = ChoosePersonFragment2.newInstance(4);
                    break;
                case Range:
                    fragment = ChoosePersonFragment2.newInstance(3);
                    // The range page receives the tree only if analysisBuilder has already parsed
                    // it; requesting this page before parsing finishes leaves it without a root.
                    if (rangeChooseRootBean != null) {
                        ((ChoosePersonFragment2) fragment).setOuBean(rangeChooseRootBean);
                    }
                    break;
                case PublicGroup:
                    fragment = ChooseGroupFragment.newInstance(1);
                    break;
                case MyGroup:
                    fragment = ChooseGroupFragment.newInstance(0);
                    break;
                case ChatGroup:
                    fragment = (ChatGroupFragment) PageRouter.getsInstance().build("/fragment/choosechatgroup").navigation();
                    break;
                case UserStar:
                    fragment = (ChoosePersonFragment2.newInstance(5));
                    break;
                default:
                    break;
            }
            fragments.put(type, fragment);
            view.switchPage(fragment);
        }
        return fragment;
    }

    public IChoosePerson.ChoosePersonOptions getBuilder() {
        return builder;
    }

    @Override
    public int[] getChoosedCount() {
        /**
         * 0:user count
         * 1:ou count
         * 2:chatGroup
         * 3:total
         */
        int[] result = new int[4];
        // Indices: 0 users, 1 OUs, 2 chat groups, 3 the total shown to the user.
        result[0] = choosedUser.size();
        result[1] = choosedOuBean.size();
        result[2] = choosedChatGroup.size();

        int ouCount = 0;
        // When groups themselves are selectable, each OU counts as one; otherwise it counts its
        // members. Example: 2 users, OUs with userCount 5 and 3, and 1 chat group give a total of
        // 2+2+1=5 in the first case and 2+8+1=11 in the second.
        if (builder.isGroupSelectable()) {
            ouCount = choosedOuBean.size();
        } else {
            for (OUBean bean : choosedOuBean) {
                ouCount += bean.getUserCount();
            }
        }
        result[3] = choosedUser.size() + ouCount + choosedChatGroup.size();
        return result;
    }

    @Override
    public boolean hasChoosed() {
        // True as soon as any of the three sets is non-empty; blocked guids do not count.
        return getChoosedChatGroup().size() + getChoosedUser().size() + getChoosedOuBean().size() > 0;
    }

    @Override
    public void start() {
        builder = view.getOptions();
    }

    @Override
    public void analysisBuilder(final ResponseCallback callback) {
        // Without start() there are no options, so the caller gets failure code 0 instead of a
        // null dereference.
        if (builder == null) {
            if (callback != null) {
                callback.onFailure(0, "builder is null !", null);
            }
            return;
        }
        analysisBuilder(builder, callback);
    }

    public void analysisBuilder(final IChoosePerson.ChoosePersonOptions options, final ResponseCallback callback) {
        // Zips four single-value sources. Each mapper fills part of the shared state and returns
        // true; any exception inside them goes to the error consumer. The option getters run on
        // the calling thread, because Observable.just takes the values eagerly; the mappers run on
        // the io thread.
        final Disposable disposable = Observable
                .zip(Observable.just(options.getExtraText()).map(new Function<String, Boolean>() {

                    @Override
                    public Boolean apply(String extraText) throws Exception {
                        // Empty extra text means no range tree, and rangeChooseRootBean stays as
                        // it was.
                        if (TextUtils.isEmpty(extraText)) {
                            return true;
                        }
                        // The text is parsed once into a JsonObject, then mapped onto OUBean. The
                        // root's ouname is replaced with a localised label, so any name in the
                        // JSON is not used.
                        JsonObject rootJsonObject = gson.fromJson(extraText, JsonObject.class);
                        OUBean ouBean = new Gson().fromJson(rootJsonObject, OUBean.class);
                        ouBean.ouname = pageControl.getActivity().getString(R.string.wpl_choose_person_selection_range);
                        rangeChooseRootBean = ouBean;
                        return true;
                    }
                }), Observable.just(options.getTitle()).map(new Function<String, Boolean>() {

            @Override
            public Boolean apply(String chooseduserjson) throws Exception {
                // The string from getTitle() holds the preselected users as a JSON array. Its
                // first element decides the format: objects are read as full UserBean records,
                // strings as bare userguids.
                if (!TextUtils.isEmpty(chooseduserjson)) {
                    ArrayList arrayList = gson.fromJson(chooseduserjson,
                            ArrayList.class);
                    if (arrayList.size() > 0) {
                        Object o = arrayList.get(0);
                        if (o instanceof Map) {
                            TypeToken token = new TypeToken<List<UserBean>>() {
                            };
                            List<UserBean> userBeans = gson.fromJson(
                                    chooseduserjson, token.getType());
                            choosedUser.addAll(userBeans);
                        } else if (o instanceof String) {
                            // Empty guid strings are skipped. Every element is cast to String, so
                            // an array mixing strings with other values throws and ends in the
                            // error consumer.
                            for (int i = 0; i < arrayList.size(); i++) {
                                String userguid = (String) arrayList.get(i);
                                if (!TextUtils.isEmpty(userguid)) {
                                    UserBean userBean = new UserBean();
                                    userBean.userguid = userguid;
                                    choosedUser.add(userBean);
                                }
                            }
                        }
                    }

                }
                // This marks every user in the set, including ones that were already there before
                // this call.
                for (UserBean ub : choosedUser) {
                    ub.selected = true;
                }
                return true;
            }
        }), Observable.just(options.getConfirmText()).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String chooseouguidjson) throws Exception {
                // The string from getConfirmText() holds the preselected OUs in the same two
                // formats as the users; unlike the user branch, empty guid strings are not
                // filtered out here.
                if (!TextUtils.isEmpty(chooseouguidjson)) {
                    ArrayList arrayList = gson.fromJson(chooseouguidjson,
                            ArrayList.class);
                    if (arrayList.size() > 0) {
                        Object o = arrayList.get(0);
                        if (o instanceof Map) {
                            TypeToken token = new TypeToken<List<OUBean>>() {
                            };
                            List<OUBean> ouBeans = gson.fromJson(
                                    chooseouguidjson, token.getType());
                            choosedOuBean.addAll(ouBeans);
                        } else if (o instanceof String) {
                            for (int i = 0; i < arrayList.size(); i++) {
                                String ouguid = (String) arrayList.get(i);
                                OUBean ouBean = new OUBean();
                                ouBean.ouguid = ouguid;
                                choosedOuBean.add(ouBean);
                                // zip subscribes the sources in order, and all of them are
                                // synchronous on one io thread, so the range root from the first
                                // mapper is already set here. A bare guid cannot supply member
                                // data without that tree, so the warning is shown once per guid.
                                if (options.isPersonSelectable() && rangeChooseRootBean == null) {
                                    ToastUtil.showShort(pageControl.getActivity().getString(R.string.wpl_warn_choose_preson_missing_data));
                                }
                            }
                        }
                    }
                }
                for (OUBean ob : choosedOuBean) {
                    ob.selected = true;
                }
                return true;
            }
        }), Observable.just(options.getHint()).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String hintjson) throws Exception {
                // The string from getHint() lists blocked users, either as objects or as plain
                // strings.
                if (!TextUtils.isEmpty(hintjson)) {
                    ArrayList hintGuids = gson.fromJson(hintjson, ArrayList.class);
                    if (hintGuids.size() > 0) {
                        Object object = hintGuids.get(0);
                        if (object instanceof Map) {
                            // From each object, userguid is taken, or sequenceid if userguid is
                            // empty; entries with neither are dropped. Object entries are appended
                            // to the existing list.
                            for (int i = 0; i < hintGuids.size(); i++) {
                                Map<String, String> hintGuidMaps = (Map) hintGuids.get(i);
                                String temUserGuid = hintGuidMaps.get("userguid");
                                if (!TextUtils.isEmpty(temUserGuid)) {
                                    unableUserGuids.add(temUserGuid);
                                } else {
                                    String seUserGuid = hintGuidMaps.get("sequenceid");
                                    if (!TextUtils.isEmpty(seUserGuid)) {
                                        unableUserGuids.add(seUserGuid);
                                    }
                                }
                            }
                        } else if (object instanceof String) {
                            // A string array replaces the whole blocked list rather than adding to
                            // it.
                            unableUserGuids.clear();
                            unableUserGuids.addAll(hintGuids);
                        }
                        // canSelect is recomputed only when the hint array is non-empty. A user is
                        // blocked if either its userguid or its sequenceid appears in the list.
                        // The preselected users are already in the set, because their mapper ran
                        // earlier.
                        for (UserBean ub : choosedUser) {
                            ub.canSelect = !unableUserGuids.contains(ub.userguid) && !unableUserGuids.contains(ub.sequenceid);
                        }
                    }
                }
                return true;
            }
        }), new Function4<Boolean, Boolean, Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean rangeroot, Boolean choosedusers, Boolean choosedous, Boolean unableuserguids) throws Exception {
                // Runs on the io thread after all four mappers, so the range tree and both
                // selection sets are complete when the selection is reordered to match the tree.
                fetchDataFromSelectRange(rangeChooseRootBean);
                return rangeroot && choosedusers && choosedous && unableuserguids;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean parseflag) throws Exception {
                        // The flag is the AND of the four mapper results. Throwing here routes the
                        // failure to the error consumer with a localised message.
                        if (!parseflag) {
                            throw new Exception(pageControl.getActivity().getString(R.string.wpl_warn_data_parsing_exception));
                        }
                        // Runs on the main thread once parsing has succeeded. The caller's
                        // callback fires only after the model has answered.
                        model.checkUsers(pageControl.getContext(), choosedUser, new ResponseCallback() {
                            @Override
                            public void onResponse(Object result) {
                                // When sequence ids are shown, users without one are removed from
                                // the selection before reporting success.
                                if (options.isShowSequenceId()) {
                                    List<UserBean> noGuidList = new ArrayList<>();
                                    for (UserBean bean : choosedUser) {
                                        if (TextUtils.isEmpty(bean.sequenceid)) {
                                            noGuidList.add(bean);
                                        }
                                    }
                                    choosedUser.removeAll(noGuidList);
                                }
                                if (callback != null) {
                                    callback.onResponse(null);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage, JsonObject errorDetail) {
                                if (callback != null) {
                                    callback.onFailure(errorCode, errorMessage, errorDetail);
                                }
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            // Parse or check exceptions reach the caller as code 0 with the
                            // throwable's message.
                            callback.onFailure(0, throwable.getMessage(), null);
                        }
                        throwable.printStackTrace();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 按选择范围树的顺序重排已选人员和部门
     */
    public void fetchDataFromSelectRange(OUBean rootOuBean) {
        // The guard tests the field, not the argument; recursive calls pass child OUs while the
        // field stays non-null.
        if (rangeChooseRootBean == null) return;

        // Removing and re-adding moves an element to the end of the LinkedHashSet, so matched
        // items end up in the tree's visiting order after any selected items that are not in the
        // tree. Example: chosen users {C, A} with the tree list [A, B, C]: A moves and gives {C,
        // A}, B is skipped, C moves and gives {A, C}.
        for (UserBean userBean : rootOuBean.userlist) {
            if (choosedUser.contains(userBean)) {
                choosedUser.remove(userBean);
                choosedUser.add(userBean);
            }
        }

        // Each child OU is placed first and then its subtree is walked, so OUs come out in
        // depth-first pre-order.
        for (OUBean ouBean : rootOuBean.oulist) {
            if (choosedOuBean.contains(ouBean)) {
                choosedOuBean.remove(ouBean);
                choosedOuBean.add(ouBean);
            }
            fetchDataFromSelectRange(ouBean);
        }

    }

    @Override
    public void syncOrderResultData(ArrayList<OUBean> orderedGroupData, ArrayList<UserBean> orderedUserData, ArrayList<ChatGroupBean> orderedChatGroup) {
        // Replaces each set with the given order; if a list contains repeats, they collapse to
        // their first position.
        choosedOuBean.clear();
        choosedOuBean.addAll(orderedGroupData);
        choosedUser.clear();
        choosedUser.addAll(orderedUserData);
        choosedChatGroup.clear();
        choosedChatGroup.addAll(orderedChatGroup);
    }

    @Override
    public void setBackResultData(final Activity activity, final ResponseCallback callback) {
        // The result JSON leaves out the boolean selected and canSelect flags declared on
        // Selectable, fields named userlist or oulist declared on OUBean, and any field named
        // src.
        ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes f) {

                final String fieldName = f.getName();
                if ("selected".equals(fieldName) || "canSelect".equals(fieldName)) {
                    final String typeName = f.getDeclaredClass().getName();

                    // Only primitive boolean fields are excluded; a boxed Boolean with the same
                    // name is still written.
                    if (!boolean.class.getName().equals(typeName)) {
                        return false;
                    }

                    final String declarClassName = f.getDeclaringClass().getName();

                    if (declarClassName.equals(Selectable.class.getName())) {
                        return true;
                    } else {
                        return false;
                    }
                } else if ("userlist".equals(fieldName) || "oulist".equals(fieldName)) {
                    final String declarClassName = f.getDeclaringClass().getName();
                    if (declarClassName.equals(OUBean.class.getName())) {
                        return true;
                    } else {
                        return false;
                    }
                } else if ("src".equals(fieldName)) {
                    // A field named src is dropped whatever class declares it.
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // No whole class is excluded, so nested beans are written apart from the fields
                // listed above.
                return false;
            }
        };
        // Used only for writing; the plain gson field still reads every field.
        Gson wGson = new GsonBuilder().addSerializationExclusionStrategy(exclusionStrategy).create();

        Intent intent = new Intent();
        if (rangeChooseRootBean != null) {
            final LinkedHashSet<OUBean> preFilterOuMap = new LinkedHashSet<>();
            // Every OU below the chosen ones is added to the OU set, and their selectable users
            // are added to choosedUser. flatOuData also empties each visited OU's child lists, so
            // the tree is consumed.
            flatOuData(choosedOuBean, preFilterOuMap, choosedUser);
            choosedOuBean.addAll(preFilterOuMap);
            // When people are selectable, the user list is emptied and resultData is always "[]";
            // the caller gets only OU data.
            if (builder.isPersonSelectable()) {
                choosedUser.clear();
            }
            String resultData = wGson.toJson(choosedUser);
            intent.putExtra("resultData", resultData);
            intent.putExtra("ouData", wGson.toJson(choosedOuBean));

            // Both range-mode branches answer synchronously, with no network call.
            activity.setResult(Activity.RESULT_OK, intent);
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }

        // Outside range mode, people-selectable pickers return only ouData and never fetch OU
        // members.
        if (builder.isPersonSelectable()) {
            intent.putExtra("ouData", wGson.toJson(choosedOuBean));
            activity.setResult(Activity.RESULT_OK, intent);
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }

        // 获取组织下的用户
        getSelectedOuUsers(null, 0, new ResponseCallback() {
                    @Override
                    public void onResponse(Object result) {
                        // 设置displayname/username为空的值
                        for (UserBean temUserBean : choosedUser) {
                            if (TextUtils.isEmpty(temUserBean.displayname)) {
                                temUserBean.displayname = temUserBean.getUsername();
                            }
                            if (TextUtils.isEmpty(temUserBean.username)) {
                                temUserBean.username = temUserBean.getUsername();
                            }
                        }
                        intent.putExtra("resultData", wGson.toJson(choosedUser));
                        intent.putExtra("ouData", wGson.toJson(choosedOuBean));
                        ArrayList<ChatGroupBean> temTAlkBean = new ArrayList<>();
                        ArrayList<ChatGroupBean> temGroupBean = new ArrayList<>();
                        // A chat group with a roomid goes to talkData and one with a groupid goes
                        // to groupData. A group with both appears in both lists, and a group with
                        // neither appears in neither.
                        for (ChatGroupBean temBean : choosedChatGroup) {
                            if (!TextUtils.isEmpty(temBean.roomid)) {
                                temTAlkBean.add(temBean);
                            }
                            if (!TextUtils.isEmpty(temBean.groupid)) {
                                temGroupBean.add(temBean);
                            }
                        }
                        intent.putExtra("groupData", wGson.toJson(temGroupBean));
                        intent.putExtra("talkData", wGson.toJson(temTAlkBean));
                        activity.setResult(Activity.RESULT_OK, intent);
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, JsonObject errorDetail) {
                        // On failure no result is set, but users fetched before the failure stay
                        // in choosedUser.
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMessage, errorDetail);
                        }
                    }
                }

        );

    }

    public void getSelectedOuUsers(List<OUBean> selectedOus, final int index, final ResponseCallback callback) {
        // A null list marks the first call: it snapshots the chosen OUs, so later changes to the
        // set do not affect this walk, and it initialises the host's views.
        if (selectedOus == null) {
            selectedOus = new ArrayList<>(choosedOuBean);
            pageControl.initViews();
        }
        // An index past the end ends the walk at once. With no chosen OUs, index 0 is already out
        // of range, so success is reported without any request and without the sequence-id filter
        // below.
        if (index < 0 || index >= selectedOus.size()) {
            // 遍历结束
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }
        OUBean currentOu = selectedOus.get(index);
        final List<OUBean> finalSelectedOus = selectedOus;
        // One request at a time: each response starts the next index from inside the callback. The
        // first failure stops the chain, and later OUs are never fetched.
        model.searchUsers(pageControl.getContext(), currentOu.ouguid, new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                List<UserBean> users = (List<UserBean>) result;
                choosedUser.addAll(users);
                // 遍历
                if (index + 1 < finalSelectedOus.size()) {
                    getSelectedOuUsers(finalSelectedOus, index + 1, callback);
                } else {
                    // Users without a sequence id are removed only after the last OU, so users
                    // from earlier steps and users already chosen are both filtered.
                    if (builder.isShowSequenceId()) {
                        List<UserBean> noGuidList = new ArrayList<>();
                        for (UserBean bean : choosedUser) {
                            if (TextUtils.isEmpty(bean.sequenceid)) {
                                noGuidList.add(bean);
                            }
                        }
                        choosedUser.removeAll(noGuidList);
                    }
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject errorDetail) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage, errorDetail);
                }
            }
        });
    }

    public void flatOuData(Collection<OUBean> ouBeans, LinkedHashSet<OUBean> retOuBeans, LinkedHashSet<UserBean> retUserBeans) {
        // An empty collection stops the recursion; leaf OUs reach this with their empty oulist.
        if (ouBeans.size() <= 0) return;
        for (OUBean ouBean : ouBeans) {
            for (UserBean userBean : ouBean.userlist) {
                // Only users not blocked through canSelect are collected; the OU itself is always
                // added. Example: for OU X with users [u1 (blocked), u2] and a child Y with [u3],
                // the result OUs are X and Y and the result users are u2 and u3.
                if (userBean.canSelect) {
                    retUserBeans.add(userBean);
                }
            }
            retOuBeans.add(ouBean);
            flatOuData(ouBean.oulist, retOuBeans, retUserBeans);
            // The lists are cleared only after the recursion has walked them, leaving each OU
            // without children or members once it has been flattened.
            ouBean.oulist.clear();
            ouBean.userlist.clear();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing cancels a parse or check that is still running, so its callbacks do not reach
        // a destroyed page; the presenter cannot be reused after this.
        compositeDisposable.dispose();
        if (pageControl != null) {
            pageControl.hideLoading();
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
    }

}
