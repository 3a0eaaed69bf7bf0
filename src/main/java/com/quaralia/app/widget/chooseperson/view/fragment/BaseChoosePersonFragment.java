/*
 * Base for the pages shown inside the person chooser. bindHost links the page to its activity when
 * that activity implements ChoosePersonView, and hides the drop-down arrow and the page's own nav
 * bar. After that, the getters read the chooser's options and shared selection sets from the host,
 * and return null or false while no host is bound. onResume and onHiddenChanged together call
 * onFragmentShown once when the page first appears and again each time it is unhidden.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Handler;
import android.view.View;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.bottombar.AbstractBottomBar;
import com.quaralia.app.widget.chooseperson.bottombar.ChoosePersonBottomBar;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.ui.baseactivity.BaseFragment;

import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseChoosePersonFragment extends BaseFragment implements AbstractBottomBar.BottomBarHost {

    protected IChoosePerson.ChoosePersonView host;

    /**
     * Becomes true at the first resume that has a view. Until then, unhide events don't trigger
     * onFragmentShown.
     */
    private boolean viewReady = false;

    protected Handler handler = new Handler();

    public void bindHost() {
        if (getActivity() instanceof IChoosePerson.ChoosePersonView) {
            host = (IChoosePerson.ChoosePersonView) getActivity();
        }
        //隐藏下拉控件
        View dropDown = getNbViewHolder().arrowIcon;
        dropDown.setVisibility(View.GONE);
        // a page inside the chooser, under the chooser's own nav bar (as pageStyle -1)
        pageControl.getNavBarView().setVisibility(View.GONE);
    }

    /**
     * Returns null until bindHost has found a host, so callers must handle null.
     */
    public IChoosePerson.ChoosePersonOptions getChoosePersonOptions() {
        return host == null ? null : host.getOptions();
    }

    /**
     * Each of these three methods returns one option flag as written (isMultiSelect, isShowRecent,
     * isShowSequenceId), or false when there are no options.
     */
    public boolean isSingleChoose() {
        IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
        return (options != null) ? options.isMultiSelect() : false;
    }

    public boolean isMultiChoose() {
        IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
        return (options != null) ? options.isShowRecent() : false;
    }

    public boolean isLimitedChoose() {
        IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
        return (options != null) ? options.isShowSequenceId() : false;
    }

    public ChoosePersonBottomBar getChooseDataSource() {
        return host != null ? host.getBottomBar() : null;
    }

    public LinkedHashSet<OUBean> getSelectedOus() {
        return host != null ? host.getChoosedOuBeans() : null;
    }

    public LinkedHashSet<UserBean> getSelectedUsers() {
        return host != null ? host.getChoosedUsers() : null;
    }

    public List<String> getUnableUserguids() {
        return host != null ? host.getUnableUserGuids() : null;
    }

    public LinkedHashSet<ChatGroupBean> getSelectedChatGroups() {
        return host != null ? host.getChoosedChatGroups() : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null){
            // a page added and shown at once gets no onHiddenChanged: its first resume is its first showing
            boolean firstShown = !viewReady && !isHidden();
            // Example: a page added hidden resumes with firstShown false. The later
            // onHiddenChanged(false) then fires onFragmentShown, because viewReady is already
            // true.
            viewReady = true;
            if (firstShown) {
                onFragmentShown();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (viewReady && !hidden){
            onFragmentShown();
        }
    }

    /**
     * 在 Fragment 由隐藏变为显示后触发
     */
    public void onFragmentShown() {}

    /**
     * Lets the host act on the changed selection; does nothing when no host is bound.
     */
    public void refreshSelection() {
        if (host != null) {
            host.finishSelect();
        }
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Removes pending posts so none run after the view is gone. The field is null
            // afterwards, so any later use must check it.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroyView();
    }

    /**
     * Default hooks; subclasses override them to take part in search or to report a mode.
     */
    public void onSearchModeChanged(boolean isSearchMode) {}

    public boolean isSearchEnabled() {
        return false;
    }

    public boolean isOuMode() {
        return false;
    }

    public boolean isUserMode() {
        return false;
    }
}
