/*
 * Feeds a RecyclerView with one department's contents: its child departments (OUBean) and its
 * users (UserBean), kept together as one flat list of Selectable rows. refreshItems rebuilds that
 * list, and a string resource picks whether users or departments come first. Each row's view type
 * packs its position and whether it is a user, so onCreateViewHolder can wire click handlers that
 * report that fixed position and user flag to the checkListener and itemClickListener inherited
 * from ChooseBaseAdapter. onBindViewHolder then fills in names (with the keyword highlighted as
 * HTML), check state, tags, counts and margins. showOuOnly, singleSelect and hideSelectBox
 * together decide which checkboxes show and what a click does.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ChoosePersonAdapter extends ChooseBaseAdapter {
    /**
     * Looked up once per adapter; it supplies the current user's own department name for the tag
     * and resolves user photo URLs.
     */
    private ICommonInfoProvider infoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
    /**
     * Positions in this list are what view types and click handlers carry, so it must not change
     * without the adapter being refreshed.
     */
    private final List<Selectable> items = new ArrayList<>();
    private OUBean ouBean;
    /**
     * When non-empty, the first match in each name is highlighted; when null or empty, names are
     * shown as plain text.
     */
    protected String keyword;
    /**
     * Read by refreshItems, by holder creation and by binding, so it should be set before
     * refreshItems and before rows are created.
     */
    private boolean showOuOnly = false;

    public ChoosePersonAdapter(Context context) {
        super(context);
    }

    public ChoosePersonAdapter(Context context, OUBean ouBean) {
        super(context);
        // refreshItems reads ouBean's lists, so ouBean and its oulist and userlist must be
        // non-null here.
        this.refreshItems(ouBean);
    }

    public ChoosePersonAdapter(Context context, OUBean ouBean, String titleFormat) {
        super(context);
        this.titleFormat = titleFormat;
        this.refreshItems(ouBean);
    }

    public void setKeyword(String keyword) {
        // Only stores the keyword; it does not notify the adapter, so the caller has to refresh
        // the rows to see the change.
        if (!TextUtils.equals(this.keyword, keyword)) {
            this.keyword = keyword;
        }
    }

    /**
     * Replaces the contents of the same list in place, so a list taken earlier from getItems sees
     * the change. It does not notify the RecyclerView; the caller must do that.
     */
    public void refreshItems(OUBean ouBean) {
        this.ouBean = ouBean;
        items.clear();
        if (showOuOnly) {
            // Departments only: users are left out entirely in this mode.
            items.addAll(ouBean.oulist);
        } else {
            // A resource value of "1" lists the department's own users before its child
            // departments; any other value puts departments first.
            if (TextUtils.equals("1", context.getString(R.string.contact_user_top))) {
                //优先显示本部门人员
                items.addAll(ouBean.userlist);
                items.addAll(ouBean.oulist);
            } else {
                //优先显示下设部门
                items.addAll(ouBean.oulist);
                items.addAll(ouBean.userlist);
            }
        }
    }

    /**
     * True only when at least one item can be selected and every item that can be selected is
     * selected; items with canSelect false are ignored. anyEnabled starts true and becomes false
     * once a selectable item is seen. For example, [selectable and selected, not selectable] gives
     * true, a list holding only non-selectable items gives false, and an empty list gives false.
     */
    public boolean isAllSelected() {
        if (items.isEmpty()) {
            return false;
        }
        boolean anyEnabled = true;
        for (Selectable item : items) {
            if (item.canSelect && !item.selected) {
                return false;
            }
            if (item.canSelect) {
                anyEnabled = false;
            }
        }
        return !anyEnabled;
    }

    public void setShowOuOnly(boolean showOuOnly) {
        this.showOuOnly = showOuOnly;
    }

    public OUBean getOuBean() {
        return this.ouBean;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<Selectable> getItems() {
        return items;
    }

    // 视图类型编码：位置 * 10 + 是否为人员(1/0)
    @Override
    public int getItemViewType(int position) {
        // Example: a user at position 3 gives 31, and a department at position 3 gives 30. Because
        // each position has its own type, a holder is only reused for the same position, which
        // keeps the position captured in its click handlers correct.
        return position * 10 + (items.get(position) instanceof UserBean ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Selectable getItem(int position) {
        // Positions past the end give null instead of throwing.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Decodes the view type: 31 gives position 3 and user flag 1.
        int position = viewType / 10;
        int userFlag = viewType % 10;
        if (userFlag == 0) {
            return createOuHolder(parent, position, userFlag);
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_choose_person_adapter, parent, false);
        final UserViewHolder holder = new UserViewHolder(itemView);
        final CheckBox checkBox = holder.checkBox;
        // A tap anywhere on the row goes through the checkbox, so the checkbox listener below
        // handles both.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                checkBox.performClick();
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time this runs, the checkbox has already toggled, so isChecked is the new
                // state. The adapter does not write item.selected here; the listener has to do
                // that. Disabled checkboxes report nothing.
                if (checkListener != null) {
                    if (checkBox.isEnabled()) {
                        checkListener.onItemChecked(position, userFlag, checkBox.isChecked());
                    }
                }
            }
        });

        return holder;
    }

    public OuViewHolder createOuHolder(ViewGroup parent, final int position, final int userFlag) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_choose_ou_adapter, parent, false);
        final OuViewHolder holder = new OuViewHolder(itemView);
        final CheckBox checkBox = holder.checkBox;
        // With single selection in mixed mode, departments cannot be checked, so the check area is
        // removed.
        if (singleSelect && !showOuOnly) {
            checkBox.setChecked(false);
            holder.checkContainer.setVisibility(View.GONE);
        }

        if (showOuOnly) {
            holder.countView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The position comes from the view type, so the cast holds while the list order is
                // unchanged.
                OUBean ou = (OUBean) getItem(position);
                if (ou == null) {
                    return;
                }
                if (showOuOnly) {
                    // A department opens when it has child departments already loaded or when
                    // haschildou is anything but "0". Otherwise it is treated as a leaf, and a tap
                    // checks it instead.
                    if (ou.oulist.size() > 0 || !TextUtils.equals("0", ou.haschildou)) {
                        // A checked department is not opened.
                        if (itemClickListener != null && !holder.checkBox.isChecked()) {
                            itemClickListener.onItemClick(ChoosePersonAdapter.this, view, position);
                        }
                    } else {
                        //没有下级部门 且haschildou=0时触发勾选
                        checkBox.performClick();
                    }
                } else {
                    if (itemClickListener != null && !holder.checkBox.isChecked()) {
                        itemClickListener.onItemClick(ChoosePersonAdapter.this, view, position);
                    }
                }

            }
        });

        holder.checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.performClick();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes the toggle the click just made, so in this mode departments stay
                // unchecked.
                if (singleSelect && !showOuOnly) {
                    holder.checkBox.setChecked(false);
                    return;
                } else {
                    if (checkListener != null) {
                        boolean newValue = holder.checkBox.isChecked();
                        // Greys the name when checked, the same as binding does, so the row looks
                        // right before any rebind.
                        if (newValue) {
                            holder.nameView.setTextColor(Color.LTGRAY);
                        } else {
                            holder.nameView.setTextColor(Color.BLACK);
                        }
                        checkListener.onItemChecked(position, userFlag, newValue);
                    }
                }
            }
        });

        return holder;
    }

    public static class OuViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;//部门名称
        TextView countView;//人数
        CheckBox checkBox;//单选框
        LinearLayout checkContainer;//包含单选框的容器
        ImageView arrowView;//下一级箭头
        TextView tagView;//个人所在部门的标记
        TextView numView;//部门数量

        private OuViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.choose_person_ou_tv);
            countView = itemView.findViewById(R.id.choose_tv_count);
            checkBox = itemView.findViewById(R.id.choose_person_ou_cb);
            checkContainer = itemView.findViewById(R.id.ll_choose_person_ou_cb);
            arrowView = itemView.findViewById(R.id.ou_arrows);
            tagView = itemView.findViewById(R.id.tv_tag);
            numView = itemView.findViewById(R.id.tv_ou_num);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatar;
        TextView nameView;
        TextView tagView;
        CheckBox checkBox;
        TextView titleView;
        LinearLayout container;

        private UserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.choose_iv);
            nameView = itemView.findViewById(R.id.choose_person_tv);
            tagView = itemView.findViewById(R.id.choose_tv);
            checkBox = itemView.findViewById(R.id.choose_person_cb);
            titleView = itemView.findViewById(R.id.choose_person_title_tv);
            container = itemView.findViewById(R.id.choose_person_ll);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item's type must match the holder, since both casts below rely on it.
        Selectable item = getItem(position);
        if (holder instanceof OuViewHolder && getItemViewType(position) % 10 == 0) {
            OuViewHolder ouHolder = (OuViewHolder) holder;
            OUBean ou = (OUBean) item;
            if (!TextUtils.isEmpty(keyword)) {
                String highlightedText = highlightKeyword(ou.ouname, keyword);
                // 将 HTML 字符串设置到 TextView
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // FROM_HTML_MODE_COMPACT exists only from API 24; older versions use the
                    // one-argument form.
                    ouHolder.nameView.setText(Html.fromHtml(highlightedText, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    ouHolder.nameView.setText(Html.fromHtml(highlightedText));
                }
            } else {
                ouHolder.nameView.setText(ou.ouname);
            }
            ouHolder.checkBox.setChecked(ou.selected);

            //部门名称与信息中的部门名称一致时 显示部门标签
            String mainOuName = infoProvider.getExtraJson().optString("ouname");
            if (ou.ouname != null) {
                // optString gives an empty string when "ouname" is absent. The tag marks the
                // department whose name matches the current user's department name.
                if (ou.ouname.equals(mainOuName)) {
                    ouHolder.tagView.setVisibility(View.VISIBLE);
                    // The name width is capped only once the tag is shown, so that the name and
                    // tag can share the row.
                    adjustWidthLater(ouHolder.nameView);
                } else {
                    ouHolder.tagView.setVisibility(View.GONE);
                }
            }
            // The check area is shown only when boxes are not hidden and either multiple selection
            // is on or only departments are listed. INVISIBLE keeps the row's spacing.
            if (!hideSelectBox && (!singleSelect || showOuOnly)) {
                ouHolder.checkContainer.setVisibility(View.VISIBLE);
            } else {
                ouHolder.checkContainer.setVisibility(View.INVISIBLE);
            }

            // Reset on each bind; the arrow is hidden only for a leaf department in
            // department-only mode, by the same test the click handler uses.
            ouHolder.arrowView.setVisibility(View.VISIBLE);
            // 仅展示部门且当前部门没有下级部门
            if (showOuOnly) {
                if (ou.oulist.size() == 0 && TextUtils.equals("0", ou.haschildou)) {
                    ouHolder.arrowView.setVisibility(View.INVISIBLE);
                }
            }
            ouHolder.countView.setText(ou.getUserCount() + "人");

            // Name colour follows the checkbox: light grey when checked, black otherwise.
            if (ouHolder.checkBox.isChecked()) {
                ouHolder.nameView.setTextColor(Color.LTGRAY);
            } else {
                ouHolder.nameView.setTextColor(Color.BLACK);
            }

            //部门列表显示下设部门数量
            if ("1".equals(context.getString(R.string.contact_user_top))) {
                // When users come first, the first department after a user shows a header with the
                // count of the current department's child departments (for example three children
                // gives "下设部门（3）"). Later departments get setMarginDp(0, 48) and no header. A
                // department at position 0 is left as inflated.
                if (position > 0) {
                    if (getItem(position - 1) instanceof UserBean) {
                        List<OUBean> ouBeanList = this.ouBean.oulist;
                        if (ouBeanList == null || ouBeanList.isEmpty()) {
                            ouHolder.numView.setVisibility(View.GONE);
                        } else {
                            ouHolder.numView.setVisibility(View.VISIBLE);
                            ouHolder.numView.setText("下设部门（" + ouBeanList.size() + "）");
                        }
                    } else {
                        ViewLayoutKt.setMarginDp(holder.itemView, 0, 48);
                        ouHolder.numView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            UserBean user = (UserBean) item;
            UserViewHolder userHolder = (UserViewHolder) holder;
            String username = user.getUsername();
            if (TextUtils.isEmpty(keyword)) {
                userHolder.nameView.setText(username);
            } else {
                String highlightedText = highlightKeyword(username, keyword);
                // 将 HTML 字符串设置到 TextView
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    userHolder.nameView.setText(Html.fromHtml(highlightedText, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    userHolder.nameView.setText(Html.fromHtml(highlightedText));
                }
            }
            // With boxes hidden, the checkbox is gone but its checked and enabled state is still
            // set. Rows that cannot be selected are dimmed to 0.4 alpha on a grey background, and
            // the disabled box stops the click listener from reporting them.
            if (hideSelectBox) {
                if (!item.canSelect) {
                    userHolder.checkBox.setChecked(false);
                    userHolder.checkBox.setEnabled(false);
                    userHolder.itemView.setBackgroundResource(R.color.grey_f9f9f9);
                    userHolder.container.setAlpha(0.4f);
                } else {
                    userHolder.checkBox.setChecked(user.selected);
                    userHolder.checkBox.setEnabled(true);
                    userHolder.itemView.setBackgroundResource(R.drawable.frm_click_listitem_bg);
                    userHolder.container.setAlpha(1);
                }
                userHolder.checkBox.setVisibility(View.GONE);
            } else if (!item.canSelect) {
                userHolder.checkBox.setChecked(false);
                userHolder.checkBox.setVisibility(View.INVISIBLE);
                userHolder.checkBox.setEnabled(false);
            } else {
                userHolder.checkBox.setChecked(user.selected);
                userHolder.checkBox.setVisibility(View.VISIBLE);
                userHolder.checkBox.setEnabled(true);
            }
            bindTitle(userHolder.titleView, user.baseouname, user.ouname, user.title);
            // The photo URL is passed through the info provider's config lookup before loading.
            ImageLoader.loadImage(userHolder.avatar,
                    userHolder.tagView,
                    username,
                    user.src,
                    user.backgroundcolor,
                    infoProvider.getConfigValue(user.photourl),
                    user.photoexist);
            //根据前一项的类型设置条目边距
            if (!"1".equals(context.getString(R.string.contact_user_top))) {
                // When departments come first, a user directly after a department gets
                // setMarginDp(8, 48) and other users get (0, 48). A user at position 0 keeps the
                // inflated margins.
                if (position > 0) {
                    if (getItem(position - 1) instanceof OUBean) {
                        ViewLayoutKt.setMarginDp(holder.itemView, 8, 48);
                    } else {
                        ViewLayoutKt.setMarginDp(holder.itemView, 0, 48);
                    }
                }
            }
        }
    }

    /**
     * Marks only the first, case-sensitive match. Every part is HTML-escaped so that characters in
     * names do not become markup. For example, "A&B" with keyword "B" gives "A&amp;<font
     * color='red'>B</font>". text must be non-null. An empty keyword would match at 0, which is
     * why callers check it first.
     */
    public String highlightKeyword(String text, String keyword) {
        int start = text.indexOf(keyword);
        if (start == -1) {
            return TextUtils.htmlEncode(text);
        }

        int end = start + keyword.length();
        String highlightedText = TextUtils.htmlEncode(text.substring(0, start)) + "<font color='red'>" + TextUtils.htmlEncode(keyword) + "</font>" + TextUtils.htmlEncode(text.substring(end));
        return highlightedText;
    }

    public void adjustWidthLater(TextView textView) {
        // Posted so that the measurement runs after layout, when the parent has a real width.
        textView.post(() -> adjustWidth(textView));
    }

    private void adjustWidth(TextView textView) {
        // 获取父布局的宽度
        ViewGroup parent = (ViewGroup) textView.getParent();
        int parentWidth = parent.getWidth();
        int colonMarginWidth = DensityUtil.dpToPx(context, 74.0F);
        // Example: a parent 1080 px wide on a screen where 74 dp is 222 px leaves 858 px for the
        // name.
        parentWidth = parentWidth - colonMarginWidth;

        // 获取 TextView 的文本宽度
        float textViewWidth = textView.getPaint().measureText(textView.getText().toString());

        // 获取当前 layoutParams
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        if (params == null) {
            // Fallback when the view has no layout params yet.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 调整 TextView 宽度
        if (textViewWidth > parentWidth) {
            // The name is capped at the available width only when its measured text is wider;
            // otherwise it wraps its content.
            params.width = parentWidth;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        textView.setLayoutParams(params);
    }
}
