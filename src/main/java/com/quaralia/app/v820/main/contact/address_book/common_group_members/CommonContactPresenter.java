/*
 * Connects CommonContactFragment to CommonContactRepository. setPaging stores the page index and
 * size, and start requests that page. Both outcomes report back to the fragment through
 * showContacts (with null on failure) and finishLoading. The view field is checked in each
 * callback, so once the fragment clears it, late replies are dropped.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

/**
 * 常用联系人内容的Presenter层
 */
public class CommonContactPresenter {
    CommonContactFragment view;
    PageHost pageControl;
    CommonContactRepository repository;

    private String pageIndex;
    private String pageSize;

    /**
     * Presenter构造方法
     */
    public CommonContactPresenter(final CommonContactFragment view, PageHost pageControl) {
        this.view = view;
        this.pageControl = pageControl;

        repository = new CommonContactRepository();
    }

    /**
     * 开始请求
     */
    public void start() {
        requestContacts();
    }

    /**
     * Model请求数据
     */
    public void requestContacts() {
        // Paging values that were never set become empty strings, which the repository leaves out
        // of the request.
        repository.requestContacts(pageIndex == null ? "" : pageIndex, pageSize == null ? "" : pageSize, new ResponseCallback() {
            @Override
            public void onFailure(int errorcode, String errormsg, JsonObject element) {
                if (view != null) {
                    view.showContacts(null);
                    view.finishLoading();
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((JsonObject) response);
            }

            public void handleResponse(final JsonObject result) {
                if (view != null) {
                    // The repository has already parsed and stored the list before this callback
                    // runs, so this reads the current page.
                    view.showContacts(repository.getContacts());
                    view.finishLoading();
                }
            }
        });
    }

    /**
     * 请求分页
     */
    public void setPaging(String page, String size) {
        this.pageIndex = page;
        this.pageSize = size;
    }

}
