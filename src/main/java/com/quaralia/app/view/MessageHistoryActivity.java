/*
 * Shows a message type's history as two pages in a pager, switched by two header labels and marked
 * by a sliding indicator. The typename and typeid extras come from the launching intent: the name
 * becomes the title, and both go to each page fragment. A label click sets the pager item, and
 * each page selection moves the indicator and recolors the labels, so labels, indicator and pager
 * stay in step. The first right navigation icon opens the message settings for the same type id.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainContactPagerAdapter;
import com.quaralia.app.databinding.MessageHistory2ActivityBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class MessageHistoryActivity extends FrmBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    protected MessageHistory2ActivityBinding binding;
    protected MainContactPagerAdapter pagerAdapter;
    protected final List<Fragment> fragments = new ArrayList<>();
    /**
     * Read from the intent in onCreate before initView, which uses both; a missing extra leaves
     * its field null.
     */
    protected String typeName, typeId;
    /**
     * Half the screen width, one slot per page.
     */
    protected int indicatorWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MessageHistory2ActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        typeName = getIntent().getStringExtra("typename");
        typeId = getIntent().getStringExtra("typeid");
        initView();
    }

    public void initView() {
        pageControl.getNbBar().getViewHolder().rightIcons[0].setImageResource(R.mipmap.img_setting_nav_btn);
        pageControl.getNbBar().getViewHolder().rightIcons[0].setVisibility(View.VISIBLE);
        setTitle(typeName);

        // Page 0 is built with 1 as its first argument and page 1 with 0; the tags below tie the
        // unread label to page 0 and the all label to page 1.
        fragments.add(MessageHistoryFragment.newInstance(1, typeName, typeId));
        fragments.add(MessageHistoryFragment.newInstance(0, typeName, typeId));

        binding.slideLayout.setWeightSum(2);
        // Weight sum 2 gives each label half the row, and the indicator moves half a screen per
        // page: on a 1080-pixel screen it sits at 0 for page 0 and at 540 for page 1.
        indicatorWidth = DeviceUtil.getScreenWidth(getContext()) / 2;

        // Tags hold page indexes, which onClick reads back.
        binding.unreadMessageText.setTag(0);
        binding.allMessageText.setTag(1);
        binding.unreadMessageText.setOnClickListener(this);
        binding.allMessageText.setOnClickListener(this);

        binding.messagePager.addOnPageChangeListener(this);
        // With two pages the limit is 1, which keeps both pages alive.
        binding.messagePager.setOffscreenPageLimit(fragments.size() - 1);
        pagerAdapter = (MainContactPagerAdapter) FactoryHolder.adapterPool
                .create("MainContactPagerAdapter", getSupportFragmentManager(), fragments);
        binding.messagePager.setAdapter(pagerAdapter);
        binding.messagePager.setCurrentItem(0, false);
    }

    @Override
    public void onNbRight(View view, int btnIndex) {
        super.onNbRight(view, btnIndex);
        // Only the first right icon, the one shown in initView, opens the settings, with request
        // code 1.
        if (0 == btnIndex) {
            MessageSetActivity.go(this, typeId, 1);
        }
    }

    @Override
    public void onClick(View view) {
        // Views without an Integer tag are ignored.
        if (view.getTag() instanceof Integer) {
            int index = (int) view.getTag();
            binding.messagePager.setCurrentItem(index, false);
        }
    }

    // page切换事件
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        moveIndicator(index);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void moveIndicator(int index) {
        // A 200 ms slide to indicatorWidth × index. Both labels are disabled while it runs and
        // enabled again when it ends or is cancelled, so a click can't start another move partway
        // through.
        ViewPropertyAnimator.animate(binding.slideIndicator)
                .setDuration(200)
                .translationX(indicatorWidth * index)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        binding.unreadMessageText.setEnabled(false);
                        binding.allMessageText.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        binding.unreadMessageText.setEnabled(true);
                        binding.allMessageText.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        binding.unreadMessageText.setEnabled(true);
                        binding.allMessageText.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
        int colorUnSelect = androidx.core.content.ContextCompat.getColor(pageControl.getContext(),
                R.color.text_grey);
        int colorSelect = androidx.core.content.ContextCompat.getColor(pageControl.getContext(),
                R.color.text_blue);

        // Both labels are reset to grey and only the selected one turns blue; an index other than
        // 0 or 1 leaves both grey.
        binding.unreadMessageText.setTextColor(colorUnSelect);
        binding.allMessageText.setTextColor(colorUnSelect);


        switch (index) {
            case 0:
                binding.unreadMessageText.setTextColor(colorSelect);
                break;
            case 1:
                binding.allMessageText.setTextColor(colorSelect);
                break;
            default:
        }
    }

}
