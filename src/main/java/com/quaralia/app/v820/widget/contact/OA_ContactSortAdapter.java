/*
 * Binds contact rows for the indexed contact list: each row shows the name, an avatar or
 * placeholder, a subtitle from department and title, and a letter header on the first row of each
 * letter group. Group starts are found by comparing the first character of a row's letter with the
 * row before it, which relies on the list already being sorted by letter. Clicks are reported by
 * position through OnItemClickListener.
 */
package com.quaralia.app.v820.widget.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.core.util.text.PushChannelManager;

import java.util.List;

public class OA_ContactSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ContactData data;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OA_ContactSortAdapter(Context context, ContactData data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.wpl_adapter_sort_item, null);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Same null cases as getItemCount, which reports no rows for them.
        if (data == null || data.getList() == null) {
            return;
        }
        final ContactData.ListBean item = data.getList().get(position);
        ContactViewHolder vh = (ContactViewHolder) holder;

        // The subtitle joins department and title with a space, so Sales and Manager give Sales
        // Manager; with only one set it shows that one, and with neither the view is hidden.
        if (TextUtils.isEmpty(item.getOuname()) && TextUtils.isEmpty(item.getTitle())) {
            vh.phoneView.setVisibility(View.GONE);
        } else {
            vh.phoneView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.getOuname()) && !TextUtils.isEmpty(item.getTitle())) {
                vh.phoneView.setText(item.getOuname() + " " + item.getTitle());
            } else if (!TextUtils.isEmpty(item.getOuname())) {
                vh.phoneView.setText(item.getOuname());
            } else {
                vh.phoneView.setText(item.getTitle());
            }
        }

        String name = item.getObjectname();
        vh.nameView.setText(name);
        // 设置姓名首字母字图标显示
        if (!isSameLetterAsPrevious(position)) {
            vh.letterView.setVisibility(View.VISIBLE);
            vh.letterView.setText(item.getLetter());
            vh.lineView.setVisibility(View.GONE);
        } else {
            vh.letterView.setVisibility(View.GONE);
            vh.lineView.setVisibility(View.GONE);
        }
        // 设置图标显示
        String avatar = PushChannelManager.getInstance().resolveUrl(item.getPhotourl());
        ImageLoader.loadImageOrPlaceholder(vh.photoView, vh.headView, name, avatar, item.getPhotoexist());

        // The listener is read at click time, so it may be set after rows are bound; the position
        // reported is the one captured when this row was bound.
        vh.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);

                }
            }
        });
    }

    /**
     * 当前索引位置的条目是否和前一个条目有相同首字母
     *
     * @param position 当前条目索引
     * @return 当前条目和前个呢有相同首字母返回true, 否则返回false
     */
    public boolean isSameLetterAsPrevious(int position) {
        // Row 0 always starts a group; getLetterChar returns 0 for missing data, so two adjacent
        // rows without letters count as one group.
        return position != 0 && getLetterChar(position) == getLetterChar(position - 1);
    }

    /**
     * Returns the first character of the row's letter as an int, or 0 when the data, list, row or
     * letter is null; the position must be within the list and a non-null letter must be
     * non-empty, or the list access or charAt throws.
     */
    public int getLetterChar(int position) {
        if (data != null) {
            List<ContactData.ListBean> featureContacts = data.getList();

            if (featureContacts != null) {
                ContactData.ListBean featureContact = featureContacts.get(position);

                if (featureContact != null) {
                    String letter = featureContact.getLetter();

                    if (letter != null) {
                        return letter.charAt(0);
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            List<ContactData.ListBean> list = data.getList();

            if (list != null) {
                return list.size();
            }
        }

        return 0;
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        LinearLayout parentLayout;
        View lineView;
        TextView headView;
        ImageView photoView;
        TextView nameView;
        TextView phoneView;
        TextView letterView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.llParent);
            lineView = itemView.findViewById(R.id.line_view);
            headView = itemView.findViewById(R.id.tv_head);
            photoView = itemView.findViewById(R.id.img);
            nameView = itemView.findViewById(R.id.name);
            phoneView = itemView.findViewById(R.id.phoneNum);
            letterView = itemView.findViewById(R.id.tv_letter);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
