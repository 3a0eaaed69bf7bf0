/*
 * Fetches the group list through ContactGroupService and pushes it to ContactMyGroupActivity.
 * loadData and requestGroups both start one request. On success the activity receives
 * model.getGroupList(); on failure the error text becomes the subtitle and showGroups gets null so
 * the empty status appears. release clears all references, so a response that arrives afterwards
 * finds no activity and does nothing.
 */
package com.quaralia.app.v820.main.contact.group.my_group;

import com.quaralia.app.v820.main.contact.group.ContactGroupService;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

public class ContactMyGroupPresenter {
    
    public PageHost pageControl;
    public ContactMyGroupActivity activity;
    public ContactGroupService model;
    private String    groupType = null;
    
    public ContactMyGroupPresenter(PageHost pageControl, ContactMyGroupActivity activity) {
        this.pageControl = pageControl;
        this.activity = activity;
        this.model = new ContactGroupService();
    }
    
    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
    
    public void loadData() {
        requestGroups();
    }
    
    public void requestGroups() {
        // Only a null type is sent as "public"; any other value, including the empty string, goes
        // out unchanged.
        model.loadGroupList(groupType == null ? "public" : groupType, new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                // The JSON result itself is never read; the list shown comes from the model.
                handleResponse((JsonObject) result);
            }
            
            public void handleResponse(JsonObject result) {
                // The activity is null after release, which turns a late response into a no-op.
                if (activity != null) {
                    activity.showGroups(model.getGroupList());
                }
            }
            
            
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (pageControl != null) {
                    pageControl.setSubtitle(errorMsg);
                    activity.showGroups(null);
                }
            }
        });
    }
    
    
    /**
     * Called from the activity's onDestroy; after this the presenter cannot issue another request,
     * since the model is gone.
     */
    public void release() {
        if (pageControl != null) {
            pageControl = null;
        }
        if (activity != null) {
            activity = null;
        }
        if (model != null) {
            model = null;
        }
    }
}
