/*
 * Person-picker fragment for the send-to page that, for three IM kinds, puts a my computer row at
 * the top of the header. The row's tag is its label, and onClick uses that tag to replace the
 * selection with a single marker user and ask the host to refresh. SendToActivity reads that
 * marker as a send to my computer.
 */
package com.quaralia.app.widget.sendto;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.fragment.ChoosePersonFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.LinkedHashSet;

public class SendToFragment extends ChoosePersonFragment {

    @Override
    public void bindHost() {
        super.bindHost();
        if (ImSession.getInstance().isCcim() || ImSession.getInstance().isQim()
                || ImSession.getInstance().isRongy()) {
            // Index 0 puts the row above the existing header views; passing this routes its clicks
            // to onClick.
            binding.llHeader.addView(createMyComputerItem(getString(R.string.org_mypc), this), 0);
        }
    }

    public LinearLayout createMyComputerItem(String ItemName, View.OnClickListener listener) {
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.wpl_sendto_item, null);
        TextView itemname = itemLayout.findViewById(R.id.tv_send_itemname);
        // Hides the item's separator and indents the label by 20 dp converted to pixels.
        itemLayout.findViewById(R.id.id_line).setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemname.getLayoutParams();
        params.leftMargin = QMUIDisplayHelper.dp2px(pageControl.getContext(), 20);
        itemname.setText(ItemName);
        itemLayout.setOnClickListener(listener);
        itemLayout.setTag(ItemName);
        return itemLayout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getTag() instanceof String) {
            // Any view whose tag equals the org_mypc string counts as the my computer row.
            if (TextUtils.equals((String) v.getTag(), getString(R.string.org_mypc))) {
                LinkedHashSet<UserBean> originalUsers = getSelectedUsers();
                // With no host nothing happens. With no selection set, refreshView still runs but
                // finds no marker and takes the sendFile branch.
                if (this.host != null) {
                    //选择我的电脑   将selectlist中的数据清空，添加userguid为send_to_my_computer的bean
                    UserBean bean = new UserBean();
                    bean.userguid = "send_to_my_computer";
                    if (originalUsers != null) {
                        // Earlier picks are cleared in either mode so the marker is the only
                        // entry: SendToActivity.refreshView checks only the first element.
                        originalUsers.clear();
                        originalUsers.add(bean);
                    }
                    host.refreshView();
                }

            }
        }
    }
}
