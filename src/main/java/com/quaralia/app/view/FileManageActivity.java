/*
 * Shows the user's files on a tabbed, non-swiping pager and hands every decision to a presenter,
 * which is built by name from a factory pool and calls back through the view methods here
 * (showFileList, updateItemState, showFileOperationResult, setSelectMode, showMessage). Views and
 * the bottom popup menu are built before the presenter, which is then started and asked for files.
 * Selection state lives in view tags: selectAllButton holds 0 or 1 for "all selected", and
 * selectedCountText holds the running selected count that countHandler adjusts from page messages.
 * The popup menu carries the chosen item's index in the fileNameText tag, which its buttons hand
 * back to the presenter.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Pair;
import kotlin.Unit;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.app.adapter.FileManagePagerView;
import com.quaralia.app.adapter.FileOrderAdapter;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.common.ViewStyleHelper;
import com.quaralia.app.databinding.FileManageBinding;
import com.quaralia.app.databinding.FileManageLayoutBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IFileManage;
import com.quaralia.app.v820.widget.BottomPopupWindow;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.ui.widget.viewpager.SlidePagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FileManageActivity extends FrmBaseActivity implements View.OnClickListener, IFileManage.FileManageView, AdapterListeners.OnItemClickListener, AdapterListeners.OnItemLongClickListener {

    /**
     * Root layout binding, set once in onCreate and read by nearly every method.
     */
    protected FileManageLayoutBinding viewBinding;

    /**
     * Bottom sheet for per-item actions; opened by showFileOperationResult and closed by each of
     * its buttons.
     */
    protected BottomPopupWindow popupMenu;
    /**
     * Menu content; its fileNameText tag is the integer that delete, rename and share pass back to
     * the presenter.
     */
    protected FileManageBinding menuBinding;

    protected IFileManage.IPresenter presenter;
    protected SlidePagerAdapter pagerAdapter;
    /**
     * One page per file list, filled on the first showFileList call; entries are always cast to
     * FileManagePagerView when read.
     */
    protected List<SlidePagerAdapter.PageItem> pagerViews;
    protected FileOrderAdapter orderAdapter;

    /**
     * A quarter of the screen width, e.g. 1080 px gives 270; used as the indicator width and the
     * step for its translation.
     */
    protected int tabWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated and set before views are configured, since initViews reads the
        // binding.
        viewBinding = FileManageLayoutBinding.inflate(LayoutInflater.from(this));
        setLayout(viewBinding.getRoot());
        // Views and the popup exist before the presenter is created, so any view callback made
        // from start or updateFiles finds the bindings ready.
        initViews();
        initPopupMenu();
        // The presenter is looked up by name, given pageControl and this activity as its view, and
        // cast to the contract type.
        presenter = (IFileManage.IPresenter) FactoryHolder.presenterPool.create("FileManagePresenter", pageControl, this);
        presenter.start();
        presenter.updateFiles();
    }

    public void initPopupMenu() {
        menuBinding = FileManageBinding.inflate(getLayoutInflater());

        // The share action is offered only when the IM session reports an IM type.
        if (ImSession.getInstance().hasImType()) {
            menuBinding.shareButton.setVisibility(View.VISIBLE);
        } else {
            menuBinding.shareButton.setVisibility(View.GONE);
        }

        // The popup closes as soon as delete is tapped, but popDel runs only on confirm and reads
        // the tag at that moment; a non-Integer tag does nothing.
        menuBinding.deleteButton.setOnClickListener(v -> {
            //删除
            DialogUtils.showConfirm(this,getString(R.string.prompt), getString(R.string.myfile_delete_confirm),
                true,
                (dialog, which) -> {
                    Object obj = menuBinding.fileNameText.getTag();
                    if (obj instanceof Integer) {
                        Integer tag = (Integer) obj;
                        presenter.popDel(tag);
                    }
                },
                (dialog, which) -> {
                });
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        });
        // Select switches every page into edit mode and then closes the popup.
        menuBinding.selectButton.setOnClickListener(v -> {
            //选择
            enterSelectMode();
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        });
        // Rename passes the stored index to the presenter only if the tag is an Integer; the popup
        // closes either way.
        menuBinding.renameButton.setOnClickListener(v -> {
            //重命名
            Object obj = menuBinding.fileNameText.getTag();
            if (obj instanceof Integer) {
                Integer position = (Integer) obj;
                presenter.clickRename(position);
            }
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        });
        // Share follows the same tag rule as rename.
        menuBinding.shareButton.setOnClickListener(v -> {
            //分享
            Object obj = menuBinding.fileNameText.getTag();
            if (obj instanceof Integer) {
                Integer tag = (Integer) obj;
                presenter.popShare(tag);
            }
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        });
        menuBinding.cancelButton.setOnClickListener(v -> {
            //取消
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        });
        // The popup wraps the menu root after all button listeners are attached.
        popupMenu = new BottomPopupWindow(getActivity(), menuBinding.getRoot());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void initViews() {
        // The left navigation text is labelled cancel; onRefresh and enterSelectMode show or hide
        // it to mark select mode.
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));
        tabWidth = DeviceUtil.getScreenWidth(this) / 4;
        pageControl.getNbBar().reset();
        // Swiping is turned off, so pages change through the tab buttons, changeTab and
        // updateItemState.
        viewBinding.viewPager.setCanSlide(false);
        viewBinding.tabIndicator.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewStyleHelper.setRoundedBackground(viewBinding.searchBar.searchInput, R.color.main_fragment_grey_background, 15.5f);
        // With the cursor hidden and the touch listener below, the search field acts as a button
        // that opens search rather than taking typing.
        viewBinding.searchBar.searchInput.setCursorVisible(false);
        viewBinding.searchBar.searchInput.setOnTouchListener(this::onSearchTouch);
        // The voice button appears only when the common info provider grants "speech"; its click
        // asks the presenter for a voice search.
        boolean hasPermission = ServiceLocator.requireService(ICommonInfoProvider.class).hasPermission("speech");
        if (hasPermission) {
            viewBinding.searchBar.voiceButton.setVisibility(View.VISIBLE);
            viewBinding.searchBar.voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.searchFile(true);
                }
            });
        } else {
            viewBinding.searchBar.voiceButton.setVisibility(View.GONE);
        }
        // Sort choices pair a label with a number: ascending with 1, descending with 0.
        List<Pair<String, Integer>> orderList = new LinkedList<>();
        orderList.add(new Pair<>(getString(R.string.myfile_order_aesc), 1));
        orderList.add(new Pair<>(getString(R.string.myfile_order_desc), 0));
        orderAdapter = (FileOrderAdapter) FactoryHolder.adapterPool.create("FileOrderAdapter", this, orderList);
        // onOrderSelected ignores the number and decides from the clicked view's visibility.
        orderAdapter.setClickMonitor(this::onOrderSelected);
        viewBinding.orderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        viewBinding.orderRecyclerView.setAdapter(orderAdapter);
        // Tags set here are the starting state: tabs carry page indices 0 to 3 for changeTab,
        // select-all starts at 0, and the count starts at 0.
        viewBinding.selectAllButton.setTag(0);
        viewBinding.tabFirst.setTag(0);
        viewBinding.tabSecond.setTag(1);
        viewBinding.tabThird.setTag(2);
        viewBinding.tabFourth.setTag(3);
        viewBinding.selectedCountText.setTag(0);
        viewBinding.selectAllButton.setOnClickListener(this);
        viewBinding.deleteButton.setOnClickListener(this);
        viewBinding.tabFirst.setOnClickListener(this);
        viewBinding.tabSecond.setOnClickListener(this);
        viewBinding.tabThird.setOnClickListener(this);
        viewBinding.tabFourth.setOnClickListener(this);
        viewBinding.searchBar.orderButton.setOnClickListener(this);
        viewBinding.searchBar.searchInput.setOnClickListener(this);
        viewBinding.orderPanel.setOnClickListener(this);
    }

    /**
     * Only ACTION_UP starts a text search and is consumed; other actions return false so the view
     * still receives them.
     */
    private boolean onSearchTouch(View v, MotionEvent event) {
        //点击搜索栏
        if(event.getAction() == MotionEvent.ACTION_UP) {
            presenter.searchFile(false);
            return true;
        }
        return false;
    }
    /**
     * Each pick closes or opens the order panel, and the list is reversed only when the clicked
     * view is GONE; null is returned to satisfy the Kotlin Unit callback.
     */
    private Unit onOrderSelected(View view, Integer integer) {
        toggleOrderPanel();
        if (view.getVisibility() == View.GONE) {
            presenter.reverseList();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // The tab tag set in initViews becomes the page index sent to the presenter.
        if (v == viewBinding.tabFirst || v == viewBinding.tabSecond || v == viewBinding.tabThird || v == viewBinding.tabFourth) {
            //切换列表
            presenter.changeTab((Integer) v.getTag());
        } else if (v == viewBinding.deleteButton) {
            // Selected files are gathered from every page, not only the visible one, so one delete
            // covers selections made on any tab.
            List<File> selectedFiles = new ArrayList<>();
            for (FileManagePagerView view : (List<FileManagePagerView>) (List) pagerViews) {
                selectedFiles.addAll(view.getAdapter().getSelectedFiles());
            }
            if (selectedFiles.isEmpty()) {
                toast(getString(R.string.myfile_delete_empty));
            } else {
                presenter.deleteFiles(selectedFiles);
            }
        } else if (v == viewBinding.selectAllButton) {
            // The tag flips before the presenter call: 0 becomes 1 and selectAll(true); 1 becomes
            // 0 and selectAll(false).
            int select = (int) viewBinding.selectAllButton.getTag();
            viewBinding.selectAllButton.setTag(select == 0 ? 1 : 0);
            presenter.selectAll(select == 0);
        } else if (v == viewBinding.searchBar.orderButton) {
            // The order button and the dimmed panel both toggle the panel, so tapping outside the
            // list closes it.
            toggleOrderPanel();
        } else if (v == viewBinding.orderPanel) {
            toggleOrderPanel();
        }
    }

    /**
     * Hiding fades the panel and list out over 250 ms, then sets INVISIBLE and restores the icon;
     * showing sets VISIBLE first so the fade-in can be seen, then fades in and slides the list
     * down from -100 over 500 ms, swapping the icon at once.
     */
    public void toggleOrderPanel() {
        if (viewBinding.orderPanel.getVisibility() == View.VISIBLE) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(viewBinding.orderRecyclerView, "alpha", 1f, 0.7f, 0f),
                ObjectAnimator.ofFloat(viewBinding.orderPanel, "alpha", 1f, 0.7f, 0f)
            );
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only VISIBLE is checked above, so INVISIBLE sends the next toggle to the
                    // show branch.
                    viewBinding.orderPanel.setVisibility(View.INVISIBLE);
                    viewBinding.searchBar.orderButton.setImageResource(R.mipmap.all_btn_rankdown_normal);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.setDuration(250).start();
        } else {
            viewBinding.orderPanel.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(viewBinding.orderPanel, "alpha", 0f, 0.7f, 1f),
                ObjectAnimator.ofFloat(viewBinding.orderRecyclerView, "alpha", 0f, 0.7f, 1f),
                ObjectAnimator.ofFloat(viewBinding.orderRecyclerView, "translationY", -100, 0f)
            );
            animatorSet.setDuration(500).start();
            viewBinding.orderPanel.setVisibility(View.VISIBLE);
            viewBinding.searchBar.orderButton.setImageResource(R.mipmap.doc_btn_rankdown_normal_clicked);
        }
    }

    /**
     * The left navigation text is the cancel action, so it leaves select mode through onRefresh.
     */
    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        onRefresh();
    }

    @Override
    public void onBackPressed() {
        // While select mode is on (the cancel text is visible), back leaves select mode instead of
        // closing the screen.
        if (getNbViewHolder().leftText1.getVisibility() == View.VISIBLE) {
            onRefresh();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK and a resultData extra reaches returnSelected.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("resultData")) {
                    String str = data.getStringExtra("resultData");
                    presenter.returnSelected(str);
                }
            }
        }
        // Files reload after every result, whatever the request or result code.
        presenter.updateFiles();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter vh, View content, int position) {
        // A null tag becomes an empty string, so only views tagged "more" open the item menu and
        // every other tap opens the file.
        String tag = content.getTag() == null ? "" : content.getTag().toString();
        if (TextUtils.equals(tag, "more")) {
            presenter.clickMore(position);
        } else {
            presenter.clickFile(position);
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter vh, View content, int position) {
        presenter.longClickFile(position);
    }

    @Override
    public void showMessage(String title) {
        // A null or empty title falls back to the offline file string.
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.offline_file) : title);
    }

    @Override
    public void showFileList(List<List<File>> dataList, int currentPageIndex) {
        // The first call builds one page per list, wires each to countHandler and to this activity
        // for clicks and long clicks, and sets the offscreen limit to size - 1 so every page stays
        // alive with its selection state.
        if (pagerAdapter == null) {
            pagerViews = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                FileManagePagerView pagerView = new FileManagePagerView(pageControl);
                pagerView.setup(countHandler, dataList.get(i), this, this);
                pagerViews.add(pagerView);
            }
            pagerAdapter = new SlidePagerAdapter(pagerViews);
            viewBinding.viewPager.setOffscreenPageLimit(dataList.size()-1);
            viewBinding.viewPager.setAdapter(pagerAdapter);
        } else {
            // Later calls only refresh the existing page adapters and index pagerViews by dataList
            // size, so the list count must not exceed the pages built on the first call.
            for (int i = 0; i < dataList.size(); i++) {
                ((FileManagePagerView) pagerViews.get(i)).getAdapter().notifyDataSetChanged();
            }
        }
        for (int i = 0; i < dataList.size(); i++) {
            StatusPageControl pageControl = ((FileManagePagerView) pagerViews.get(i)).getController();
            // An empty list shows the empty-state message on its page; any other list hides the
            // status view.
            if (dataList.get(i).isEmpty()) {
                pageControl.showErrorMessage(R.mipmap.load_icon_zwsj, getString(R.string.myfile_empty));
            } else {
                pageControl.hideStatus();
            }
        }
    }

    /**
     * Select mode swaps the back icon for the cancel text, shows both select-mode bars and puts
     * every page in edit mode.
     */
    public void enterSelectMode() {
        getNbViewHolder().leftText1.setVisibility(View.VISIBLE);
        pageControl.getNbBar().hideBackIcon();
        viewBinding.selectModeBar.setVisibility(View.VISIBLE);
        viewBinding.selectModeLayout.setVisibility(View.VISIBLE);
        for (FileManagePagerView view : (List<FileManagePagerView>) (List) pagerViews) {
            view.getAdapter().setEditMode(true);
        }
    }

    /**
     * Leaving select mode clears edit mode and selections on every page and resets both tags to 0,
     * so the count and select-all start fresh next time.
     */
    @Override
    public void onRefresh() {
        getNbViewHolder().leftText1.setVisibility(View.GONE);
        pageControl.getNbBar().showBackIcon();
        viewBinding.selectModeBar.setVisibility(View.GONE);
        viewBinding.selectModeLayout.setVisibility(View.GONE);
        for (FileManagePagerView view : (List<FileManagePagerView>) (List) pagerViews) {
            view.getAdapter().setEditMode(false);
            view.getAdapter().setAllSelected(false);
        }
        viewBinding.selectedCountText.setTag(0);
        viewBinding.selectedCountText.setText(getString(R.string.myfile_selected_count, 0));
        viewBinding.selectAllButton.setTag(0);
        viewBinding.selectAllButton.setDrawable(R.mipmap.img_unchecked_btn, 2);
    }

    @Override
    public void showFileOperationResult(String text, int isCollection) {
        if (menuBinding != null) {
            menuBinding.fileNameText.setTag(isCollection);
            menuBinding.fileNameText.setText(text);
            Glide.with(this).load(FileUtil.getFileIcon(text)).into(menuBinding.fileIcon);
        }
        // The popup opens even if the menu binding is null, though initPopupMenu sets both
        // together.
        if (popupMenu != null) {
            popupMenu.showAtBottom();
        }
    }

    @Override
    public void updateItemState(int from, int to, int position) {
        viewBinding.tabIndicator.clearAnimation();
        float x = viewBinding.tabIndicator.getTranslationX();
        float addX = (from * tabWidth - x) + (to - from) * tabWidth;
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewBinding.tabIndicator, "translationX", x, x + addX);
        animator.setDuration(200);
        animator.start();
        int colorGray = ContextCompat.getColor(pageControl.getContext(), R.color.gray_8a8f99);
        int colorBlack = ContextCompat.getColor(pageControl.getContext(), R.color.black_2e3033);

        // Every tab is first reset to gray, then only the target tab turns black; a target outside
        // 0 to 3 leaves all gray.
        viewBinding.tabFirst.setTextColor(colorGray);
        viewBinding.tabSecond.setTextColor(colorGray);
        viewBinding.tabThird.setTextColor(colorGray);
        viewBinding.tabFourth.setTextColor(colorGray);
        switch (to) {
            case 0:
                viewBinding.tabFirst.setTextColor(colorBlack);
                break;
            case 1:
                viewBinding.tabSecond.setTextColor(colorBlack);
                break;
            case 2:
                viewBinding.tabThird.setTextColor(colorBlack);
                break;
            case 3:
                viewBinding.tabFourth.setTextColor(colorBlack);
                break;
        }

        // The page jumps without smooth scrolling while the indicator animates on its own.
        viewBinding.viewPager.setCurrentItem(to, false);
        FileManagePagerView pagerView = ((FileManagePagerView) pagerViews.get(to));
        FileManageAdapter fileAdapter = pagerView.getAdapter();
        // In edit mode the select-all tag is recomputed from the new page's adapter, so switching
        // tabs shows that page's state rather than the previous one.
        if (fileAdapter.isEditMode()) {
            viewBinding.selectAllButton.setTag(fileAdapter.isAllSelected() ? 1 : 0);
            setSelectMode((int) viewBinding.selectAllButton.getTag() != 0, to);
        }
    }

    @Override
    public void setSelectMode(boolean isSelect, int position) {
        FileManageAdapter fileAdapter = ((FileManagePagerView) pagerViews.get(position)).getAdapter();
        if (!isSelect) {
            //未全选
            viewBinding.selectAllButton.setDrawable(R.mipmap.img_unchecked_btn, 2);
            fileAdapter.setAllSelected(false);
        } else {
            //全选
            viewBinding.selectAllButton.setDrawable(R.mipmap.img_checked_btn, 2);
            fileAdapter.setAllSelected(true);
        }
    }

    // arg1 为已选数量的变化值，据此更新已选数量与全选状态
    protected final Handler countHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int count = (int) viewBinding.selectedCountText.getTag();
            if (msg.arg1 < 0) {
                viewBinding.selectAllButton.setTag(0);
                viewBinding.selectAllButton.setDrawable(R.mipmap.img_unchecked_btn, 2);
            }
            count += msg.arg1;
            // The current page comes from the presenter's index, not from the pager.
            FileManagePagerView pagerView = (FileManagePagerView) pagerViews.get(presenter.getPageIndex());
            if (pagerView.getAdapter().isAllSelected()) {
                viewBinding.selectAllButton.setTag(1);
                viewBinding.selectAllButton.setDrawable(R.mipmap.img_checked_btn, 2);
            }
            // The count is one total across all pages, kept in the tag so onRefresh can reset it.
            viewBinding.selectedCountText.setTag(count);
            viewBinding.selectedCountText.setText(getString(R.string.myfile_selected_count, count));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending count messages are dropped so none is handled after the activity is gone.
        if(countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Opens the file screen through the router with no extras.
     */
    public static void go(Context activity) {
        PageRouter.getsInstance().build("/activity/filemanage").navigation(activity);
    }

    /**
     * Delegates to the four-argument form with blank path and title, which also sets isSelect.
     */
    public static void go(Activity activity, int requestCode) {
        go(activity, "", "", requestCode);
    }

    public static void go(androidx.fragment.app.Fragment fragment, int requestCode) {
        go(fragment, "", "", requestCode);
    }

    /**
     * Passes path and title for display without select mode or a request code.
     */
    public static void go(Context activity, String imCaseGuid, String imCaseTitle) {
        PageRouter.getsInstance().build("/activity/filemanage")
                .withString("path", imCaseGuid)
                .withString("title", imCaseTitle)
                .navigation(activity);
    }

    /**
     * Adds isSelect and a request code so the selection comes back in onActivityResult.
     */
    public static void go(Activity activity, String imCaseGuid, String imCaseTitle, int requestCode) {
        PageRouter.getsInstance().build("/activity/filemanage")
                .withBoolean("isSelect", true)
                .withString("path", imCaseGuid)
                .withString("title", imCaseTitle)
                .navigation(activity, requestCode);
    }

    /**
     * Same as the activity form, with the result returned to the fragment.
     */
    public static void go(androidx.fragment.app.Fragment fragment, String imCaseGuid, String imCaseTitle, int requestCode) {
        PageRouter.getsInstance().build("/activity/filemanage")
                .withBoolean("isSelect", true)
                .withString("path", imCaseGuid)
                .withString("title", imCaseTitle)
                .navigation(fragment, requestCode);
    }

}
