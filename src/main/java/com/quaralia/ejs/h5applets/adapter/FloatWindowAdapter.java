/*
 * Shows a list of FloatBean entries in a RecyclerView, each row with a title, an icon loaded
 * through Glide and a close button; the two nested subclasses differ only in the row layout they
 * inflate. Because getItemViewType returns the position, RecyclerView creates and reuses each
 * holder for one position only, so the position is known at creation and is handed to the click
 * listeners as viewType. Callers register the close and row listeners through the setters, and
 * clicks made while a listener is unset are ignored. The item list is kept by reference, not
 * copied.
 */
package com.quaralia.ejs.h5applets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaralia.ejs.R;
import com.quaralia.ejs.h5applets.bean.FloatBean;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.util.List;

/**
 * 类描述：手机浮框适配器
 */
public abstract class FloatWindowAdapter extends RecyclerView.Adapter<FloatWindowAdapter.FloatViewHolder> {
	protected Context context;

	/**
	 * Read directly by getItemCount and binding, so it must not be null.
	 */
	protected List<FloatBean> items;
	protected AdapterListeners.OnItemClickListener closeListener;
	protected AdapterListeners.OnItemClickListener itemListener;

	/**
	 * Looks up the title, icon and close views once per inflated row; the layout from getLayoutRes
	 * must contain all three ids, since binding and click setup use them without null checks.
	 */
	public static class FloatViewHolder extends RecyclerView.ViewHolder {
		protected TextView titleView;
		protected ImageView iconView;
		protected FrameLayout closeView;

		public FloatViewHolder(@NonNull View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.back_item);
			iconView = itemView.findViewById(R.id.icon);
			closeView = itemView.findViewById(R.id.close_item);
		}
	}

	public FloatWindowAdapter(Context context, List<FloatBean> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Inflates against the parent without attaching, so the parent's layout params are generated
	 * but RecyclerView adds the row itself.
	 */
	public FloatViewHolder createFloatViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
		FloatViewHolder viewHolder = new FloatViewHolder(view);
		// viewType equals the position, so only the first row gets its top margin cleared; when
		// the inflated view has no params, margin params with wrap width and the list-item height
		// are built first, while params of any other kind are left untouched.
		if (viewType == 0) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (null == params) {
				params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						(int) context.getResources().getDimension(R.dimen.float_list_item_height));
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) params).topMargin = 0;
				view.setLayoutParams(params);
			}
		}
		// Both listeners pass along the captured viewType, which is the row's position at
		// creation, and check their callback at click time, so the setters may be called after
		// rows already exist.
		viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != closeListener) {
					closeListener.onItemClick(FloatWindowAdapter.this, v, viewType);
				}
			}
		});
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != itemListener) {
					itemListener.onItemClick(FloatWindowAdapter.this, v, viewType);
				}
			}
		});
		return viewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@NonNull
	@Override
	public FloatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createFloatViewHolder(parent, viewType);
	}

	/**
	 * Supplies the row layout; the left and right subclasses return their own layouts.
	 */
	public abstract int getLayoutRes();

	public void bindFloatViewHolder(@NonNull FloatViewHolder holder, int position) {
		FloatBean itemBean = items.get(position);
		holder.titleView.setText(itemBean.getText());
		Glide.with(context).load(itemBean.getIcon()).into(holder.iconView);
		// The close button is hidden but keeps its space for the built-in base entry only;
		// FloatBean.equals also compares runtime classes, so only that anonymous instance matches
		// here.
		if (FloatBean.APP_BASE_BEAN.equals(itemBean)) {
			holder.closeView.setVisibility(View.INVISIBLE);
		} else {
			holder.closeView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull FloatViewHolder holder, int position) {
		bindFloatViewHolder(holder, position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setCloseListener(AdapterListeners.OnItemClickListener listener) {
		this.closeListener = listener;
	}

	public void setItemListener(AdapterListeners.OnItemClickListener listener) {
		this.itemListener = listener;
	}

	public static class LeftFloatWindowAdapter extends FloatWindowAdapter {

		public LeftFloatWindowAdapter(Context context, List<FloatBean> items) {
			super(context, items);
		}

		@Override
		public int getLayoutRes() {
			return R.layout.widget_float_window_left;
		}
	}

	public static class RightFloatWindowAdapter extends FloatWindowAdapter {

		public RightFloatWindowAdapter(Context context, List<FloatBean> items) {
			super(context, items);
		}

		@Override
		public int getLayoutRes() {
			return R.layout.widget_float_window_right;
		}
	}
}
