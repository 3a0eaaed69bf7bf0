/*
 * Screen that lists the user's contact groups and opens a group's detail page, the search page or
 * group management through PageRouter paths. onCreate inflates the layout and wires the adapter
 * over the shared groups list. Each onResume asks the presenter to load again, and the presenter
 * calls back into showGroups, which either refills the list or shows an empty-status view.
 * onDestroy releases the presenter and drops its references, so a late callback finds nothing to
 * update.
 */
package com.quaralia.app.v820.main.contact.group.my_group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.databinding.ContactMyGroupBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.NbImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactMyGroupActivity extends FrmBaseActivity {
    
    private     ContactGroupAdapter           adapter;
    /**
     * Handed to the adapter factory at creation; showGroups refills this same instance instead of
     * assigning a new list.
     */
    public ArrayList<Map<String, String>> groups = new ArrayList<>();
    protected   ContactMyGroupBinding    binding;
    private     ContactMyGroupPresenter  presenter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContactMyGroupBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume creates the presenter and later resumes reuse it, so the list is
        // fetched again every time the screen returns to the front.
        presenter = getPresenter();
        // An empty string rather than null, so the presenter's null fallback to "public" is
        // skipped and "" is what gets requested.
        presenter.setGroupType("");
        presenter.loadData();
    }
    
    public ContactMyGroupPresenter getPresenter() {
        // Builds a new presenter only while the field is null; it does not store it, so the caller
        // must assign the result.
        return presenter == null ? new ContactMyGroupPresenter(pageControl, this) : presenter;
    }
    
    public void initView() {
        setTitle(getString(R.string.contact_my_group1));
        pageControl.setFooterBar(new StatusPageControl(pageControl, binding.statusContainer, binding.recyclerView));
        ViewBackgroundHelper.applyControlBackground(pageControl);
        initTitleBar();
        // The adapter is made by name through the factory pool, and the cast assumes that name
        // yields a ContactGroupAdapter.
        adapter = (ContactGroupAdapter) FactoryHolder.adapterPool.create("ContactGroupAdapter", pageControl.getContext(), groups);
        adapter.setOnItemClickListener((position, map) -> openGroupDetail(position, map));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
        binding.recyclerView.setAdapter(adapter);
    }
    
    private void openGroupDetail(int position, Map<String, String> map) {
        // The detail page gets the guid, the name as its title and the isdefault flag from the
        // tapped row's map; a missing key is passed as null.
        PageRouter.getsInstance().build("/activity/contactMyGroupDisplayActivity")
                .withString("groupguid", map.get("groupguid"))
                .withString("title", map.get("groupname"))
                .withString("isdefault", map.get("isdefault"))
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(getContext());
    }
    
    public void initTitleBar() {
        // Slot 1 holds search and slot 0 the settings button; the refresh call is what makes the
        // nav bar show both changes.
        showNavButton(1, R.mipmap.nav_btn_search).setOnClickListener(view -> openSearch(view));
        showNavButton(0, R.mipmap.all_btn_settings).setOnClickListener(view -> openGroupManagement(view));
        pageControl.getNbController().refresh();
    }
    
    private void openSearch(View view) {
        PageRouter.getsInstance().build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                .withInt("TAG", -1).navigation(getContext());
    }
    
    private void openGroupManagement(View view) {
        PageRouter.getsInstance().build("/activity/contactGroupManagementActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getContext());
    }
    
    
    
    public NbImageView showNavButton(int which, int resId) {
        // Index into the title bar's right icons; a value outside that array throws.
        NbImageView right = getNbViewHolder().rightIcons[which];
        right.setVisibility(View.VISIBLE);
        right.setImageResource(resId);
        return right;
    }
    
    public void showGroups(List<Map<String, String>> groups) {
        if (groups != null) {
            // A non-empty result hides the status view, replaces the list contents and rebinds. An
            // empty or null result only shows the empty-group status, so rows from an earlier load
            // stay in the list.
            if (groups.size() > 0) {
                pageControl.getSearchController().hide();
                this.groups.clear();
                this.groups.addAll(groups);
                adapter.notifyDataSetChanged();
                return;
            }
            pageControl.getSearchController().showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_group_empty));
            return;
        }
        pageControl.getSearchController().showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_group_empty));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pageControl is nulled only after hiding its loading indicator, since that call needs it.
        if (pageControl != null) {
            pageControl.hideLoading();
            pageControl = null;
        }
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        // Clearing the list that the adapter was built with empties it before the reference is
        // dropped.
        if (groups != null) {
            groups.clear();
            groups = null;
        }
    }
    
}
