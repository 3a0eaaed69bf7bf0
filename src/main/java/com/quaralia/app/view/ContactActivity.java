/*
 * Contact directory screen that hosts an OuContactFragment in the frm_content container. The
 * static go overloads open it by route with a type that picks the title and is passed on to the
 * fragment: 0 for the organization root, 1 for the user's own department, 3 for a department given
 * by guid and name. The bar gets a home button to the main activity and a search bar that opens
 * the common search page. Back is offered to the fragment first, so it can move up to the parent
 * unit before the activity closes.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.common.ViewStyleHelper;
import com.quaralia.core.util.AppContext;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.SearchBarController;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.quaralia.ui.widget.NbImageView;

// 通讯录页面。
public class ContactActivity extends FrmBaseActivity {

    protected SearchBarController searchControl;
    protected OuContactFragment contentFragment;

    /**
     * 按部门打开通讯录页面
     */
    public static void go(Context context, String ouGuid, String ouName) {
        // Type 3 carries the department guid and name; onCreate has no case for it, so it gets the
        // default title.
        PageRouter.getsInstance()
                .build("/activity/contact")
                .withString("ouguid", ouGuid)
                .withString("ouname", ouName)
                .withInt("type", 3)
                .navigation(context);
    }

    /**
     * type 0.组织通讯录首页 1.我的部门联系人
     */
    public static void go(Context context, int type) {
        PageRouter.getsInstance()
                .build("/activity/contact")
                .withInt("type", type)
                .navigation(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as type 0.
        int type = getIntent().getIntExtra("type", 0);
        int titleId;
        switch (type) {
            case 0:
                titleId = R.string.org_topou;
                break;
            case 1:
                titleId = R.string.choose_person_mydept;
                break;
            // Any other type, including 3 from the department overload, uses the contact tab
            // title.
            default:
                titleId = R.string.tab_contact;
                break;
        }
        setTitle(titleId);
        initViews();
    }

    public void initViews() {

        // Assumes the first right-side bar icon is an NbImageView.
        NbImageView btn0 = (NbImageView) pageControl.getNbBar().getViewHolder().rightIcons[0];
        // Set on the main thread, as the detail screen's back-home icon (a Glide load decoded it on a loader thread).
        btn0.setImageResource(R.mipmap.contacts_nav_btn_backhome);
        // Clearing the filter keeps the bar's tint from recoloring the icon.
        btn0.clearColorFilter();
        btn0.setOnClickListener(this::openMainActivity);
        btn0.setVisibility(View.VISIBLE);

        pageControl.getNbBar().hideDivider();

        searchControl = new SearchBarController(pageControl);
        LinearLayout searchBg = searchControl.searchLayout.findViewById(R.id.llSearch);
        // The search background gets a 20 dp margin on both sides.
        ViewLayoutKt.setMarginDp(searchBg, 20, Gravity.START);
        ViewLayoutKt.setMarginDp(searchBg, 20, Gravity.END);


        ViewStyleHelper.resetStyle(searchControl);

        int bgColor = ContextCompat.getColor(AppContext.getApplication(), R.color.main_fragment_grey_background);
        ViewStyleHelper.setBarColors(searchControl, bgColor, 0xFFFFFFFF);

        searchControl.keywordEdit.setHint(getString(R.string.search_contact_dept_hint));

        searchControl.bindClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens search with an empty keyword and a slide transition; the "fromSearchPage"
                // flag is true only when the current context is a CommonSearchActivity.
                PageRouter.getsInstance()
                        .build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .withString("search_keyword", "")
                        .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                        .withInt("TAG", 0)
                        .navigation(ContactActivity.this.getActivity());
            }
        });

        findViewById(R.id.frm_content).setBackgroundResource(R.color.base_bg);

        // After a recreation the fragment manager already holds the fragment, so it is reused
        // instead of adding a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_content) instanceof OuContactFragment) {
            contentFragment = (OuContactFragment) getSupportFragmentManager().findFragmentById(R.id.frm_content);
        } else {
            // The guid and name extras are null for types 0 and 1, which do not set them.
            contentFragment = OuContactFragment.newInstance(getIntent().getIntExtra("type", 0), getIntent().getStringExtra("ouguid"), getIntent().getStringExtra("ouname"), true);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frm_content, contentFragment)
                    .commit();
        }


    }

    private void openMainActivity(View view) {
        PageRouter.getsInstance()
                .build("/activity/mainActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(getActivity());
    }

    @Override
    public void onBackPressed() {
        // A true result from locateParentOu means the fragment moved up one unit and the back
        // press is used up.
        if (contentFragment != null && contentFragment.locateParentOu()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both references are cleared after the base class has finished its own teardown.
        if (searchControl != null) {
            searchControl = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }
}
