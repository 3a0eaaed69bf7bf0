/*
 * Connects the group display activity to ContactGroupService by sending load, add, rename and
 * delete requests and turning each answer into page and view updates. A member load calls
 * initViews on the page and fetches through the service. It then reads the parsed ContactData from
 * the service getter, gives each member an index letter and sorts on an io thread, and hands the
 * list to the activity on the main thread. Adding members triggers a reload. The activity must
 * call initGroupGuid before loadGroupMembers and release when it is destroyed; release disposes
 * the subscription and nulls the references that the callbacks check.
 */
package com.quaralia.app.v820.main.contact.group.my_common_contacts;

import android.app.Activity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.app.v820.main.contact.group.ContactGroupService;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.PinyinUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.util.Collections;

public class ContactMyGroupDisplayPresenter {
    public ContactMyGroupDisplayActivity activity;
    public PageHost                      pageControl;

    //dispose：可以主动的取消订阅。已经断开了数据传输，不会回调后面接口方法
    Disposable                            disposable;
    public ContactGroupService             groupApi;
    private String                         groupGuid;

    /**
     * The service gets its no-argument constructor, so it works with the application context
     * rather than the activity.
     */
    public ContactMyGroupDisplayPresenter(PageHost pageControl, ContactMyGroupDisplayActivity activity) {
        this.activity = activity;
        this.pageControl = pageControl;
        this.groupApi = new ContactGroupService();
    }

    public void loadGroupMembers() {
        if (pageControl != null) {
            pageControl.initViews();
        }

        // A null group id is sent as "".
        groupApi.loadGroupMembers(null == groupGuid ? "" : groupGuid, new ResponseCallback<JsonObject>() {

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                if (pageControl != null) {
                    pageControl.setSubtitle(errorMsg);
                    pageControl.onBack();
                }
            }

            @Override
            public void onResponse(JsonObject data) {
                handleResponse(data);
            }

            private void handleResponse(JsonObject data) {
                // The service passes null to onResponse, so the parsed members come from the
                // getter; groupApi is null once release has run, which leads to the empty branch.
                ContactData obj = groupApi == null ? null : groupApi.getContactData();

                if (obj != null) {
                    // subscribeOn moves the letter building and sorting to an io thread, and
                    // observeOn brings the result back to the main thread where the activity
                    // changes its views.
                    disposable = Observable.just(obj)
                            .map(sourceData -> buildLetters(obj, sourceData))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Consumer<ContactData>) result -> onDataLoaded(obj, result), (Consumer<Throwable>) error -> onLoadError(error));
                } else {
                    if (pageControl != null) {
                        pageControl.onBack();
                    }
                    if (activity != null) {
                        activity.showContactData(null);
                    }
                }

            }

            /**
             * 生成列表对应的Letter
             */
            private ContactData buildLetters(ContactData data, ContactData sourceData) throws Exception {
                String firstLetter;
                for (ContactData.ListBean bo : data.getList()) {
                    // Takes the first character of the pinyin form, upper-cased; only A–Z is kept,
                    // anything else becomes "#". An empty pinyin form makes substring throw, which
                    // the stream routes to onLoadError.
                    firstLetter = PinyinUtil.toPinyin(bo.getObjectname()).substring(0, 1).toUpperCase();
                    if (firstLetter.matches("[A-Z]")) {
                        bo.setLetter(firstLetter);
                    } else {
                        bo.setLetter("#");
                    }
                }
                // Equal letters compare as 0, and Collections.sort is stable, so they keep their
                // server order. "@" goes first, "#" goes last, and the rest sort alphabetically;
                // for example, letters B, #, A end up as A, B, #.
                Collections.sort(data.getList(), (o1, o2) -> {
                    if (o1.getLetter().equals(o2.getLetter())) {
                        return 0;
                    } else if ("@".equals(o1.getLetter()) || "#".equals(o2.getLetter())) {
                        return -1;
                    } else if ("#".equals(o1.getLetter()) || "@".equals(o2.getLetter())) {
                        return 1;
                    } else {
                        return o1.getLetter().compareTo(o2.getLetter());
                    }
                });
                return data;
            }

            // buildLetters returns the object it was given, so data and result are the same sorted
            // ContactData handed to the activity.
            private void onDataLoaded(ContactData data, ContactData result) throws Exception {
                if (pageControl != null) {
                    pageControl.onBack();
                }
                if (activity != null) {
                    activity.showContactData(data);
                }
            }

            /**
             * 加载失败
             */
            private void onLoadError(Throwable error) throws Exception {
                if (pageControl != null) {
                    pageControl.setSubtitle(error.getMessage());
                    pageControl.onBack();
                }
                if (activity != null) {
                    activity.showContactData(null);
                }
            }
        });
    }

    /**
     * objectGuid is the ";"-joined id string built by the activity; a successful add reloads the
     * member list.
     */
    public void addGroupMember(String groupGuid, String objectGuid) {
        if (pageControl != null) {
            pageControl.initViews();
        }
        groupApi.addMyGroupMember(groupGuid, objectGuid, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                if (pageControl != null) {
                    pageControl.onBack();
                    pageControl.setSubtitle(errorMsg);
                }
            }

            @Override
            public void onResponse(JsonObject data) {
                handleResponse(data);
            }

            private void handleResponse(JsonObject data) {
                if (pageControl != null) {
                    pageControl.onBack();
                }
                // Reloads only while the presenter is not released, since release nulls groupApi.
                if (groupApi != null) {
                    loadGroupMembers();
                }
            }
        });

    }

    /**
     * After this, server callbacks that are still pending find these fields null and skip their
     * page and view updates.
     */
    public void release() {
        if (disposable != null) {
            disposable.dispose();
        }
        if (activity != null) {
            activity = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (groupApi != null) {
            groupApi = null;
        }
    }

    /**
     * On success the subtitle shows the success text and the host activity's title becomes
     * newName; a failure only shows the error text.
     */
    public void renameGroup(String groupGuid, String newName) {
        groupApi.editMyGroup(groupGuid, newName, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                if (pageControl != null) {
                    pageControl.setSubtitle(errorMsg);
                }
            }

            @Override
            public void onResponse(JsonObject data) {
                handleResponse();
            }

            private void handleResponse() {
                if (pageControl != null) {
                    pageControl.setSubtitle(pageControl.getActivity().getString(R.string.user_change_success));
                    Activity activity = pageControl.getActivity();
                    if (activity instanceof FrmBaseActivity) {
                        ((FrmBaseActivity) activity).setTitle(newName);
                    }
                }
            }
        });
    }

    /**
     * On success the host activity is finished and onStart is then called on the page control; a
     * failure only shows the error text.
     */
    public void deleteGroup(String groupGuid) {
        groupApi.deleteMyGroup(groupGuid, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                if (pageControl != null) {
                    pageControl.setSubtitle(errorMsg);
                }
            }

            @Override
            public void onResponse(JsonObject data) {
                handleResponse();
            }

            private void handleResponse() {
                if (pageControl != null) {
                    Activity activity = pageControl.getActivity();
                    if (activity != null) {
                        activity.finish();
                        pageControl.onStart();
                    }
                }
            }
        });
    }

    public void initGroupGuid() {
        // Stores the raw extra, which may be null; loadGroupMembers turns null into "". It must
        // run while pageControl is still set, that is, before release.
        groupGuid = pageControl.getActivity().getIntent().getStringExtra("groupguid");
    }
}
