/*
 * Shows departments and people mixed in one RecyclerView: a map with a userguid key becomes a
 * person row, and any other map becomes a department row. A department row shows its name and a
 * formatted member count. It also shows a tag when its ouguid equals the ouguid in the common info
 * provider's extra JSON, and in that case the name width is fitted after layout. A person row
 * shows the name, the title and an avatar loaded through ImageLoader. Click and long-click go
 * through private helpers that forward the holder's current layout position to the optional
 * listeners.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.util.CommonUtil2;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

/**
 * 通讯录
 */

public class OuAndUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<Map<String, String>> items;

    protected Context context;

    protected AdapterListeners.OnItemClickListener onClickListener;

    protected AdapterListeners.OnItemLongClickListener onLongClickListener;

    public OuAndUserAdapter(Context context, List<Map<String, String>> items) {
        this(context, items, null);
    }

    public OuAndUserAdapter(Context context, List<Map<String, String>> items, AdapterListeners.OnItemClickListener onClickListener) {
        this.context = context;
        this.items = items;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is a person and 0 is a department; onCreateViewHolder and onBindViewHolder
        // both rely on this test.
        return items.get(position).containsKey("userguid") ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewholder;

        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            viewholder = new OuViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            viewholder = new UserViewHolder(view);
        }
        final RecyclerView.ViewHolder holder = viewholder;
        // Listeners are attached once per created holder and read the position when the event
        // happens, so a row moved after binding still reports its current place.
        view.setOnClickListener(view1 -> OuAndUserAdapter.this.onItemClicked(holder, view1));
        view.setOnLongClickListener(view1 -> OuAndUserAdapter.this.onItemLongClicked(holder, view1));
        return viewholder;
    }

    private void onItemClicked(RecyclerView.ViewHolder viewHolder, View view) {
        if (onClickListener != null) {
            onClickListener.onItemClick(this, view, viewHolder.getLayoutPosition());
        }

    }

    private boolean onItemLongClicked(RecyclerView.ViewHolder viewHolder, View view) {
        if (onLongClickListener != null) {
            onLongClickListener.onItemLongClick(this, view, viewHolder.getLayoutPosition());
        }

        // Returns false even after notifying, so the long press is not marked as handled.
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, String> item = items.get(position);
        // Every field falls back to an empty string when absent, so both row kinds read the same
        // set of keys without null checks.
        String name = item.containsKey("ouname") ? item.get("ouname") : "";
        String count = item.containsKey("usercount") ? item.get("usercount") : "";
        String displayname = item.containsKey("displayname") ? item.get("displayname") : "";
        String title = item.containsKey("title") ? item.get("title") : "";
        String photourl = item.containsKey("photourl") ? item.get("photourl") : "";
        String photoexist = item.containsKey("photoexist") ? item.get("photoexist") : "";
        String ouguid = item.containsKey("ouguid") ? item.get("ouguid") : "";
        if (getItemViewType(position) == 0) {
            OuViewHolder viewHolder = (OuViewHolder) holder;
            viewHolder.textView.setText(name);
            viewHolder.tipsView.setText(String.format(context.getString(R.string.person), count));

            //对 ouguid 匹配的部门作标识
            ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
            String oldOuGuid = commonInfoProvider.getExtraJson().optString("ouguid");
            // The tag is hidden first, so a reused row loses it unless this department matches. An
            // empty ouguid never shows the tag.
            viewHolder.tagView.setVisibility(View.GONE);
            if (!(TextUtils.isEmpty(ouguid))) {
                if (ouguid.equals(oldOuGuid)) {
                    viewHolder.tagView.setVisibility(View.VISIBLE);
                    fitTextWidthLater(viewHolder.textView);
                } else {
                    viewHolder.tagView.setVisibility(View.GONE);
                }
            }
        } else {
            // photourl is passed through the provider's getConfigValue before it is loaded.
            photourl = ServiceLocator.requireService(ICommonInfoProvider.class).getConfigValue(photourl);
            UserViewHolder viewHolder = (UserViewHolder) holder;
            viewHolder.titleView.setText(displayname);
            viewHolder.contentView.setText(title);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
            // With no title text the content view is hidden and the name is centred vertically
            // (bias 0.5). Otherwise the name sits at the top (bias 0).
            if (TextUtils.isEmpty(viewHolder.contentView.getText())) {
                viewHolder.contentView.setVisibility(View.GONE);
                params.verticalBias = 0.5f;
            } else {
                viewHolder.contentView.setVisibility(View.VISIBLE);
                params.verticalBias = 0f;
            }
            viewHolder.titleView.setLayoutParams(params);
            ImageLoader.loadImageFallback(viewHolder.avatarView, viewHolder.headTextView, displayname, photourl, CommonUtil2.parseBoolean(photoexist));
        }
    }

    /**
     * Posts the measuring to the view's message queue so it runs after layout, when the parent
     * width is known; before layout getWidth returns 0.
     */
    public void fitTextWidthLater(TextView textView) {
        textView.post(() -> {
            fitTextWidth(textView);
        });
    }

    private void fitTextWidth(TextView textView) {
        // Leaves 74 dp of the parent's width for the rest of the row. Example: if the parent is
        // 1080 px and 74 dp converts to 222 px, the limit is 858. Text measuring 900 px is then
        // capped at 858, and text measuring 600 px keeps WRAP_CONTENT.
        float parentMax = ((ViewGroup) textView.getParent()).getWidth() - (DensityUtil.dpToPx(context, 74));
        float textWidth = textView.getPaint().measureText(textView.getText().toString());
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        // A view without layout params gets wrap-content ones so its width can still be set.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (textWidth > parentMax) {
            lp.width = (int) parentMax;
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        textView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Map<String, String> getItem(int pos) {
        // Returns null for a position at or past the end instead of reading the list.
        if (items != null && items.size() > pos) {
            return items.get(pos);
        }
        return null;
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener itemClickListener) {
        this.onClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(AdapterListeners.OnItemLongClickListener itemLongClickListener) {
        this.onLongClickListener = itemLongClickListener;
    }

    public static class OuViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        TextView tipsView;
        TextView tagView;

        OuViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_text);
            tipsView = view.findViewById(R.id.tv_tips);
            tagView = view.findViewById(R.id.tv_tag);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rootLayout;
        RoundedImageView avatarView;
        ImageView overheadIcon;
        TextView headTextView;
        TextView titleView;
        TextView contentView;
        TextView datetimeView;

        UserViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.lay_root);
            avatarView = view.findViewById(R.id.iv_head);
            headTextView = view.findViewById(R.id.tv_head);
            overheadIcon = view.findViewById(R.id.iv_overhead);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            datetimeView = view.findViewById(R.id.tv_datetime);
            // Person rows never show the date or tips views, so both are hidden once when the
            // holder is built.
            datetimeView.setVisibility(View.GONE);
            View tipsTextView = view.findViewById(R.id.tv_tips);
            tipsTextView.setVisibility(View.GONE);
        }
    }
}
