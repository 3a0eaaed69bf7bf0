/*
 * Binds a list of UsualFixBean contacts to rows showing an avatar, a name, an org-unit and title
 * line, and chat and call icons. createHolder attaches the click listeners once per holder.
 * bindItem stores the row position in the tag of each clickable view, so the three notify methods
 * can report which row was tapped to the listeners the host sets. The bean list is held by
 * reference, so the host changes that list and then calls notifyDataSetChanged. All three
 * listeners must be set before a row can be tapped, because they are invoked without a null check.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.v820.main.contact.bean.UsualFixBean;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.util.List;

public class CommonContactAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Stored as given by the constructor, not copied, so edits the host makes to its own list show
     * up here.
     */
    public final List<UsualFixBean> beans;

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
		bindItem((CommonGroupMemberHolder) viewHolder, pos);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewHolder, int pos) {
		// The second argument is the view type supplied by RecyclerView, and createHolder does not
		// use it, so every row uses the same layout.
		return createHolder(viewHolder, pos);
	}

	public CommonContactAdapter(Context context, List<UsualFixBean> beans) {
        this.beans = beans;
        this.context = context;
    }

    private AdapterListeners.OnItemClickListener onContainerClickListener;

    private AdapterListeners.OnItemClickListener onActionClickListener;

    private AdapterListeners.OnItemClickListener onCallClickListener;

    public CommonGroupMemberHolder createHolder(ViewGroup parent, int vTyep) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.wpl_contact_common_item, parent, false);
        CommonGroupMemberHolder holder = new CommonGroupMemberHolder(rootView);

        // Listeners are bound once when the holder is created, and the row is identified through
        // the view tag at click time. A recycled holder therefore reports its current position,
        // not the one it was created for.
        holder.getLinPerson().setOnClickListener(view -> notifyContainerClick(view));
        holder.getChatIcon().setOnClickListener(view -> notifyActionClick(view));
        holder.getCallIcon().setOnClickListener(view -> notifyCallClick(view));

        return holder;
    }

    private void notifyContainerClick(View view) {
        // The tag is the Integer set in bindItem, and it is unboxed here. A click before any bind,
        // or with no listener set, would fail.
        onContainerClickListener.onItemClick(this, view, (int) view.getTag());
    }

    private void notifyActionClick(View view) {
        onActionClickListener.onItemClick(this, view, (int) view.getTag());
    }

    private void notifyCallClick(View view) {
        onCallClickListener.onItemClick(this, view, (int) view.getTag());
    }

    public void bindItem(CommonGroupMemberHolder holder, int pos) {
        holder.getLinPerson().setTag(pos);
        holder.getCallIcon().setTag(pos);
        holder.getChatIcon().setTag(pos);
        // Hides the divider and shows the person row on every bind, which resets whatever state a
        // recycled holder carried over.
        holder.getDivider().setVisibility(View.GONE);
        holder.getLinPerson().setVisibility(View.VISIBLE);
        UsualFixBean bean = beans.get(pos);
        String displayname = bean.getDisplayname();
        // The service is looked up on every bind, and the photo URL is mapped through its config
        // value before the image is loaded.
        String configValue = ServiceLocator.requireService(ICommonInfoProvider.class).getConfigValue(bean.getPhotourl());
        ImageLoader.loadImage(holder.getPersonAvatar(), holder.getPersonText(), displayname, bean.getSrc(), bean.getBackgroundcolor(), configValue, bean.getPhotoexist());
        holder.getPersonNameText().setText(bean.getDisplayname());
        // ou名+职务名称
        String[] threeIem = {bean.getBaseouname(), bean.getTitle()};
        // Joins the org-unit name and the title. For example, "Sales" and "Manager" give "Sales
        // Manager", only "Sales" gives "Sales " with a trailing space, only "Manager" gives
        // "Manager", and if both are empty the line is hidden.
        StringBuilder buff = new StringBuilder();
        for (int position = 0; position < 2; position++) {
            if (!TextUtils.isEmpty(threeIem[position])) {
                if (position != 1) {
                    buff.append(threeIem[position]).append(" ");
                } else {
                    buff.append(threeIem[position]);
                }
            }
        }
        if (TextUtils.isEmpty(buff)) {
            holder.getOuNameText().setVisibility(View.GONE);
        } else {
            holder.getOuNameText().setVisibility(View.VISIBLE);
            holder.getOuNameText().setText(buff);
        }

        // The chat icon appears only when the contact has a ccworksequenceid and ImSession reports
        // a non-empty IM type.
        if (!TextUtils.isEmpty(bean.getCcworksequenceid()) && !TextUtils.isEmpty(ImSession.getInstance().getImType())) {
            holder.getChatIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getChatIcon().setVisibility(View.GONE);
        }
        // The call icon is hidden when the mobile number is empty or masked with "*". The
        // fragment's callContact applies the same "*" check.
        if (!TextUtils.isEmpty(bean.getMobile()) && !bean.getMobile().contains("*")) {
            holder.getCallIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getCallIcon().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public void setOnContainerClickListener(AdapterListeners.OnItemClickListener onContainerClickListener) {
        this.onContainerClickListener = onContainerClickListener;
    }

    public void setOnActionClickListener(AdapterListeners.OnItemClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    /**
     * Sets only the call-icon listener, whatever the parameter is named.
     */
    public void setOnCallClickListener(AdapterListeners.OnItemClickListener onActionClickListener) {
        this.onCallClickListener = onActionClickListener;
    }

}
