/*
 * A full-screen image viewer. It reads from its intent the start index, exit animations,
 * placeholder and error images, and the photo list. The list goes to the ImagePagerFragment
 * declared in its layout. An "n/total" indicator is shown only when there is more than one photo
 * and is refreshed while paging. The exit animation is applied in finish.
 */
package com.quaralia.ui.widget.previewimage;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.platform.widget.R;

import java.util.ArrayList;

public class PhotoPagerActivity extends AppCompatActivity {
    private ImagePagerFragment pagerFragment;
    private int exitInAnim = R.anim.frm_slide_in_from_left;
    private int exitOutAnim = R.anim.frm_slide_out_to_right;
    /**
     * Static so ImagePagerAdapter2 can read them. Each launch overwrites them from its intent, so
     * every instance shares the latest values.
     */
    protected static int loadingResId = R.mipmap.frm_pic_loading;
    protected static int loadFailResId = R.mipmap.frm_pic_load_fail;

    private TextView indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.frm_preview_activity);

        int currentItem = getIntent().getIntExtra("current_item", 0);
        exitInAnim = getIntent().getIntExtra("exit_anim_slide_in", R.anim.frm_slide_in_from_left);
        exitOutAnim = getIntent().getIntExtra("exit_anim_slide_out", R.anim.frm_slide_out_to_right);
        // PhotoPagerLauncher sets neither "loading" nor "loadFail", so these keep their defaults
        // unless the caller adds the extras itself.
        loadingResId = getIntent().getIntExtra("loading", R.mipmap.frm_pic_loading);
        loadFailResId = getIntent().getIntExtra("loadFail", R.mipmap.frm_pic_load_fail);
        // The list must be present, because its size is read below.
        ArrayList<String> photosPath = getIntent().getStringArrayListExtra("photos");

        if (pagerFragment == null) {
            // The fragment comes from the layout set above, and showImages relies on its view
            // already existing at this point.
            pagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        }
        pagerFragment.showImages(photosPath, currentItem);
        indexView = findViewById(R.id.tv_content);

        // The indicator is hidden when there is only one photo.
        if (photosPath.size() > 1) {
            findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_content).setVisibility(View.GONE);
        }
        if (null != indexView) {
            updateIndex();
        }
        final ViewPager viewPager = pagerFragment.getViewPager();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This fires repeatedly while dragging. With five photos and the pager on the
                // third, the indicator is formatted with 3 and 5.
                updateIndex();
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * The displayed index is the pager's zero-based current item plus one.
     */
    public void updateIndex() {
        if (null != indexView) {
            indexView.setText(getString(R.string.__picker_image_index,
                    (pagerFragment.getViewPager().getCurrentItem() + 1), pagerFragment.getPaths().size()));
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the exit animations chosen in onCreate replace the default
        // transition.
        overridePendingTransition(exitInAnim, exitOutAnim);
    }
}
