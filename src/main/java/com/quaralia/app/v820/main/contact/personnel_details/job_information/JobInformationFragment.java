/*
 * Shows a person's responsibility text and work entries. The responsibility text folds to three
 * lines, and an arrow animates it between folded and full height. setupView binds whatever detail
 * is present and creates the list adapter from the shared adapter pool over the workInfos list.
 * setDetail later swaps the bean and refreshes in place. Line counts are only known after layout,
 * so arrow visibility is computed in posted runnables.
 */
package com.quaralia.app.v820.main.contact.personnel_details.job_information;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.databinding.JobInformationBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.ui.baseactivity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class JobInformationFragment extends BaseActivity {

    JobInformationBinding binding;
    PersonWorkDetailAdapter adapter;

    public final int collapsedLineCount = 3;//收缩行数

    /**
     * Starts as an empty bean so setupView can bind before any real detail arrives.
     */
    ContactPeopleDetailBean detail = new ContactPeopleDetailBean();
    /**
     * The list handed to the adapter pool; refreshWorkInfo refills it in place instead of
     * replacing it.
     */
    List<ContactPeopleDetailBean.WorkInfo> workInfos = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding must exist before setDetail or refreshWorkInfo run, since they use it
        // without a null check.
        binding = JobInformationBinding.inflate(LayoutInflater.from(getContext()), null, false);
        setLayout(binding.getRoot());
        setupView();
    }


    public void setupView() {

        pageControl.getNbBar().hide();
        ViewBackgroundHelper.applyViewBackground(binding.rootView);
        if (detail != null) {
            bindResponsibility();
            if (workInfos != null) {
                // The cast relies on the pool returning a PersonWorkDetailAdapter for this key.
                adapter = (PersonWorkDetailAdapter) FactoryHolder.adapterPool.create("PersonWorkDetailAdapter", getContext(), workInfos);
                binding.workInfoRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                binding.workInfoRecycler.setAdapter(adapter);
            }
        }

        TextView content = binding.responsibilityContent;
        ImageView arrow   = binding.arrowImage;
        // Starts folded at three lines, matching collapsedLineCount, so the first tap expands.
        content.setHeight(content.getLineHeight() * 3);

        // getLineCount is only meaningful after layout, hence the post.
        content.post(() -> {
            updateArrowVisibility(arrow, content);
        });

        arrow.setOnClickListener(new ExpandToggleListener());
    }

    /**
     * Holds the folded or expanded state per listener instance, and setupView installs one. Each
     * tap animates the text height and rotates the arrow over 200 ms.
     */
    public class ExpandToggleListener implements View.OnClickListener {
        boolean expanded = false;

        @Override
        public void onClick(View v) {
            // 切换状态
            expanded = !expanded;
            final TextView content = binding.responsibilityContent;
            final ImageView arrow   = binding.arrowImage;
            // 清除旧动画
            content.clearAnimation();

            final int collapsedH = content.getLineHeight() * collapsedLineCount;
            // Deltas are measured from the current height, so a tap during a running animation
            // turns back from wherever the text is. Example: line height 40 and 5 lines give
            // collapsedH 120 and fullH 200, so expanding from 120 gives delta 80.
            final int fullH      = content.getLineHeight() * content.getLineCount();
            final int height     = content.getHeight();
            final int delta      = expanded
                    ? fullH - height
                    : collapsedH - height;

            // 同步旋转箭头
            float fromDeg = expanded ? 0f : 180f;
            float toDeg   = expanded ? 180f : 0f;
            RotateAnimation ra = new RotateAnimation(
                    fromDeg, toDeg,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            ra.setDuration(200);
            // fillAfter keeps the arrow at its final angle: 180 when expanded, 0 when folded.
            ra.setFillAfter(true);
            arrow.startAnimation(ra);

            // 文本高度动画
            Animation anim = new Animation() {
                @Override
                protected void applyTransformation(float t, Transformation tBase) {
                    // t runs from 0 to 1; with height 120 and delta 80, t 0.5 sets 160 and t 1
                    // sets 200.
                    int newH = (int) (height + delta * t);
                    content.setHeight(newH);
                }
            };
            anim.setDuration(200);
            content.startAnimation(anim);
        }
    }


    private void updateArrowVisibility(ImageView arrow, TextView content) {
        // The arrow appears at more than three lines.
        boolean overflowed = content.getLineCount() > collapsedLineCount;
        arrow.setVisibility(overflowed ? View.VISIBLE : View.GONE);
    }

    /**
     * The adapter's context is released before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (pageControl != null) {
            pageControl = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }

    //显示责任信息
    public void bindResponsibility() {
        // Null or empty text hides both the title and the content.
        String info = detail.getResponsibilitiy();
        if (TextUtils.isEmpty(info)) {
            binding.responsibilityTitle.setVisibility(View.GONE);
            binding.responsibilityContent.setVisibility(View.GONE);
        } else {
            binding.responsibilityTitle.setVisibility(View.VISIBLE);
            binding.responsibilityContent.setVisibility(View.VISIBLE);
            binding.responsibilityContent.setText(info);
        }
    }

    /**
     * Work entries are only refreshed when the adapter exists and the detail has a non-null list;
     * otherwise the previous entries stay shown.
     */
    public void refreshWorkInfo() {
        bindResponsibility();
        binding.responsibilityContent.post(() -> {
            updateArrowVisibility(binding.arrowImage, binding.responsibilityContent);
        });
        if (adapter != null) {
            if (detail.getWorkinfos() != null) {
                workInfos.clear();
                workInfos.addAll(detail.getWorkinfos());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Must be called after onActivityCreated, because refreshWorkInfo reads the binding.
     */
    public void setDetail(ContactPeopleDetailBean detail) {
        this.detail = detail;
        refreshWorkInfo();
    }
}
