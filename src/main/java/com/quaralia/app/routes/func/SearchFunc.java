/*
 * Route function that opens SearchActivity with an empty keyword from whatever context the target
 * resolves to, and merges the route bundle into the intent.
 */
package com.quaralia.app.routes.func;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.ui.component.search.CommonSearchActivity;

public class SearchFunc implements IFunc {
    @Override
    public void invoke(Object target, AbsMate mate, Bundle bundle) {
        Context context = EntranceNavigator.toContext(target);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SearchActivity.class);
        // fromSearchPage is true only when launched from a CommonSearchActivity. The empty keyword
        // and TAG -1 are defaults.
        intent.putExtra("search_keyword", "")
                .putExtra("fromSearchPage", context instanceof CommonSearchActivity)
                .putExtra("TAG", -1);
        // 如果context 不是Activity,需要添加 FLAG_ACTIVITY_NEW_TASK
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Added after the defaults, so bundle keys with the same names override them.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
