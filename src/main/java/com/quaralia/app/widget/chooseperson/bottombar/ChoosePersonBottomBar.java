/*
 * Extends the bottom bar with an edit click hook and a one-line summary of what has been chosen.
 * The summary starts from the "selected" prefix string and appends count-plus-label pieces, taken
 * either from real counts or from fixed zero placeholders picked by the chooser options.
 */
package com.quaralia.app.widget.chooseperson.bottombar;

import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.ui.baseactivity.control.PageHost;

public class ChoosePersonBottomBar extends AbstractBottomBar {
    private boolean showOnSelect = true;

    public ChoosePersonBottomBar(PageHost host, View rootView, BottomBarHost bottomBarHost) {
        super(host, rootView, bottomBarHost);
    }


    /**
     * A null listener is ignored, which leaves any earlier listener in place.
     */
    public void setEditClickListener(View.OnClickListener l) {
        if (l != null) {
            editLayout.setOnClickListener(l);
        }
    }

    /**
     * count must hold at least three entries, read as people, departments and groups at indexes 0,
     * 1 and 2. options is read only when isShowOn is false and must then be non-null. The edit
     * area is made visible on both paths.
     */
    public void updateSelectedText(int[] count, boolean isShowOn, IChoosePerson.ChoosePersonOptions options) {
        if (isShowOn) {
            editLayout.setVisibility(View.VISIBLE);
            int personCount = count[0];
            int ouCount = count[1];
            int groupCount = count[2];
            selectedText.setText(pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected));
            // Example: count {2, 1, 0} gives prefix + "2" + person label + " ," + "1" + department
            // label. The group part is skipped because its count is 0.
            if (personCount > 0) {
                selectedText.setText(selectedText.getText().toString() + personCount + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_person) );

                if (ouCount > 0) {
                    selectedText.setText(selectedText.getText().toString() + " ," + ouCount + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_dept) );
                }
                if (groupCount > 0) {
                    selectedText.setText(selectedText.getText().toString() + " ," + groupCount + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_group) );
                }
                // Returns here so the later department and group branches do not append those
                // counts a second time.
                return;
            }

            // Reached only when there are no people, so the department count leads with no
            // separator in front of it.
            if (ouCount > 0) {
                selectedText.setText(selectedText.getText().toString() + ouCount + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_dept) );
                if (groupCount > 0) {
                    selectedText.setText(selectedText.getText().toString() + " ," + groupCount + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_group) );
                }
                return;
            }

            // With all three counts at 0, no branch matches and the text stays as the bare prefix.
            if (groupCount > 0) {
                selectedText.setText(selectedText.getText().toString() + groupCount + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_group) );
                return;
            }
        } else {
            // The placeholder zeros are chosen by the person and department selectable flags only;
            // the group flag is not consulted.
            editLayout.setVisibility(View.VISIBLE);
            selectedText.setText(pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected));
            if (options.isPersonSelectable() && options.isDeptSelectable()) {
                selectedText.setText(selectedText.getText().toString() + "0" + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_dept) + " ," + "0" + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_group) );
            } else if (options.isPersonSelectable() && !options.isDeptSelectable()) {
                selectedText.setText(selectedText.getText().toString() + "0" + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_dept) );
            } else if (!options.isPersonSelectable() && options.isDeptSelectable()) {
                selectedText.setText(selectedText.getText().toString() + "0" + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_person) + " ," + "0" + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_dept) + " ," + "0" + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_group) );
            } else {
                selectedText.setText(selectedText.getText().toString() + "0" + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_person) + " ," + "0" + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_dept));
            }
        }
    }
}
