/*
 * Lists message types, each with a name and a switch, and feeds every switch change to one shared
 * listener set through setOnSwitchListener. Each bind writes the row position into the switch's
 * tag so the listener can tell which item changed. The divider under the last row is hidden.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ui.widget.SwitchButton;

import java.util.List;
import java.util.Map;

public class MessageTypeAdapter extends RecyclerView.Adapter {

    private SwitchButton.OnCheckedChangeListener switchListener;
    private final Context context;
    private final List<Map<String, Object>> items;

    static class MsgTypeViewHolder extends RecyclerView.ViewHolder {
        View lineView;
        TextView nameView;
        SwitchButton switchButton;

        MsgTypeViewHolder(View view) {
            super(view);
            lineView = view.findViewById(R.id.line);
            nameView = view.findViewById(R.id.tv_msg_name);
            switchButton = view.findViewById(R.id.tb_msg_nodisturb);
        }
    }

    public MessageTypeAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MsgTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_messagetype_adapter, parent, false);
        MessageTypeAdapter.MsgTypeViewHolder viewHolder = new MessageTypeAdapter.MsgTypeViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageTypeAdapter.MsgTypeViewHolder viewHolder = (MessageTypeAdapter.MsgTypeViewHolder) holder;
        int length = getItemCount() - 1;
        if (position == length) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        Map<String, Object> item = items.get(position);
        viewHolder.nameView.setText(item.containsKey("typename") ? String.valueOf(item.get("typename")) : "");
        // The switch shows checked when isenable is absent or anything other than 1, so checked
        // means the type is not enabled. Example: isenable 1 gives an unchecked switch.
        Boolean isNeedStatus = item.containsKey("isenable") && StringUtil.toInt(item.get("isenable")) == 1 ? true : false;
        // Removing the listener before setChecked keeps this programmatic change on a reused
        // holder from reaching the listener. The listener is attached again after the tag is
        // updated.
        viewHolder.switchButton.setOnCheckedChangeListener(null);
        viewHolder.switchButton.setChecked(!isNeedStatus);
        viewHolder.switchButton.setTag(position);
        viewHolder.switchButton.setOnCheckedChangeListener(switchListener);
    }

    public void setOnSwitchListener(SwitchButton.OnCheckedChangeListener listener) {
        switchListener = listener;
    }
}
