/*
 * Opens any Fragment class in a plain host activity: go passes the class name and arguments in the
 * intent, and onCreate hides the activity's own nav bar and puts an instance of that class into
 * the container of frm_fragment_activity.
 */
package com.quaralia.ui.baseactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quaralia.core.structure.R;

/**
 * 承载一个 Fragment 的页面：Fragment 自带导航栏，本页不显示导航栏
 */
public class FrmFragmentActivity extends FrmBaseActivity {
    public static final String FRAGMENT_CLASS = "fragmentClass";

    public static void go(Context context, Class<? extends Fragment> fragmentClass) {
        go(context, fragmentClass, null);
    }

    public static void go(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, FrmFragmentActivity.class);
        intent.putExtra(FRAGMENT_CLASS, fragmentClass.getName());
        if (args != null) {
            // The arguments are merged into the same extras as the class name, so the fragment
            // also receives FRAGMENT_CLASS among its arguments.
            intent.putExtras(args);
        }
        if (!(context instanceof android.app.Activity)) {
            // Android needs a new task to start an activity from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setNavBarVisible(false);
        setLayout(R.layout.frm_fragment_activity);
        // On recreation the fragment manager restores the fragment itself, and creating it again
        // would add a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(FRAGMENT_CLASS));
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.frm_fragment_container, fragment).commit();
        }
    }
}
