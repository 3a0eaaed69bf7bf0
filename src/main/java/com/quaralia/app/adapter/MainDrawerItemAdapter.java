/*
 * Drives a sectioned drawer list with sticky headers: each section has a header bean (title plus
 * optional fold and unfold icons) and item beans (title, left icon URL, right icon, selected
 * flag). Headers and items are inflated through view binding, and the superclass bind runs before
 * this class's own binding. The indented flag, set through setIndented, decides whether headers
 * take any space and how far item icons are inset. Selected items show their right icon and a blue
 * title; others use black text, with the right icon hidden but still taking its space.
 */
package com.quaralia.app.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.bean.MainDrawerHeaderBean;
import com.quaralia.app.bean.MainDrawerItemBean;
import com.quaralia.app.databinding.MainDrawerHeaderBinding;
import com.quaralia.app.databinding.MainDrawerItemBinding;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

public class MainDrawerItemAdapter extends QMUIDefaultStickySectionAdapter<MainDrawerHeaderBean, MainDrawerItemBean> {

    /**
     * Resolved once in the constructor from the application context, so it doesn't track later
     * theme changes.
     */
    protected int selectedColor;
    protected int normalColor;
    /**
     * Defaults to false, which collapses headers to 0x0 and insets item icons 22dp.
     */
    protected boolean indented;

    public MainDrawerItemAdapter() {
        selectedColor = ContextCompat.getColor(AppContext.getApplication(), R.color.text_blue);
        normalColor = Color.BLACK;
    }

    @Override
    public QMUIStickySectionAdapter.ViewHolder onCreateSectionItemViewHolder(ViewGroup parent) {
        return createItemViewHolder(parent);
    }

