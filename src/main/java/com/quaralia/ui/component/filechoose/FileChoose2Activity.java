/*
 * Hosts the file picker. On start it asks for all-files access on API 30 and above, or for the
 * storage runtime permissions below that, and then builds its pages. With access it shows a
 * phone-files page and an app-files page, switched from a pop menu on the title; without access it
 * shows only the app-files page. The FileChooseManager singleton holds the selection; it is set up
 * with this activity and the intent's extras, and reports changes through onSelectionChanged,
 * which drives the confirm button, the selected-count bar and the preview view. When the shown
 * page changes or the activity resumes, it posts an EventMessage carrying eventType and the shown
 * page, which that page uses to refresh itself.
 */
package com.quaralia.ui.component.filechoose;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kotlin.Unit;

import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.permission.PermissionRequester;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.filechoose.adapter.FileChoosePagerAdapter;
import com.quaralia.ui.component.filechoose.contract.FileChooseContract;
import com.quaralia.ui.component.filechoose.presenter.FileChooseManager;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.ui.widget.popmenu.PopMenu;
import com.quaralia.ui.widget.popmenu.PopMenuCallback;
import com.quaralia.ui.widget.previewimage.PhotoPagerLauncher;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileChoose2Activity extends FrmBaseActivity implements View.OnClickListener, FileChooseContract.OnSelectionChangedListener, PopMenuCallback {

    protected EpointViewPager viewPager;
    public FileChoosePagerAdapter pagerAdapter;
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Event code shared with AppFileFragment.onReceiveMsg, which ignores messages with any other
     * type.
     */
    public static int eventType = 0x4001;

    protected NbTextView ntvView;
    protected LinearLayout chooseLayout;
    protected TextView chooseTextView;
    protected DrawableText confirmButton;

    protected PopMenu popMenu;
    protected String[] tabTitles;
    protected Object[] tabIcons;

    /**
     * Stays false until initPages runs. While the permission request is still open, onResume
     * therefore posts nothing, because fragments is still empty and viewPager has not been set.
     */
    protected boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.frm_localfilechoose_activity);
        // The manager is initialised before the mode and multi-select flag are set on it.
        FileChooseManager.getInstance().init(this);

        // "multi" defaults to 0; the launch helpers only ever send 0 or 1.
        int multi = getIntent().getIntExtra("multi", 0);
        FileChooseManager.getInstance().setMode(multi);
        boolean fromEjs = getIntent().getBooleanExtra("fromEjs", false);
        // The manager's multi-select flag is taken from the "fromEjs" extra, not from "multi".
        FileChooseManager.getInstance().setMultiSelect(fromEjs);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PermissionRequester.INSTANCE.requestAllFilesAccess(
                    getSupportFragmentManager(),
                    this::onAllFilesGranted
            );
        } else {
            PermissionRequester.INSTANCE.requestPermissions(
                    getSupportFragmentManager(),
                    PermissionHelper.storagePermissions,
                    this::onStoragePermissionResult
            );
        }
    }

    /**
     * Calls initPages whatever granted is; initPages checks access again and falls back to the
     * app-only page when it is still missing.
     */
    private Unit onAllFilesGranted(Boolean granted) {
        initPages();
        return null;
    }

    /**
     * When the permission is denied, a dialog offers two paths: onPermissionDenied opens the
     * all-files settings screen and closes the picker, and onPermissionRetry shows the pages
     * without the permission.
     */
    private Unit onStoragePermissionResult(Boolean granted) {
        if (granted) {
            initPages();
        } else {
            DialogUtils.showPermissionRequest(
                    getContext(),
                    getString(R.string.permission_storage),
                    this::onPermissionDenied,
                    this::onPermissionRetry);
        }
        return null;
    }

    /**
     * Opens the all-files settings screen and closes this picker.
     */
    private void onPermissionDenied(DialogInterface dialog, int which) {
        PermissionHelper.openAllFilesSettings(getActivity());
        finish();
    }

    /**
     * Does not ask again; initPages finds the permission still missing and shows only the
     * app-files page.
     */
    private void onPermissionRetry(DialogInterface dialog, int which) {
        initPages();
    }

    /**
     * Chooses between two layouts depending on storage access, then calls initView, which needs
     * fragments to be filled already.
     */
    public void initPages() {
        pageControl.getNbBar().show();

        // From here on, onResume posts refresh events and recomputes the selection.
        needRefresh = true;

        // From API 30 the check is all-files access rather than the storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Without access only AppFileFragment is added, and popMenu and tabTitles stay null.
            // onNbTitle checks popMenu for null, and onTabSelected is only reached through the pop
            // menu, so neither is used in this layout.
            if (!Environment.isExternalStorageManager()) {
                setTitle(getString(R.string.file_app));
                fragments.add(AppFileFragment.newInstance());
                pageControl.getNbBar().hideBackIcon();
                // The first right text becomes the cancel action, which onNbRight handles at index
                // 0 by finishing.
                pageControl.getNbBar().getViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
                pageControl.getNbBar().getViewHolder().rightTexts[0].setText(R.string.cancel);

                initView();
                return;
            }
        } else {
            if (!PermissionHelper.isGranted(getContext(), PermissionHelper.storagePermissions)) {
                setTitle(getString(R.string.file_app));
                fragments.add(AppFileFragment.newInstance());
                pageControl.getNbBar().hideBackIcon();
                pageControl.getNbBar().getViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
                pageControl.getNbBar().getViewHolder().rightTexts[0].setText(R.string.cancel);

                initView();
                return;
            }
        }

        // Index 0 is the phone-files page and index 1 the app-files page; fragments, the pop menu
        // items and onTabSelected's index all use this order.
        tabTitles = new String[]{getString(R.string.file_phone), getString(R.string.file_app)};
        tabIcons = new Object[]{R.mipmap.img_file_local_icon, R.mipmap.img_file_app_icon};

        // The title starts on the app-files tab because initView shows the last page, index 1.
        setTitle(tabTitles[1] + "  ");
        pageControl.getNbBar().setTitleIcon(true, R.mipmap.img_arrow_black_down);
        fragments.add(FileChooseFragment.newInstance());
        fragments.add(AppFileFragment.newInstance());
        popMenu = new PopMenu(getContext(), pageControl.getNbBar().getRootView(), tabTitles, tabIcons, 1, this);
        pageControl.getNbBar().hideBackIcon();
        pageControl.getNbBar().getViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
        pageControl.getNbBar().getViewHolder().rightTexts[0].setText(R.string.cancel);

        initView();

    }

    /**
     * Must run after fragments is filled. The offscreen limit is the page count minus one (0 or
     * 1), and the current item is always the last page, which is the app-files page in both
     * layouts.
     */
    private void initView() {
        ntvView = findViewById(R.id.ntv_view);
        chooseLayout = findViewById(R.id.ll_choosefile);
        chooseTextView = findViewById(R.id.tv_choosefile);
        confirmButton = findViewById(R.id.choose_file_confirm_dt);

        viewPager = findViewById(R.id.file_vp);
        viewPager.setCanSlide(false);
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        pagerAdapter = new FileChoosePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(fragments.size() - 1, false);

        ntvView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        chooseLayout.setOnClickListener(this);
    }

    @Override
    public void onNbTitle(View titleView) {
        super.onNbTitle(titleView);
        if (null != popMenu) {
            popMenu.show();
        }
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        if (index == 0) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = fragments.get(viewPager.getCurrentItem());
        if (currentFragment instanceof FileChooseFragment && getNbViewHolder().leftIcon1.getVisibility() == View.VISIBLE) { //在文件夹层级展示的情况下
            FileChooseFragment fileChooseFragment = (FileChooseFragment) currentFragment;
            fileChooseFragment.onClick(getNbViewHolder().leftIcon1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSelectionChanged(int size, String sizeStr, Boolean showNtv) {
        if (size > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.frm_btn_blue_bg);
            chooseLayout.setVisibility(View.VISIBLE);
            // The count, wrapped in a blue font tag, is the first format argument and sizeStr the
            // second; Html.fromHtml turns the tag into coloured text.
            chooseTextView.setText(Html.fromHtml(String.format(getString(R.string.file_selected), "<font color='#3c80e6' size='30'>" + size + "</font>", sizeStr)));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.frm_btn_grey_bg);
            chooseLayout.setVisibility(View.GONE);
        }

        if (showNtv) {
            ntvView.setVisibility(View.VISIBLE);
        } else {
            ntvView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            FileChooseManager.getInstance().finishWithResult(getActivity());
        } else if (v == chooseLayout) {
            FileChoosedActivity.launch(FileChoose2Activity.this);
        } else if (v == ntvView) {
            PhotoPagerLauncher.newBuilder().setPhotos(FileChooseManager.getInstance().getSelectedPaths()).start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            FileChooseManager.getInstance().notifySelectionChanged();
            EventMessage msg = new EventMessage(eventType);
            Map<String, Object> map = new HashMap<>();
            map.put("fragment", fragments.get(viewPager.getCurrentItem()));
            msg.data = map;
            EventBus.getDefault().post(msg);
        }
    }

    @Override
    public void onTabSelected(int index) {
        if (index < tabTitles.length) {
            setTitle(tabTitles[index] + "  ");
            popMenu.select(index);
            viewPager.setCurrentItem(index, false);
            EventMessage msg = new EventMessage(eventType);
            Map<String, Object> map = new HashMap<>();
            map.put("fragment", fragments.get(index));
            msg.data = map;
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * Any multi other than 1 becomes 0, so 2 or -1 opens in mode 0.
     */
    public static void launch(Fragment fragment, int multi, boolean fromEjs, int requestCode) {
        if (multi != 1) {
            multi = 0;
        }
        PageRouter.getsInstance().build("/activity/fileChoose2Activity").withInt("multi", multi).withBoolean("fromEjs", fromEjs)
                .navigation(fragment, requestCode);
    }

    /**
     * Tries the system file chooser intent first. If no app can handle it, the router opens this
     * activity without extras, so onCreate uses multi 0 and fromEjs false.
     */
    public static void launchForResult(android.app.Fragment fragment, int requestCode) {
        try {
            Intent chooser = FileProviderConfig.getFileChooseIntent(fragment.getActivity());
            fragment.startActivityForResult(chooser, requestCode);
        } catch (ActivityNotFoundException ex) {
            PageRouter.getsInstance().build("/activity/fileChoose2Activity").navigation(fragment, requestCode);
        }
    }

    /**
     * Same as the Fragment overload but started from an Activity; multi is normalised the same
     * way.
     */
    public static void launch(Activity activity, int multi, boolean fromEjs, int requestCode) {
        if (multi != 1) {
            multi = 0;
        }
        PageRouter.getsInstance().build("/activity/fileChoose2Activity").withInt("multi", multi).withBoolean("fromEjs", fromEjs)
                .navigation(activity, requestCode);
    }
}
