package com.quaralia.app.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaralia.app.R;
import com.quaralia.app.databinding.MessageTopItemBinding;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.core.net.AuthManager;
import com.quaralia.ui.layout.ViewBackgroundUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the pinned row. When data holds more than maxVisibleCount items, position
 * maxVisibleCount - 1 becomes an expand/collapse toggle. Collapsed, only the first maxVisibleCount
 * - 1 items show. Expanded, all items show with the toggle placed among them.
 */
public class MainMessageTopAdapter extends BaseMainMessageAdapter<RecyclerView.ViewHolder> {

    protected int maxVisibleCount = 5;
    protected boolean showBadge = false;

    protected boolean expanded = false;

    public MainMessageTopAdapter(List list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        bindViewHolder((ViewHolder) holder,position);
    }

    /**
     * Notifies nothing. The new value only shows on the next bind.
     */
    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    @Override
    public void setData(List list) {
        setDataFiltered(list, true);
    }

    /**
     * With defaultSetting true, only items for which isTop holds are kept, in list order. With
     * false, the list is used as given.
     */
    public void setDataFiltered(List<Map<String, Object>> list, boolean defaultSetting) {
        if (defaultSetting) {
            List<Map<String, Object>> topList = new ArrayList<>();
            for (Map<String, Object> item : list) {
                if (MessageDataUtil.isTop(item)) {
                    topList.add(item);
                }
            }
            super.setData(topList);
        } else {
            super.setData(list);
        }
    }

    /**
     * Notifies nothing, yet the value changes how every position maps to a view type, so the
     * adapter needs a refresh afterwards.
     */
    public void setMaxVisibleCount(int maxVisibleCount) {
        this.maxVisibleCount = maxVisibleCount;
    }

    /**
     * Does a full refresh, because once the toggle row exists, data indexes and adapter positions
     * no longer match one to one.
     */
    public void refreshItem(Map<String, Object> item) {
        if (data.contains(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the item's data index. It returns -1, notifying nothing, when pinning an item
     * already present or unpinning an absent one.
     */
    public int updateItem(Map<String, Object> item, boolean top) {
        int idx = -1;
        if (top) {
            if (!data.contains(item)) {
                idx = insertSorted(item);
                if (expanded) {
                    // Data indexes from maxVisibleCount on sit one position lower because of the
                    // toggle row (with 5 visible, data index 6 is adapter position 7). Earlier
                    // inserts move the toggle itself, and a collapsed list caps the count, so both
                    // take a full refresh.
                    if (idx >= maxVisibleCount) {
                        notifyItemInserted(idx + 1);
                    } else {
                        notifyDataSetChanged();
                    }
                } else {
                    notifyDataSetChanged();
                }
            }
        } else {
            idx = data.indexOf(item);
            if (idx >= 0) {
                data.remove(idx);

                if (expanded) {
                    if (idx >= maxVisibleCount) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                } else {
                    notifyDataSetChanged();
                }
            }
        }

        return idx;
    }

    /**
     * Keeps data newest first, provided it already is. The loop walks past items sent later than
     * the new one and inserts before the first that is not, so ties go before existing items.
     * Example: send times 30, 20, 10 and a new 25 give index 1.
     */
    public int insertSorted(Map<String, Object> item) {

        int insertIdx = 0;
        for (insertIdx = 0; insertIdx < data.size(); insertIdx++) {
            if (MessageDataUtil.getSendTime(item, false).compareTo(MessageDataUtil.getSendTime(data.get(insertIdx), false)) < 0) {
                continue;
            }
            else {
                break;
            }
        }

        data.add(insertIdx, item);
        return insertIdx;
    }

    public ViewHolder createTopViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        MessageTopItemBinding binding = MessageTopItemBinding.inflate(LayoutInflater.from(context), parent, false);

        // Only regular items (kind 1) forward clicks, with the data position decoded from
        // viewType. The toggle row only flips expanded.
        if (getViewKind(viewType) == 1) {
            binding.getRoot().setOnClickListener(v -> dispatchItemClick(viewType, v));
            binding.getRoot().setOnLongClickListener(v -> dispatchItemLongClick(viewType, v));
        } else {
            binding.getRoot().setOnClickListener(v -> toggleExpand(v));
        }
        return new ViewHolder(binding);
    }

    private void dispatchItemClick(int viewType, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, v, getDataPosition(viewType));
        }
    }

