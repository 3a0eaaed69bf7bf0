/*
 * Builds the page fragment with a page style taken from the URL when one is given. It resumes the
 * page whenever the fragment becomes visible through the user-visible hint.
 */
package com.quaralia.workarea.project.view;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSPageFragment;

public class Custom_EjsFragment extends EJSPageFragment {

    public static Custom_EjsFragment newInstance(EJSBean ejsBean, boolean isHideBack) {
        Custom_EjsFragment myFragment = new Custom_EjsFragment();
        Bundle args = new Bundle();
        int pageStyle = ejsBean.pageStyle;
        // ejs_pagestyle is looked up first in the URL query, then in a query inside the hash
        // fragment. For index.html#/home?ejs_pagestyle=1 the outer query is empty, so
        // /home?ejs_pagestyle=1 is parsed and yields 1. Opaque URIs skip this and keep the bean's
        // style.
        Uri uri = Uri.parse(ejsBean.pageUrl);
        if (uri != null && uri.isHierarchical()) {
            String rawPageStyle = uri.getQueryParameter("ejs_pagestyle");
            if (TextUtils.isEmpty(rawPageStyle) && ejsBean.pageUrl.contains("#")) {
                Uri hashUri = Uri.parse(uri.getFragment());
                rawPageStyle = hashUri.getQueryParameter("ejs_pagestyle");
            }
            if (!TextUtils.isEmpty(rawPageStyle)) {
                // The bean's own style is passed as the default for text that does not parse as a
                // number.
                pageStyle = StringUtil.toIntWithDefault(rawPageStyle, pageStyle);
            }
        }
        args.putInt("pageStyle", pageStyle);
        // The resolved style is written back into the caller's bean as well as into the arguments.
        ejsBean.pageStyle = pageStyle;
        args.putSerializable("bean", ejsBean);
        args.putBoolean("hideNbBack", isHideBack);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // control is null until the page is set up, so visibility changes before then do nothing.
        if (getUserVisibleHint()) {
            if (control != null) {
                control.onPageResume();
            }
        }
    }
}
