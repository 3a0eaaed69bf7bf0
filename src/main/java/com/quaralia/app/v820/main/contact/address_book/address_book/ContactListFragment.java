/*
 * Contacts directory page: it shows fixed entries for device chat, my groups and external
 * contacts, plus one collapsible section per dimension listing that dimension's organization
 * units. onActivityCreated inflates the binding, configures the views, then creates
 * NewContactPresenter and asks it to load. The presenter calls back into showDimensions and
 * finishRefresh, and pull-to-refresh repeats the same load. Expanding a section animates the
 * sections below it and disables its header for 300ms through a shared main-thread handler.
 * onDestroy clears that handler's pending work and detaches the presenter, so late callbacks leave
 * the UI alone.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.databinding.ContactDimensionBinding;
import com.quaralia.app.databinding.ContactListBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.app.v820.main.contact.bean.OuClickBean;
import com.quaralia.app.v820.util.ImageViewUtils;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.app.v820.widget.ViewMeasureUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版通讯录
 */
public class ContactListFragment extends BaseActivity implements View.OnClickListener {

    protected ContactListBinding binding;
    private NewContactPresenter presenter;
    /**
     * Created on the main looper the first time a section expands, then reused for later
     * expansions.
     */
    public Handler handler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ContactListBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        initViews();
        // The refresh listener and the entry clicks call into this presenter, so it must exist
        // before the user can pull or tap.
        presenter = createPresenter();
        presenter.loadContacts();
    }

    public NewContactPresenter createPresenter() {
        // The factory pool builds the presenter by name, passing the page host and this fragment.
        return (NewContactPresenter) FactoryHolder.presenterPool.create("NewContactPresenter", pageControl, this);
    }

    public void initViews() {
        pageControl.getNbController().hide();
        ViewBackgroundHelper.applyControlBackground(pageControl);
        String showOutContact = getString(R.string.contact_showoutcontact);
        // The external contacts entry is made visible here only when the resource is exactly "1";
        // otherwise it keeps the visibility set in the layout.
        if ("1".equals(showOutContact)) {
            binding.contactExternal.setVisibility(View.VISIBLE);
        }

        // Device chat and my groups depend on an IM type being present and are hidden without one.
        if (!ImSession.getInstance().hasImType()) {
            binding.contactDevice.setVisibility(View.GONE);
            binding.contactMyGroup.setVisibility(View.GONE);
        } else {
            binding.contactDevice.setVisibility(View.VISIBLE);
            binding.contactMyGroup.setVisibility(View.VISIBLE);
        }

        binding.refreshLayout.setEnableRefresh(true);
        binding.refreshLayout.setOnRefreshListener(this::onRefresh);
        binding.contactMyGroup.setOnClickListener(this);
        binding.contactDevice.setOnClickListener(this);
        binding.contactExternal.setOnClickListener(this);
    }

    /**
     * A pull reloads the full list, and the presenter stops the spinner through finishRefresh on
     * both success and failure.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadContacts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != pageControl) {
            pageControl = null;
        }
        // Drops any pending header re-enable so it cannot run after the page is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (presenter != null) {
            // detach clears the presenter's references, so responses that arrive later skip the UI
            // update.
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The external contacts entry has a click listener but takes no action.
        if (i == R.id.cl_contact_device) {
            presenter.openChat();
        } else if (i == R.id.cl_contact_my_group) {
            presenter.openMyChatGroups();
        } else if (i == R.id.cl_contact_external) {
            // 外部联系人暂不处理
        }
    }

    public void showDimensions(List<DimensionBean> groups) {
        buildDimensionViews(groups);
    }

    public void finishRefresh() {
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
        }
    }

    public void buildDimensionViews(List<DimensionBean> groups) {
        Context context = getContext();
        if (binding.dimensionContainer != null) {
            // Every section is rebuilt from scratch on each load, so a refresh resets all expanded
            // sections and icon rotations.
            binding.dimensionContainer.removeAllViews();
            final int count = groups.size();
            for (int i = 0; i < count; i++) {
                DimensionBean group = groups.get(i);
                final ContactDimensionBinding dimension = ContactDimensionBinding.inflate(LayoutInflater.from(context), null, false);
                final int position = i;
                dimension.tvDimensionName.setText(group.getTitle());
                // 设置dimension显示的默认图标
                dimension.ivDimension.setImageResource(R.mipmap.msg_btn_shrink);
                // The collapsed indicator is the shrink icon turned 90 degrees clockwise.
                // Expanding turns it back 90 degrees and collapsing turns it forward again, each
                // time rotating the bitmap currently shown.
                rotateClockwise(dimension.ivDimension);
                dimension.linContactDimension.setOnClickListener(v -> {
                    // The list's visibility holds the section's open state: GONE means collapsed,
                    // and anything else means expanded.
                    if (dimension.rvDimension.getVisibility() == View.GONE) {
                        expandDimension(dimension, position);
                        rotateCounterClockwise(dimension.ivDimension);
                    } else {
                        collapseAfter(dimension.rvDimension, position);
                        rotateClockwise(dimension.ivDimension);
                    }
                });

                DimensionAdapter adapter = (DimensionAdapter) FactoryHolder.adapterPool.create("DimensionAdapter", context, group.getOulists());

                dimension.rvDimension.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
                dimension.rvDimension.setAdapter(adapter);
                dimension.rvDimension.setHasFixedSize(true);

                // A unit click opens the next department page with a two-level path: the dimension
                // itself with an empty ou guid, then the clicked unit, both marked as not
                // clickable.
                adapter.setOnItemClickListener((adapter1, view, position1) -> {
                    ArrayList<OuClickBean> mClickList = new ArrayList<>();
                    OuClickBean clickBeanTop = new OuClickBean();
                    clickBeanTop.setEnableClick(false);
                    clickBeanTop.setOuName(group.getTitle());
                    clickBeanTop.setOuGuid("");
                    clickBeanTop.setDimensionguid(group.getDimensiongguid());
                    mClickList.add(clickBeanTop);
                    OuClickBean clickBean = new OuClickBean();
                    clickBean.setEnableClick(false);
                    // position1 comes from the tag the adapter sets on each row, so it indexes
                    // this group's unit list directly; a null entry opens nothing.
                    DimensionBean.ouList ouItem = (DimensionBean.ouList) group.getOulists().get(position1);
                    if (ouItem != null) {
                        clickBean.setOuName(ouItem.getOuname());
                        clickBean.setOuGuid(ouItem.getOuguid());
                        clickBean.setDimensionguid(group.getDimensiongguid());
                        mClickList.add(clickBean);
                        PageRouter.getsInstance().build("/activity/nextDepartmentActivity").withParcelableArrayList("mClickList", mClickList).withString("ouGuid", ouItem.getOuguid())
                                .withString("dimensionguid", group.getDimensiongguid()).withString("title", ouItem.getOuname())
                                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getContext());
                    }
                });
                // Sections are added in list order, so child i of the container is group i, which
                // the index loops in expand and collapse rely on.
                binding.dimensionContainer.addView(dimension.getRoot());
            }
        }

    }

    public void expandDimension(ContactDimensionBinding dimension, int position) {
        RecyclerView recyclerView = dimension.rvDimension;
        recyclerView.clearAnimation();
        recyclerView.setVisibility(View.VISIBLE);
        // The header stays disabled for the length of the slide, so a second tap cannot start a
        // collapse mid-animation.
        dimension.linContactDimension.setClickable(false);
        // Measured after the list is made visible, so the sections below can start exactly that
        // far up. For example, a 400px list makes each later section start at -400px and slide to
        // 0, smoothing the jump caused by the list appearing.
        final int contentHeight = ViewMeasureUtil.measureHeight(recyclerView);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.wpl_fade_in);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Each row starts fading in one tenth of the animation's duration after the previous row.
        controller.setDelay(0.1f);
        recyclerView.setLayoutAnimation(controller);
        final int count = binding.dimensionContainer.getChildCount();
        // Only sections after this one move; those above are unaffected by the new content.
        for (int i = position + 1; i < count; i++) {
            View downView = binding.dimensionContainer.getChildAt(i);
            if (downView != null) {
                downView.clearAnimation();
                ObjectAnimator animator = ObjectAnimator.ofFloat(downView, "translationY", -contentHeight, 0);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(300);
                animator.start();
            }
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Matches the 300ms animator duration, so the header becomes tappable again when the slide
        // ends.
        handler.postDelayed(() -> enableClick(dimension), 300);
    }

    private static void enableClick(ContactDimensionBinding dimension) {
        dimension.linContactDimension.setClickable(true);
    }

    public void collapseAfter(RecyclerView recyclerView, int position) {
        final int count = binding.dimensionContainer.getChildCount();
        // Collapse has no animation: it stops any running slide on later sections and hides the
        // list at once, so those sections jump up.
        for (int i = position + 1; i < count; i++) {
            View downView = binding.dimensionContainer.getChildAt(i);
            if (downView != null) {
                downView.clearAnimation();
            }
        }
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 指示图标顺时针旋转90度
     */
    public void rotateClockwise(ImageView imageView) {
        // Requires the current drawable to be a BitmapDrawable; each call rotates the bitmap shown
        // now, so successive calls add up.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        bitmap = ImageViewUtils.rotateBitmap(90, bitmap);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 指示图标逆时针旋转90度
     */
    public void rotateCounterClockwise(ImageView imageView) {
        // Undoes one clockwise turn and is used when a section expands.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        bitmap = ImageViewUtils.rotateBitmap(-90, bitmap);
        imageView.setImageBitmap(bitmap);
    }
}
