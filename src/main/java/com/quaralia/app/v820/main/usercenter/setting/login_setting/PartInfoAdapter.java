/*
 * Shows each department as a row with its name, an optional title and a check mark on the default.
 * It reads the bean the activity sets, and that bean is also edited by the activity's switch
 * handler. Clicking a row writes the single selection into the bean, redraws every row and then
 * calls the listener with the row view. The listener reads the ouguid that onBindViewHolder stored
 * in the view's tag. A null bean or a null list gives zero rows.
 */
package com.quaralia.app.v820.main.usercenter.setting.login_setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.databinding.OuItemBinding;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class PartInfoAdapter extends RecyclerView.Adapter<PartInfoAdapter.Holder> {

    /**
     * Value of isdefaultlogin that draws a row as selected.
     */
    final String selectedState = "1";
    public final Context context;
    private LoginSettingBean bean;
    private View.OnClickListener listener;

    public PartInfoAdapter(Context context, LoginSettingBean bean) {
        this.bean = bean;
        this.context = context;
    }

    public LoginSettingBean getBean() {
        return bean;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setBean(LoginSettingBean bean) {
        this.bean = bean;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        OuItemBinding ouItemBinding = OuItemBinding.inflate(LayoutInflater.from(context), parent, false);
        Holder holder = new Holder(ouItemBinding);
        // The click listener is attached once per holder and reads the position only when clicked,
        // so a recycled holder acts on the row it currently shows. Clicking the third row of four
        // sets index 2 to "1" and indexes 0, 1 and 3 to "0".
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getLayoutPosition();
            if (bean != null) {
                List<LoginSettingBean.OuList> ouLists = bean.getOulist();
                if (ouLists != null) {
                    //只能有一个被选中
                    for (int i = 0; i < ouLists.size(); i++) {
                        LoginSettingBean.OuList entity = ouLists.get(i);
                        if (i == position) {
                            entity.setIsdefaultlogin("1");
                        } else {
                            entity.setIsdefaultlogin("0");
                        }
                    }
                    // Redraws every row so the old check mark disappears along with the new one
                    // appearing.
                    notifyDataSetChanged();
                    if (listener != null) {
                        // Runs after the flags are updated; the activity reads the ouguid from
                        // this view's tag.
                        listener.onClick(holder.itemView);
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (bean == null)
            return;
        List<LoginSettingBean.OuList> ouLists = bean.getOulist();
        // Guards against a position beyond the list, for example when the bean was swapped before
        // the layout refreshed.
        if (ouLists == null || ouLists.size() <= position)
            return;
        LoginSettingBean.OuList ouList = ouLists.get(position);
        if (ouList == null)
            return;
        OuItemBinding itemOuBinding = holder.itemOuBinding;
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) itemOuBinding.tvOuName.getLayoutParams();
        ConstraintLayout root = itemOuBinding.getRoot();
        // Every bind resets the row to wrap its content, hides extraView and gives the name 20dp
        // margins on the top, bottom and left.
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        root.setLayoutParams(layoutParams);
        itemOuBinding.extraView.setVisibility(View.GONE);
        layoutParams1.topMargin = QMUIDisplayHelper.dp2px(context, 20);
        layoutParams1.bottomMargin = QMUIDisplayHelper.dp2px(context, 20);
        layoutParams1.leftMargin = QMUIDisplayHelper.dp2px(context, 20);
        itemOuBinding.tvOuName.setLayoutParams(layoutParams1);
        // With fullouname "Sales" and title "Lead" the row reads "Sales - Lead"; an empty title
        // shows just "Sales".
        if (TextUtils.isEmpty(ouList.getTitle())) {
            itemOuBinding.tvOuName.setText(ouList.getFullouname());
        } else {
            itemOuBinding.tvOuName.setText(ouList.getFullouname() + " - " + ouList.getTitle());
        }
        // The selected row gets the blue text and the check icon; every other row gets dark text
        // and no icon.
        if (TextUtils.equals(ouList.getIsdefaultlogin(), selectedState)) {
            itemOuBinding.tvOuName.setTextColor(ContextCompat.getColor(context, R.color.blue_2e6be5));
            itemOuBinding.ivSelected.setImageResource(R.mipmap.port_selected);
            itemOuBinding.ivSelected.setVisibility(View.VISIBLE);
        } else {
            itemOuBinding.tvOuName.setTextColor(ContextCompat.getColor(context, R.color.black_2e3033));
            itemOuBinding.ivSelected.setVisibility(View.GONE);
        }
        // The click path hands this tag to the activity's listener as the ouguid to save.
        holder.itemView.setTag(ouList.getOuguid());
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (bean != null) {
            List<LoginSettingBean.OuList> ouLists = bean.getOulist();
            if (ouLists != null) {
                size = ouLists.size();
            }
        }
        return size;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final OuItemBinding itemOuBinding;

        public Holder(OuItemBinding itemOuBinding) {
            super(itemOuBinding.getRoot());
            this.itemOuBinding = itemOuBinding;
        }
    }
}
