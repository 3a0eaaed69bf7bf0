/*
 * Shows one contact's details. onCreate inflates the layout, registers with EventBus, sets up the
 * bar and avatar tap, then builds the presenter and starts it. The presenter calls back
 * onLoadSuccess so it can fill the name, job, avatar and info views, and onFavoriteChanged so it
 * can rebuild the shortcut menu, which event code 24577 also triggers. Back from the bar or the
 * device is handed to the presenter's finishPage. The go overloads default the sequence id to null
 * and isOffline to 0.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.databinding.ContactDetailBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.WatermarkDrawable;
import com.quaralia.ui.widget.previewimage.PhotoPagerLauncher;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactDetailActivity extends FrmBaseActivity implements IContactDetail.ContactDetailView {
    /**
     * Created in onCreate after the views are set up, and used by the avatar tap and all view
     * callbacks.
     */
    protected IContactDetail.IPresenter presenter;
    protected ContactDetailBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContactDetailBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        // The guard avoids a second register call, which EventBus rejects for a subscriber already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initViews();
        presenter = createPresenter();
        // start runs after initViews so the binding views exist when the presenter calls back.
        presenter.start();
    }

    /**
     * Protected so a subclass can supply another presenter; the cast assumes the pool maps the
     * name to an IContactDetail.IPresenter.
     */
    protected IContactDetail.IPresenter createPresenter() {
        return (IContactDetail.IPresenter) FactoryHolder.presenterPool.create("ContactDetailPresenter", pageControl, this);
    }

    public void initViews() {
        // Assumes the first right-side bar icon is an NbImageView.
        NbImageView btn0 = (NbImageView) pageControl.getNbBar().getViewHolder().rightIcons[0];
        btn0.setImageResource(R.mipmap.contacts_nav_btn_backhome);
        btn0.clearColorFilter();
        btn0.setOnClickListener(view -> onBackButtonClick(view));
        btn0.setVisibility(View.VISIBLE);


        pageControl.getNbBar().hideDivider();

        // The watermark is built with empty text and set as the info area's background.
        WatermarkDrawable waterDrawable = new WatermarkDrawable(getContext(), "");
        binding.infoWater.setBackground(waterDrawable);
        initListeners();
    }

    private void onBackButtonClick(View view) {
        PageRouter.getsInstance()
                .build("/activity/mainActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(getActivity());
    }

    public void initListeners() {
        binding.ivHead.setOnClickListener(v -> onAvatarClick(v));
    }

    private void onAvatarClick(View v) {
        String headUrl = presenter.getHeadUrl();
        // With no avatar URL the tap does nothing.
        if (TextUtils.isEmpty(headUrl)) {
            return;
        }
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(headUrl);
        // The viewer gets a one-item list and opens at index 0, with fade animations on exit.
        Intent intent = PhotoPagerLauncher.newBuilder()
                .setPhotos(imageUrls)
                .setExitAnim(R.anim.wpl_fade_in, R.anim.wpl_fade_out)
                .setCurrentItem(0)
                .createIntent((Context) pageControl.getActivity());
        pageControl.getContext().startActivity(intent);
        // The same fade pair is applied to the opening transition.
        pageControl.getActivity().overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
    }

    @Override
    public void onLoadSuccess() {
        // The presenter fills the given views itself; this view only hands them over.
        presenter.addUserInfo(binding.tvName, binding.tvOujob, binding.ivHead, binding.tvHead, binding.llInfocontainer);
    }

    @Override
    public void onFavoriteChanged() {
        presenter.addShortcutMenu(binding.llMenucontainer);
    }

    @Override
    public void onNbBack() {
        presenter.finishPage();
    }

    @Override
    public void onBackPressed() {
        onNbBack();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        // Code 24577 rebuilds the shortcut menu the same way the presenter's callback does.
        if (24577 == message.code) {
            onFavoriteChanged();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told to clean up after the base teardown and before the EventBus
        // subscription is dropped.
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public static void go(Context context, String userguid) {
        // A null sequence id and isOffline of 0 are the defaults passed down the overloads.
        go(context, userguid, null);
    }

    public static void go(Context context, String userguid, String sequenceid) {
        go(context, userguid, sequenceid, 0);
    }

    public static void go(Context context, String userguid, String sequenceid, int isOffline) {
        PageRouter.getsInstance()
                .build("/activity/ContactDetailActivity")
                .withString("userguid", userguid)
                .withString("sequenceid", sequenceid)
                .withInt("isOffline", isOffline)
                .navigation(context);
    }
}
