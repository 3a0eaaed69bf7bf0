/*
 * Shows the contact home screen: rows for device contacts, the user's groups and external
 * companies, plus a container of dimensions that each expand into a list of organisation units.
 * onActivityCreated sets the layout, configures the rows and pull-to-refresh in initView, then
 * creates the presenter and asks it for dimensions. showDimensions and stopRefresh are the public
 * hooks that turn a result into views and end a refresh. renderDimensions adds one child of
 * llDimension per dimension, so a dimension's list index is also its child index, and the expand
 * and collapse animations rely on that.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.databinding.DimensionItemBinding;
import com.quaralia.app.factory.ComponentFactory;
import com.quaralia.app.manager.MyGroupManager;
import com.quaralia.app.v820.util.BitmapUtils;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.app.v820.main.contact.bean.OuClickBean;
import com.quaralia.app.v820.widget.ViewUtils;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.request.PluginRequester;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewContactFragment extends BaseFragment implements View.OnClickListener {

    private NewContactPresenter presenter;

    public LinearLayout llDimension;
    public CustomRefreshLayout customRefreshLayout;
    public ConstraintLayout clContactMyGroup;
    public ConstraintLayout clContactDevice;
    public ConstraintLayout clContactExternal;
    /**
     * Created lazily on the main looper by expandDimension, and emptied and dropped in onDestroy,
     * so no delayed restoreClickable runs after the fragment is destroyed.
     */
    public Handler handler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setLayout(R.layout.wpl_new_contact_fragment);
        initView();
        // The presenter is created by name with pageControl and this fragment; the first load is
        // requested right after it exists, and later loads come from onRefresh.
        presenter = (NewContactPresenter) ComponentFactory.PresenterFactory.createPresenter("NewContactPresenter", pageControl, this);
        presenter.requestDimensions();
    }

    public void initView() {
        pageControl.getNavBar().hide();


        //外部企业控制
        if ("1".equals(getString(R.string.contact_showoutcontact))) {
            // The external companies row is made visible only when this string resource is exactly
            // "1"; otherwise its visibility stays as the layout defines it.
            clContactExternal.setVisibility(View.VISIBLE);
        }

        // The device contacts and my groups rows both depend on the group plugin, so both are
        // hidden when no plugin name is set and both are shown otherwise.
        if (TextUtils.isEmpty(MyGroupManager.getInstance().getPluginName())) {
            //隐藏设备通讯录和我的群组
            clContactDevice.setVisibility(View.GONE);
            clContactMyGroup.setVisibility(View.GONE);
        } else {
            clContactDevice.setVisibility(View.VISIBLE);
            clContactMyGroup.setVisibility(View.VISIBLE);
        }

        customRefreshLayout.c(true);
        customRefreshLayout.a((d_2) this::onRefresh);
        clContactMyGroup.setOnClickListener(this);
        clContactDevice.setOnClickListener(this);
        clContactExternal.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh repeats the same dimension request as the first load; the refresh layout
     * argument is not used.
     */
    private void onRefresh(j refreshLayout) {
        presenter.requestDimensions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }

        if (null != handler) {
            // Passing null removes every pending callback, including restoreClickable posts from
            // expandDimension, before the handler is dropped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the clicked row's id: device contacts go to the presenter, and my groups
        // may first ask the group plugin for the login state before opening the group page.
        int i = v.getId();
        if (i == R.id.cl_contact_device) {//手机通讯录
            presenter.openPhoneContact();
        } else if (i == R.id.cl_contact_my_group) {//我的群组
            //调用群组插件检查登录状态，登陆则进入群组，未登陆提示登陆
            if (MyGroupManager.getInstance().needCheckLoginState()) {
                // When a check is needed, the plugin is invoked with method getLoginState. A state
                // of "0" shows the not-logged-in toast, any other state opens the group page, a
                // null response or one without "state" does nothing, and a failure shows the same
                // toast as "0".
                Map<String, String> param = new HashMap<>(1);
                param.put("method", "getLoginState");
                PluginRequester.getInstance().invoke(getContext(), MyGroupManager.getInstance().getPluginName(), "provider", "serverOperation", param, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JsonObject) response);
                    }

                    public void handleResponse(JsonObject response) {
                        if (response != null && response.get("state") != null) {
                            String state = response.get("state").getAsString();
                            if ("0".equals(state)) {
                                ToastUtil.show(getString(R.string.org_im_unlogin));
                            } else {
                                PageRouter.getsInstance().build("/activity/contactMyChatGroupActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).navigation(getContext());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                        ToastUtil.show(getString(R.string.org_im_unlogin));
                    }
                });
            } else {
                // Without a login check the group page opens directly, with the same route and
                // slide transition as after a successful check.
                PageRouter.getsInstance().build("/activity/contactMyChatGroupActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).navigation(getContext());
            }
        } else if (i == R.id.cl_contact_external) {
            //外部企业
        }
    }

    public void showDimensions(List<DimensionBean> dimensions) {
        renderDimensions(dimensions);
    }

    public void stopRefresh() {
        if (customRefreshLayout != null) {
            customRefreshLayout.b();
        }
    }

    // 将 dimensions 渲染到视图上
    public void renderDimensions(List<DimensionBean> dimensions) {
        // llDimension is null once the view binding is unbound, so rendering is skipped then. A
        // null dimensions list would throw at size(), while an empty one just leaves the container
        // cleared.
        Context context = getContext();
        if (llDimension == null) return;

        // 先清空原有内容
        llDimension.removeAllViews();

        // Each dimension adds exactly one child to the cleared container, so child index i matches
        // dimension index i, which expandDimension and collapseDimension use to find the
        // dimensions below the clicked one.
        int sizeDimensions = dimensions.size();
        for (int i = 0; i < sizeDimensions; i++) {
            final DimensionBean dimBean = dimensions.get(i);

            // 用绑定拿视图
            DimensionItemBinding binding = DimensionItemBinding.inflate(LayoutInflater.from(context), null, false);

            // 设置标题与箭头
            binding.tvTitle.setText(dimBean.getTitle());
            binding.ivArrow.setImageResource(R.mipmap.msg_btn_shrink);
            // Every new header starts with one rotation of 90 on the arrow bitmap; later header
            // clicks rotate by -90 or 90 from what is shown, so expand then collapse gives 90, 0,
            // 90.
            rotateArrowDown(binding.ivArrow);

            // 折叠/展开逻辑
            final int currentPosition = i;
            // currentPosition is a final copy of i because the lambda cannot capture the changing
            // loop variable.
            binding.llHeader.setOnClickListener(v -> onDimensionHeaderClick(binding, currentPosition, v));

            // 维度下的OU列表
            DimensionAdapter ouAdapter = (DimensionAdapter) ComponentFactory.AdapterFactory.createAdapter("DimensionAdapter", context, dimBean.getOulists());
            // Each dimension gets its own adapter over its OU list; clicks arrive with the row
            // position and go to onOuItemClick together with this dimension.
            binding.rvOu.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
            binding.rvOu.setAdapter(ouAdapter);
            binding.rvOu.setHasFixedSize(true);

            // 点击OU列表
            ouAdapter.setOnItemClickListener((holder, v, position) -> onOuItemClick(dimBean, holder, v, position));

            // 挂到容器
            llDimension.addView(binding.getRoot());
        }
    }

    private void onDimensionHeaderClick(DimensionItemBinding binding, int currentPosition, View v) {
        // The list's visibility holds the expand state: GONE means collapsed, so the click expands
        // and rotates by -90, and any other state collapses and rotates by 90.
        if (binding.rvOu.getVisibility() == View.GONE) {
            expandDimension(binding, currentPosition);
            rotateArrowUp(binding.ivArrow);
        } else {
            collapseDimension(binding.rvOu, currentPosition);
            rotateArrowDown(binding.ivArrow);
        }
    }

    private void onOuItemClick(DimensionBean dimBean, RecyclerView.a_2 holder, View v, int position) {
        // Builds a two-entry path for the next page: first the dimension itself with an empty OU
        // guid, then the clicked OU, both marked not clickable.
        ArrayList<OuClickBean> clickList = new ArrayList<>();
        OuClickBean ouClickBean = new OuClickBean();
        ouClickBean.setEnableClick(false);
        ouClickBean.setOuName(dimBean.getTitle());
        ouClickBean.setOuGuid("");
        ouClickBean.setDimensionguid(dimBean.getDimensiongguid());
        clickList.add(ouClickBean);

        OuClickBean ouClickBean1 = new OuClickBean();
        ouClickBean1.setEnableClick(false);

        // The entry at the clicked position is cast to DimensionBean.ouList; if it is null,
        // nothing is added and no page opens.
        DimensionBean.ouList ouBeanChild = (DimensionBean.ouList) dimBean.getOulists().get(position);
        if (ouBeanChild != null) {
            ouClickBean1.setOuName(ouBeanChild.getOuname());
            ouClickBean1.setOuGuid(ouBeanChild.getOuguid());
            ouClickBean1.setDimensionguid(dimBean.getDimensiongguid());
            // The next page receives this path plus the clicked OU's guid, the dimension guid, and
            // the OU name as its title.
            clickList.add(ouClickBean1);
            // 跳转下一级部门
            PageRouter.getsInstance().build("/activity/nextDepartmentActivity")
                    .withParcelableArrayList("mClickList", clickList)
                    .withString("ouGuid", ouBeanChild.getOuguid())
                    .withString("dimensionguid", dimBean.getDimensiongguid())
                    .withString("title", ouBeanChild.getOuname())
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                    .navigation(getContext());
        }
    }

    public void expandDimension(DimensionItemBinding binding, int currentPosition) {
        // A running view animation on the list is cleared before it is shown again, so an old one
        // cannot finish over the new layout animation.
        RecyclerView subRv = binding.rvOu;
        subRv.clearAnimation();
        subRv.setVisibility(View.VISIBLE);
        // The header stays unclickable for 300 ms, the same time as the slide of the dimensions
        // below, so a second click cannot start a collapse mid-animation.
        binding.llHeader.setClickable(false);

        // The list's measured height is how far later dimensions are pushed down. They start at
        // translationY -height, so they seem to stay put, then slide to 0; for a 240 px list each
        // moves from -240 to 0 over 300 ms at constant speed.
        int height = ViewUtils.measureHeight(subRv);
        Animation controllerAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.wpl_fade_in);
        LayoutAnimationController controller = new LayoutAnimationController(controllerAnimation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL); // 顺序出现
        // List rows fade in one after another in order, each starting 0.1 of the fade animation's
        // duration after the previous one.
        controller.setDelay(0.1f);

        subRv.setLayoutAnimation(controller);
        // 整体向下位移，营造展开动画
        for (int i = currentPosition + 1; i < llDimension.getChildCount(); i++) {
            View view = llDimension.getChildAt(i);
            if (view != null) {
                view.clearAnimation();
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -height, 0);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(300);
                animator.start();
            }
        }
        if (handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        // restoreClickable is static and takes the binding, so the posted runnable holds the
        // binding and not the fragment.
        handler.postDelayed(() -> restoreClickable(binding), 300);
    }

    private static void restoreClickable(DimensionItemBinding binding) {
        binding.llHeader.setClickable(true);
    }

    public void collapseDimension(RecyclerView subRv, int currentPosition) {
        // 清除后续维度的动画并隐藏下一级列表
        for (int i = currentPosition + 1; i < llDimension.getChildCount(); i++) {
            // Collapse has no slide: it clears view animations on the dimensions below and then
            // hides the list at once, so they move up immediately.
            View view = llDimension.getChildAt(i);
            if (view != null) {
                view.clearAnimation();
            }
        }
        subRv.setVisibility(View.GONE);
    }

    public void rotateArrowDown(ImageView ivArrow) {
        // The cast requires a BitmapDrawable, which setImageBitmap leaves in place for the next
        // call; each call rotates the current bitmap, so rotations add up.
        ivArrow.setImageBitmap(BitmapUtils.rotate(90, ((BitmapDrawable) ivArrow.getDrawable()).getBitmap()));
    }

    public void rotateArrowUp(ImageView ivArrow) {
        ivArrow.setImageBitmap(BitmapUtils.rotate(-90, ((BitmapDrawable) ivArrow.getDrawable()).getBitmap()));
    }
}
