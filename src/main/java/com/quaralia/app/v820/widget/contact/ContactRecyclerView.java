/*
 * Hosts a contact list with a sticky letter header above it and a letter side bar beside it, all
 * inflated from one layout. The side bar's letters are built once, in initView, from runs of equal
 * letters in the data, so only the constructor that takes data fills it. Touching the bar calls
 * back into setLetter, which jumps the list to the first row of that letter; scrolling moves the
 * header up as the next group's letter arrives and refreshes its text from the first visible row.
 * currentPosition, letterHeight and layoutManager are shared between the scroll listener and these
 * callbacks.
 */
package com.quaralia.app.v820.widget.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactData;

import java.util.ArrayList;
import java.util.List;

public class ContactRecyclerView extends FrameLayout implements SideBarView.LetterTouchListener {
    LinearLayout topTitleLayout = null;
    TextView letterView = null;
    RecyclerView recyclerView;
    int letterHeight = 0;
    int currentPosition = 0;
    LinearLayoutManager layoutManager = null;
    TextView letterShowView;
    SideBarView sideBar;
    private ContactData data;

    public ContactRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public TextView getTvLetter() {
        return letterView;
    }

    public int getmLetterHeight() {
        return letterHeight;
    }

    public int getmCurrentPosition() {
        return currentPosition;
    }

    public LinearLayoutManager getmLayoutManager() {
        return layoutManager;
    }

    public ContactData getmData() {
        return data;
    }

    public SideBarView getSideBarView() {
        return sideBar;
    }

    public RecyclerView getRecycler_view() {
        return recyclerView;
    }

    public TextView getTvLetterShow() {
        return letterShowView;
    }

    public LinearLayout getLlTopTitle() {
        return topTitleLayout;
    }

    public void setLlTopTitle(LinearLayout llTopTitle) {
        topTitleLayout = llTopTitle;
    }

    public ContactRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContactRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ContactRecyclerView(Context context, ContactData data) {
        super(context);
        // Data is stored before initView so the side bar can be built from it; updateLetterTitle
        // runs here while layoutManager is still null, so it only sets currentPosition to -1.
        setData(data);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wpl_contact_list_layout, this);
        recyclerView = findViewById(R.id.recycler_view);
        letterShowView = findViewById(R.id.tv_letter_show);
        topTitleLayout = findViewById(R.id.ll_top_title);
        letterView = findViewById(R.id.tv_letter);
        sideBar = findViewById(R.id.view_sidebar);
        sideBar.setLetterTouchListener(this);

        // Collects one entry per run of equal letters, in list order, so sorted data lettered A,
        // A, B, C, C gives the index A, B, C.
        List<String> ls = new ArrayList<>();
        String pre = "";
        if (data != null) {
            for (ContactData.ListBean listBean : data.getList()) {
                if (!pre.equals(listBean.getLetter())) {
                    pre = listBean.getLetter();
                    ls.add(pre);
                }
            }
        }
        String[] list = ls.toArray(new String[0]);
        sideBar.setIndexStr(list);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The header height is read here and in setLetter rather than at construction,
                // because it is 0 until the view has been laid out.
                letterHeight = topTitleLayout.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Looks at the row just below the stored first visible row; its top is where the
                // next group's header would meet the sticky one.
                View firstItemView = layoutManager.findViewByPosition(currentPosition + 1);

                if (firstItemView != null) {
                    // 如果滑动到特定位置时第二个条目的顶部小于等于了本条目的高度
                    if (firstItemView.getTop() <= letterHeight) {
                        //如果条目二还有letter，它开始覆盖条目一的部分，并且一覆盖掉布局的部分隐藏
                        if (firstItemView.findViewById(R.id.tv_letter).getVisibility() == VISIBLE) {
                            // Pushes the sticky header up by the overlap: with letterHeight 40 and
                            // the next row's top at 25, Y becomes -15, so the two letters appear
                            // to slide into each other.
                            topTitleLayout.setY(-(letterHeight - firstItemView.getTop()));
                        } else {
                            //否则条目二没有letter，恢复position
                            topTitleLayout.setY(0);
                        }
                    } else {
                        topTitleLayout.setY(0);
                    }
                } else {
                    topTitleLayout.setY(0);
                }

                // When layoutManager.findFirstVisibleItemPosition() moves away from the stored position, the header drops
                // back to Y 0 and takes the new row's letter.
                if (currentPosition != layoutManager.findFirstVisibleItemPosition()) {
                    topTitleLayout.setY(0);
                    // Also refreshes currentPosition, so the next scroll event compares against
                    // the new first row.
                    updateLetterTitle();
                }
            }
        });
    }

    public RecyclerView getRecycler() {
        return recyclerView;
    }

    @Override
    public void setLetterVisibility(int visibility) {
        letterShowView.setVisibility(visibility);
    }

    @Override
    public void setLetter(String letter) {
        if (!TextUtils.isEmpty(letter)) {
            letterShowView.setText(letter);
            // Only the first character is matched, and findLetterPosition upper-cases each row's
            // letter but not this one, so a match needs an upper-case letter here.
            int index = findLetterPosition(letter.charAt(0));

            if (index != -1) {
                updateLetterTitle();
                letterHeight = topTitleLayout.getHeight();
                // Puts the first row of that letter at the very top; a letter absent from the data
                // gives -1 and leaves the list where it is.
                layoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }

    public void updateLetterTitle() {
        // Without a layout manager the position is -1, which the range check below rejects,
        // leaving the header text unchanged.
        currentPosition = layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : -1;

        if (data != null && data.getList().size() > 0 && currentPosition > -1 && currentPosition < data.getList().size()) {
            if (letterView != null) {
                letterView.setText(data.getList().get(currentPosition).getLetter());
            }
        }
    }

    /**
     * 设置数据
     *
     * @param data 数据源
     */
    public void setData(ContactData data) {
        this.data = data;
        updateLetterTitle();
    }

    /**
     * 找到字母在列表中第一次出现的索引位置
     *
     * @param letter 字母
     * @return 字母第一次出现的位置, -1表示列表中没有该字母
     */
    public int findLetterPosition(int letter) {
        if (data == null || data.getList().size() == 0) {
            return -1;
        }

        int position = 0;
        for (ContactData.ListBean listBean : data.getList()) {
            // Each row's letter must be non-empty, since its first character is read; upper-casing
            // lets a row lettered b match B.
            char s = listBean.getLetter().toUpperCase().charAt(0);

            if (s == letter) {
                return position;
            }
            position++;
        }

        return -1;
    }
}
