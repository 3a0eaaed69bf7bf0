/*
 * Binds a list of group records, each a string map, into RecyclerView rows and reports row taps to
 * one optional listener. Each row shows a text avatar and a name taken from "groupname", a member
 * count from "addresscount", and carries "groupguid" as its view tag. The list is kept by
 * reference, so the owner changes it in place and then calls a notify method for the rows to
 * rebind.
 */
package com.quaralia.app.v820.main.contact.group.my_group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.core.util.image.AvatarUtil;

import java.util.List;
import java.util.Map;

public class ContactGroupAdapter extends RecyclerView.Adapter<MyGroupHolder> {
    
    /**
     * Kept as given rather than copied, so item count and binding always read the caller's current
     * contents.
     */
    private final List<Map<String, String>> groups;
    
    private final Context context;
    private OnItemClickListener            listener;
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    
    
    public ContactGroupAdapter(Context context, List<Map<String, String>> groupList) {
        this.groups = groupList;
        this.context = context;
    }
    
    @NonNull
    @Override
    public MyGroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View group = LayoutInflater.from(context).inflate(R.layout.wpl_contact_my_group_item, parent, false);
        return new MyGroupHolder(group);
    }
    
    @Override
    public void onBindViewHolder(@NonNull MyGroupHolder holder, int position) {
        Map<String, String> map = groups.get(position);
        // A null entry returns early and leaves the recycled row showing whatever it was last
        // bound to.
        if (map == null) {
            return;
        }
        holder.itemView.setTag(map.get("groupguid"));
        holder.getDivider().setVisibility(View.GONE);
        holder.getLinPerson().setVisibility(View.VISIBLE);
        
        // The same "groupname" value feeds both the text avatar and the name label below.
        AvatarUtil.showTextAvatar(holder.getPersonAvatar(), holder.getPersonText(), map.get("groupname"), "");
        holder.getGroupName().setText(map.get("groupname") == null ? "" : map.get("groupname"));
        // A missing count leaves only the fixed prefix and suffix around an empty string; a count
        // of "12" gives "共12人".
        holder.getGroupNum().setText("共" + (map.get("addresscount") == null ? "" : map.get("addresscount")) + "人");
        // The position is captured at bind time, and that value is what the listener receives.
        holder.getLinPerson().setOnClickListener(view -> dispatchClick(position, map, view));
    }
    
    private void dispatchClick(int position, Map<String, String> map, View view) {
        // With no listener set, taps on a row do nothing.
        if (listener != null) {
            listener.onClick(position, map);
        }
    }
    
    
    @Override
    public int getItemCount() {
        return groups.size();
    }
    
    
    public interface OnItemClickListener {
        void onClick(int position, Map<String, String> groupMap);
    }
}