    private boolean dispatchItemLongClick(int viewType, View v) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(this, v, getDataPosition(viewType));
        }
        // Returning false leaves the long press unconsumed, so Android also delivers a click when
        // the finger lifts.
        return false;
    }

    private void toggleExpand(View v) {
        expanded = !expanded;
        notifyDataSetChanged();
    }

    public void bindViewHolder(final ViewHolder holder,int position) {

        final int viewType = getItemViewType(position);
        final int kind = getViewKind(viewType);
        final int dataPosition = getDataPosition(viewType);

        // reset the avatar rotation before binding
        holder.binding.avatar.setRotation(000);

        // Toggle row. The arrow is turned 180° when expanded, and because holders are reused,
        // every bind first resets the rotation.
        if (kind == 2) {
            Glide.with(context)
                    .load(R.mipmap.img_contacts_btn_top_down)
                    .into(holder.binding.avatar);
            if (expanded) {
                holder.binding.avatar.setRotation(180f);
                holder.binding.nameText.setText("收起");
            } else {
                holder.binding.nameText.setText("展开");
            }

            holder.binding.nameText.setTextColor(ContextCompat.getColor(context, R.color.message_tag_type_grey_text));
            ViewBackgroundUtil.setBackgroundColor(holder.binding.avatar, ContextCompat.getColor(context, R.color.main_fragment_grey_background));

            holder.binding.redDotBadge.setVisibility(View.INVISIBLE);

            // Collapsed, the toggle sums the unread counts of the hidden items, data index
            // maxVisibleCount - 1 to the end, counting only enabled ones. Example: 5 visible and 8
            // items hide indexes 4–7. Unread counts of 3 and 120 sum to 123, which shows "99+".
            if (showBadge && !expanded) {

                int sum = 0;
                for (int i = maxVisibleCount - 1; i < data.size(); i++) {
                    Map<String, Object> item = data.get(i);
                    if (MessageDataUtil.isEnable(item)) {
                        sum += MessageDataUtil.getTips(item);
                    }
                    int tips = sum;
                    if (tips < 1) {
                        holder.binding.tipsBadge.setVisibility(View.INVISIBLE);
                    } else {
                        holder.binding.tipsBadge.setVisibility(View.VISIBLE);
                        if (tips > 99) {
                            holder.binding.tipsBadge.setText("99+");
                        } else {
                            holder.binding.tipsBadge.setText(String.valueOf(tips));
                        }
                    }
                }
            } else {
                holder.binding.tipsBadge.setVisibility(View.INVISIBLE);
            }
        } else {
            Map<String, Object> item = data.get(dataPosition);
            final String title = MessageDataUtil.getTypeName(item);
            final String icon = MessageDataUtil.getIcon(item);
            holder.binding.nameText.setText(title);


            final boolean isIm = MessageDataUtil.isIm(item);
            holder.binding.avatar.setOval(isIm);

            if (MessageDataUtil.getChatType(item) == 1) {
                if (!TextUtils.isEmpty(icon) && icon.startsWith("file:///")) {
                    ImageLoader.loadImageWithOptions(holder.binding.avatar, holder.binding.headText, title, icon, null);
                } else {
                    ImageLoader.loadImageFallback(holder.binding.avatar, holder.binding.headText, title, icon, null);
                }
            } else {
                holder.binding.headText.setVisibility(View.GONE);
                holder.binding.avatar.setBackground(null);
                if (!isIm) {
                    if (!TextUtils.isEmpty(icon)) {
                        LazyHeaders headers = new LazyHeaders.Builder().addHeader("Authorization",
                                AuthManager.getAuthorization()).build();
                        Glide.with(holder.binding.avatar)
                                .load(new GlideUrl(icon, headers))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        holder.binding.avatar.setImageResource(MessageDataUtil.getHeadIcon(item));
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(holder.binding.avatar);
                    } else {
                        Glide.with(holder.binding.avatar).clear(holder.binding.avatar);
                        holder.binding.avatar.setImageResource(MessageDataUtil.getHeadIcon(item));
                    }
                } else {
                    ImageLoader.loadImageWithOptions(holder.binding.avatar,holder.binding.headText, title, icon,
                            new RequestOptions().placeholder(MessageDataUtil.getHeadIcon(item)));
                }
            }

            // Per-item badges follow the same rules as the message list, but only while showBadge
            // is set.
            if (showBadge) {
                boolean enable = MessageDataUtil.isEnable(item);
                int tips = MessageDataUtil.getTips(item);
                if (tips < 1) {
                    holder.binding.tipsBadge.setVisibility(View.INVISIBLE);
                    holder.binding.redDotBadge.setVisibility(View.INVISIBLE);
                } else {
                    if (tips > 99) {
                        holder.binding.tipsBadge.setText("99+");
                    } else {
                        holder.binding.tipsBadge.setText(String.valueOf(tips));
                    }
                    if (enable) {
                        holder.binding.tipsBadge.setEnabledStyle();
                        holder.binding.tipsBadge.setVisibility(View.VISIBLE);
                        holder.binding.redDotBadge.setVisibility(View.INVISIBLE);
                    } else {
                        if (editable) {
                            holder.binding.tipsBadge.setVisibility(View.INVISIBLE);
                            holder.binding.redDotBadge.setVisibility(View.VISIBLE);
                        } else {
                            holder.binding.tipsBadge.setDisabledStyle();
                            holder.binding.tipsBadge.setVisibility(View.VISIBLE);
                            holder.binding.redDotBadge.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else {
                holder.binding.tipsBadge.setVisibility(View.INVISIBLE);
                holder.binding.redDotBadge.setVisibility(View.INVISIBLE);
            }

            if (holder.itemView.getVisibility() != View.VISIBLE) {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    // the view type holds the data position in the tens and the item kind in the units
    @Override
    public int getItemViewType(int position) {
        // Example with maxVisibleCount 5 and 8 items: positions 0–3 give 1, 11, 21, 31, and
        // position 4 is the toggle, 42. Expanded, position 5 gives 41 and position 8 gives 71.
        // Every row thus has its own view type.
        int dataSize = super.getItemCount();
        int adapterPosition = position >= maxVisibleCount ? position - 1 : position;

        int kind = 1;
        if (dataSize > maxVisibleCount && position == maxVisibleCount - 1) {
            kind = 2;
        }

        return kind + adapterPosition * 10;
    }

    @Override
    public int getItemCount() {

        int dataSize = super.getItemCount();

        int itemCount = dataSize;
        // Collapsed over the limit, the count stops at maxVisibleCount, the last row being the
        // toggle. Expanded, one row is added for the toggle. At or under the limit there is no
        // toggle.
        if (dataSize > maxVisibleCount && !expanded) {
            itemCount = maxVisibleCount;
        } else if (expanded && dataSize > maxVisibleCount) {
            itemCount = dataSize + 1;
        }

        return itemCount;
    }

    public int getViewKind(int viewType) {

        return viewType % 10;
    }

    public int getDataPosition(int viewType) {
        return viewType / 10;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public MessageTopItemBinding binding;
        public ViewHolder(MessageTopItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
