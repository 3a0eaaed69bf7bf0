/*
 * Shows the user's profile and lets them change their avatar and edit single fields. The presenter
 * fills the header through showInfoItem and the detail rows through showUserInfo. Tapping the
 * avatar opens an action sheet: the camera uses request code 0, and the album uses 1 after a media
 * permission check. onActivityResult compresses the photo through PhotoPicker, which calls back
 * onCompelete, and that passes the path to presenter.updatePhoto. Field edits open
 * PersonalInfoEditActivity with request code 2, and the returned key and text go to
 * presenter.updateInfo.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.databinding.PersonalInfoBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.app.v820.util.CommonUtil2;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.device.PhotoPicker;
import com.quaralia.core.util.permission.PermissionRequester;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.ui.widget.popmenu.ActionSheet;

import java.util.Map;

/**
 * 用户个人信息主界面
 */
public class PersonalInfoActivity extends FrmBaseActivity implements IPersonalInfo.IPersonalInfoView, PhotoPicker.CompleteCallback {
    protected PersonalInfoBinding binding;

    private IPersonalInfo.IPresenter presenter;

    private PhotoPicker photoPicker;

    //菜单
    private ActionSheet popMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PersonalInfoBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.user_title));

        initView();

        presenter=(IPersonalInfo.IPresenter)FactoryHolder.presenterPool.create("PersonalInfoPresenter",
                pageControl,this);
        presenter.start();
    }

    public void initView() {
        photoPicker = new PhotoPicker();
        // The picker is created once per activity with a max width of 360, before any photo is
        // taken.
        photoPicker.setMaxWidth(360);

        binding.headItem.setOnClickListener(view -> onAvatarClick(view));
    }

    //点击头像
    private void onAvatarClick(View view) {
        showHeadMenu();
    }

    /**
     * 选择头像菜单
     */
    public void showHeadMenu() {
        // The sheet is built on first use and reused for later taps; onDestroy clears the
        // reference.
        if (popMenu == null) {
            popMenu = new ActionSheet(getActivity());
            popMenu.setTitle(getString(R.string.user_change_head));
            popMenu.setItems(getString(R.string.take_photo), getString(R.string.album));

            popMenu.setOnItemClickListener(new ActionSheet.PopMenuItemClickListener() {
                @Override
                public void onItemClick(int index, View sheetView) {
                    // Index 0 is the first item (take photo) and 1 the album. These request codes
                    // must match the branches in onActivityResult.
                    if (index == 0) {
                        photoPicker.openCamera(pageControl.getActivity(), 0);
                    } else if (index == 1) {
                        // 添加权限申请
                        PermissionRequester requester = PermissionRequester.INSTANCE;
                        // The album opens only inside the permission callback, so it cannot start
                        // before the media permission is granted.
                        String[] permissions = PermissionHelper.mediaImagePermissions;
                        requester.requestPermissions(getSupportFragmentManager(),
                                permissions,
                                granted -> {
                                    if (granted) {
                                        // 权限已授予，打开相册
                                        try {
                                            // A failure to open the gallery is turned into a toast
                                            // instead of an exception.
                                            photoPicker.openGallery(pageControl.getActivity(), 1);
                                        } catch (Exception e) {
                                            ToastUtil.showShort(getString(R.string.toast_no_album));
                                        }
                                    } else {
                                        // 权限被拒绝，显示引导
                                        DialogUtils.showPermissionRequest(getContext(),
                                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                                                        getString(R.string.permission_image) :
                                                        getString(R.string.permission_storage),
                                                (dialog, which) -> {
                                                    // The positive button sends the user to the app's
                                                    // system settings and then closes the dialog.
                                                    PermissionHelper.openAppSettings(getActivity());
                                                    dialog.dismiss();
                                                },
                                                (dialog, which) -> dialog.dismiss()
                                        );
                                    }
                                    // The callback's type expects a return value, so null is
                                    // returned after either branch.
                                    return null;
                                }
                        );
                    }
                }
            });
        }
        popMenu.show();
    }

    @Override
    public void showPhoto(Map<String, String> itemData, String curValue) {
        String title = itemData.get("KEY_TITLE");
        String key = itemData.get("KEY_TAG");

        // Opens the edit page with the row's title, key and current value. Request code 2 routes
        // its result to updateInfo.
        PersonalInfoEditActivity.go(pageControl.getActivity(), title, key, curValue, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled camera, album or edit page changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // For the camera, the picker compresses the photo it captured, and the loading
                // indicator is shown until the presenter handles onCompelete.
                photoPicker.compressCurrentPhoto(this);
                showLoading();
            } else if (requestCode == 1) {
                // For the album, the photo comes from the returned intent and is compressed with
                // this activity as the callback.
                photoPicker.compressFromIntent(pageControl.getContext(), data, this);
            } else if (requestCode == 2) {
                // The edit page's result must carry "key" and "text" extras.
                String key = data.getStringExtra("key");
                String value = data.getStringExtra("text");

                presenter.updateInfo(binding.infoContainer, key, value);
            }
        }
    }

    /**
     * 压缩头像后拿到了新的图片路径
     *
     * @param imgPath
     */
    @Override
    public void onCompelete(String imgPath) {
        // Receives the compressed image path from PhotoPicker and hands it to the presenter to
        // upload or apply.
        presenter.updatePhoto(imgPath);
    }

    /**
     * 显示用户关键信息
     */
    @Override
    public void showInfoItem(String iconUrl, String userName, String org) {
        // With no icon url the avatar view is left untouched. Otherwise the loader gets the name
        // and text view for its fallback, plus the parsed photoexist flag.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.loadImageFallback(binding.ivHead, binding.tvHeadText, userName, iconUrl,
                    CommonUtil2.parseBoolean(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("photoexist")));
        }

        //用户名称
        binding.tvName.setText(userName);
        //用户组织
        binding.tvOrg.setText(org);

        // Passing null data lets the presenter build the info rows before showUserInfo supplies
        // values.
        presenter.addUserInfo(binding.infoContainer, null);
    }

    /**
     * 展示用户信息数据
     *
     * @param data
     */
    @Override
    public void showUserInfo(Map<String, String> data) {
        //用户称谓
        binding.tvTitle.setText(TextUtils.isEmpty(data.get("title")) ? "未添加" : data.get("title"));

        //用户性别
        binding.tvSex.setText(data.get("sex"));

        //电话号码
        binding.tvMobile.setRealText(data.get("mobile"));
        // The raw number is kept with setRealText, while the visible text is the presenter's
        // getEntryptInfo form of it.
        binding.tvMobile.setText(presenter.getEntryptInfo(data.get("mobile")));

        //其他属性
        presenter.addUserInfo(binding.infoContainer, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the sheet reference lets it be collected along with this activity.
        if (null != popMenu) {
            popMenu = null;
        }
        if (null != this.presenter) {
            // Lets the presenter release its own resources when the page is destroyed.
            this.presenter.onDestroy();
        }
    }
}