    @Override
    public QMUIStickySectionAdapter.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        MainDrawerHeaderBinding binding = MainDrawerHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(binding);
        // Header holders are flagged for the sticky-section machinery; item holders get false.
        holder.isForStickyHeader = true;
        return holder;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent) {
        MainDrawerItemBinding binding = MainDrawerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ItemViewHolder holder = new ItemViewHolder(binding);
        holder.isForStickyHeader = false;
        return holder;
    }

    @Override
    public void onBindSectionHeader(QMUIStickySectionAdapter.ViewHolder holder, int position, QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section) {
        super.onBindSectionHeader(holder, position, section);
        if (holder instanceof HeaderViewHolder) {
            MainDrawerHeaderBean headerBean = section.getHeader();
            HeaderViewHolder headHolder = (HeaderViewHolder) holder;
            // Unindented headers get 0x0 layout params, so they stay in the list but take no
            // space; indented ones are full width and 55dp high.
            if (!indented) {
                headHolder.binding.container.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            } else {
                headHolder.binding.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(55)));
            }
            updateFoldIcon(section, headHolder);
            headHolder.binding.titleView.setText(headerBean.getTitle());
        }
    }

    /**
     * Chooses the arrow image and rotation from whichever icons the header supplies. With both,
     * the fold icon shows when folded and the unfold icon otherwise, unrotated. With only the
     * unfold icon, it turns -90 degrees when folded; with only the fold icon, it turns 90 degrees
     * when unfolded. With neither, the view keeps whatever image and rotation it had before. The
     * placeholder shows while an icon loads.
     */
    public void updateFoldIcon(QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section, HeaderViewHolder holder) {
        if (section != null && holder != null) {

            Object foldResource = section.getHeader().getFoldIcon();
            Object unculledResource = section.getHeader().getUnfoldIcon();

            boolean isContainerFolded = section.isFold();

            if (foldResource != null && unculledResource != null) {
                Object resource = isContainerFolded ? foldResource : unculledResource;
                Glide
                        .with(holder.itemView)
                        .load(resource)
                        .apply(RequestOptions.noTransformation().placeholder(R.drawable.img_arrows_btn))
                        .into(holder.binding.arrowIcon);
                // Rotation is reset because a recycled header may still carry the rotation left
                // from another section.
                holder.binding.arrowIcon.setRotation(0F);
            } else if (foldResource == null && unculledResource != null) {
                Glide
                        .with(holder.itemView)
                        .load(unculledResource)
                        .apply(RequestOptions.noTransformation().placeholder(R.drawable.img_arrows_btn))
                        .into(holder.binding.arrowIcon);
                if (isContainerFolded) {
                    holder.binding.arrowIcon.setRotation(-90F);
                } else {
                    holder.binding.arrowIcon.setRotation(0F);
                }
            } else if (unculledResource == null && foldResource != null) {
                Glide
                        .with(holder.itemView)
                        .load(foldResource)
                        .apply(RequestOptions.noTransformation().placeholder(R.drawable.img_arrows_btn))
                        .into(holder.binding.arrowIcon);
                if (isContainerFolded) {
                    holder.binding.arrowIcon.setRotation(0F);
                } else {
                    holder.binding.arrowIcon.setRotation(90F);
                }
            }
        }

    }

    @Override
    public void onBindSectionItem(QMUIStickySectionAdapter.ViewHolder baseViewHolder, int position, QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section, int itemIndex) {
        super.onBindSectionItem(baseViewHolder, position, section, itemIndex);
        if (baseViewHolder instanceof ItemViewHolder) {
            MainDrawerItemBean itemBean = section.getItemAt(itemIndex);
            ItemViewHolder itemHolder = (ItemViewHolder) baseViewHolder;
            String leftIconUrl = itemBean.getLeftIconUrl();
            // Forced visible on every bind so a recycled row never stays hidden.
            itemHolder.binding.leftIcon.setVisibility(View.VISIBLE);
            // An empty URL uses the local default tag image directly; otherwise Glide loads the
            // URL with that same image as placeholder.
            if (!TextUtils.isEmpty(leftIconUrl)) {
                Glide
                        .with(itemHolder.itemView.getContext())
                        .load(leftIconUrl)
                        .apply(RequestOptions.noTransformation().placeholder(R.mipmap.apply_common_tag))
                        .into(itemHolder.binding.leftIcon);
            } else {
                itemHolder.binding.leftIcon.setImageResource(R.mipmap.apply_common_tag);
            }

            ViewGroup.LayoutParams params = itemHolder.binding.leftIcon.getLayoutParams();
            // Params can be null before the view is attached, so margin params are made here; if
            // the existing params don't support margins, they are set back unchanged.
            if (params == null) {
                params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                // dpToPx turns the 60dp indented or 22dp flat start margin into pixels for this
                // screen's density.
                if (indented) {
                    ((ViewGroup.MarginLayoutParams) params).setMarginStart(DensityUtil.dpToPx(60));
                } else {
                    ((ViewGroup.MarginLayoutParams) params).setMarginStart(DensityUtil.dpToPx(22));
                }
            }
            itemHolder.binding.leftIcon.setLayoutParams(params);

            itemHolder.binding.titleView.setText(itemBean.getTitle());
            bindItem(itemBean, itemHolder);
        }
    }

    public void setIndented(boolean b) {
        indented = b;
    }

    /**
     * The right icon is always loaded; unselected rows hide it with INVISIBLE rather than GONE, so
     * the row keeps the same layout.
     */
    public void bindItem(MainDrawerItemBean item, ItemViewHolder holder) {
        Glide
                .with(holder.itemView)
                .load(item.getRightIcon())
                .into(holder.binding.rightIcon);
        if (item.isSelected()) {
            holder.binding.rightIcon.setVisibility(View.VISIBLE);
            holder.binding.titleView.setTextColor(selectedColor);
        } else {
            holder.binding.rightIcon.setVisibility(View.INVISIBLE);
            holder.binding.titleView.setTextColor(normalColor);
        }
    }

    public static class HeaderViewHolder extends QMUIStickySectionAdapter.ViewHolder {

        MainDrawerHeaderBinding binding;

        public HeaderViewHolder(MainDrawerHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public static class ItemViewHolder extends QMUIStickySectionAdapter.ViewHolder {

        MainDrawerItemBinding binding;

        public ItemViewHolder(MainDrawerItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
