/*
 * Runs a two-tab page over a single ExpandableListView: tab 0 shows groups and their contacts
 * through groupAdapter, and tab 1 through an editable GroupExpandableAdapter, with the presenter
 * deciding which one to fill. Tab clicks, the create button, pull-to-refresh, child clicks, long
 * clicks and OK activity results go to the presenter, which answers through showGroups,
 * showGroupSearch, updateItem and onRefreshDone. The swipe spinner also works as a busy flag:
 * while it spins, tab clicks, child clicks and long clicks are ignored, so a tap cannot act on a
 * list being reloaded.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.app.R;
import com.quaralia.app.adapter.GroupExpandableAdapter;
import com.quaralia.app.databinding.GroupBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IGroup;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;
import java.util.Map;

public class GroupFragment extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, IGroup.GroupView {
    protected GroupBinding binding;
    protected GroupExpandableAdapter groupAdapter;
    protected GroupExpandableAdapter editableGroupAdapter;
    protected int halfScreenWidth;
    protected IGroup.IPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = GroupBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        initView();
        // The spinner starts before presenter.start(), so the first load shows progress and blocks
        // input until the presenter calls onRefreshDone.
        binding.refreshLayout.setRefreshing(true);
        presenter = createPresenter();
        presenter.start();
    }

    public IGroup.IPresenter createPresenter() {
        return (IGroup.IPresenter) FactoryHolder.presenterPool.create("GroupPresenter", pageControl, this);
    }

    public void initView() {
        // updateItem moves the indicator by this many pixels per tab step; a screen 1080 pixels
        // wide gives 540.
        halfScreenWidth = DeviceUtil.getScreenWidth(getContext()) / 2;
        // These tags carry the tab index that onClick reads; apart from the create button, any
        // clicked view without an Integer tag is ignored there.
        binding.tabFirst.setTag(0);
        binding.tabSecond.setTag(1);
        binding.createButton.setClickAnimation(true);
        binding.listView.setOnChildClickListener(this);
        binding.listView.setOnScrollListener(this);
        binding.tabFirst.setOnClickListener(this);
        binding.tabSecond.setOnClickListener(this);
        binding.createButton.setOnClickListener(this);
        binding.refreshLayout.setOnRefreshListener(this);
        FrameLayout frameLayout = findViewById(R.id.fl_status);
        StatusPageControl statusPageControl = new StatusPageControl(pageControl, frameLayout, binding.listView);
        pageControl.setFooterBar(statusPageControl);

    }


    @Override
    public void onClick(View v) {
        if (binding.refreshLayout.isRefreshing()) {
            return;
        }
        if (v == binding.createButton) {
            presenter.createGroup();
        } else if (v.getTag() instanceof Integer) {
            int page = (int) v.getTag();
            // Only the first visit to tab 1 forces a load, while its adapter does not exist yet.
            // For example, the first click on tab 1 gives goUpdate true and turns the spinner on,
            // and once showGroupSearch has built the adapter it gives false and the data already
            // held is reused.
            boolean goUpdate = page == 1 && editableGroupAdapter == null;
            if (goUpdate) {
                binding.refreshLayout.setRefreshing(true);
            }
            binding.firstTabLine.setVisibility(page == 0 ? View.VISIBLE : View.GONE);

            presenter.changeTab(page, goUpdate);
        }
    }

    @Override
    public void onRefresh() {
        presenter.updateData();
    }

    @Override
    public void showGroups(List<Map<String, String>> groups, List<List<Map<String, String>>> contactMap) {
        // Long click is active only while tab 0's adapter is shown, because showGroupSearch
        // removes the listener.
        binding.listView.setOnItemLongClickListener(this);
        // The adapter keeps the lists from its first call, and later calls ignore the arguments
        // and only notify, so the presenter must update those same list objects in place. The list
        // may need its adapter set again because tab 1's adapter can have replaced it on the
        // shared list.
        if (groupAdapter == null) {
            groupAdapter = (GroupExpandableAdapter) FactoryHolder.adapterPool.create("GroupExpandableAdapter", getContext(), groups, contactMap,
                    false);
            binding.listView.setAdapter(groupAdapter);
        } else {
            if (binding.listView.getExpandableListAdapter() != groupAdapter) {
                binding.listView.setAdapter(groupAdapter);
            }
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showGroupSearch(List<Map<String, String>> organizationList, List<List<Map<String, String>>> contactList) {
        binding.listView.setOnItemLongClickListener(null);
        if (editableGroupAdapter == null) {
            editableGroupAdapter = new GroupExpandableAdapter(getContext(), organizationList, contactList, true);
            binding.listView.setAdapter(editableGroupAdapter);
        } else {
            if (binding.listView.getExpandableListAdapter() != editableGroupAdapter) {
                binding.listView.setAdapter(editableGroupAdapter);
            }
            editableGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateItem(int from, int to) {

        if (from == to) return;

        // The indicator moves by the signed tab difference times half the screen width, so 0→1
        // moves it right by halfScreenWidth and 1→0 moves it left by the same. Both tabs are
        // disabled for the 100 ms run so a second click cannot stack another move, and they are
        // re-enabled on end or cancel.
        ViewPropertyAnimator.animate(binding.indicator).setDuration(100).translationXBy((to - from) *
                halfScreenWidth).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                binding.tabFirst.setEnabled(false);
                binding.tabSecond.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.tabFirst.setEnabled(true);
                binding.tabSecond.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                binding.tabFirst.setEnabled(true);
                binding.tabSecond.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        int initColor = ContextCompat.getColor(pageControl.getActivity(), R.color.text_grey);
        int targetColor = ContextCompat.getColor(pageControl.getActivity(), R.color.text_blue);

        // Both tabs are reset to grey first so that only the target ends blue; a value of to other
        // than 0 or 1 leaves both grey and the refresh enable state untouched.
        binding.tabFirst.setTextColor(initColor);
        binding.tabSecond.setTextColor(initColor);

        switch (to) {
            case 0:
                binding.refreshLayout.setEnabled(true);
                binding.tabFirst.setTextColor(targetColor);
                break;
            case 1:
                binding.refreshLayout.setEnabled(true);
                binding.tabSecond.setTextColor(targetColor);
                break;
        }
    }

    @Override
    public void onRefreshDone() {
        binding.refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false tells the ExpandableListView the click was not consumed.
        if (binding.refreshLayout.isRefreshing()) {
            return false;
        }
        presenter.clickItem(groupPosition, childPosition);
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (binding.refreshLayout.isRefreshing()) {
            return true;
        }
        // Each row view must carry its group and child indices as Integer tags under tag1 and
        // tag2, set by the adapter. Returning true consumes the long press, including while
        // refreshing.
        int groupPosition = (int) view.getTag(R.id.tag1);
        int childPosition = (int) view.getTag(R.id.tag2);
        presenter.longClickItem(groupPosition, childPosition);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK is dropped, and only the request code and data
        // reach the presenter.
        if (resultCode == Activity.RESULT_OK) {
            presenter.intentResult(requestCode, data);
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {

        View firstVisibleItem = listView.getChildAt(firstVisiblePosition);
        // Swipe refresh is enabled only while position 0 is the first visible one and that child
        // is missing or sits at top 0, so a pull while scrolled down scrolls the list instead.
        binding.refreshLayout.setEnabled(firstVisiblePosition == 0 && (firstVisibleItem == null || firstVisibleItem.getTop() == 0));
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {

    }
}
