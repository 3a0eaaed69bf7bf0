/*
 * Shows one row per language entry and marks the row whose locale equals currentLocale as checked.
 * Binding records that row's checkbox in selectedCheckBox. A row tap then moves the check from
 * that box to the tapped one and notifies itemClickListener. The tapped row's root view carries
 * the locale code in its tag for the listener to read.
 */
package com.quaralia.workplatform.setting.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.databinding.ItemLanguageSettingBinding
import com.quaralia.ui.widget.adapter.AdapterListeners

open class LanguageSettingAdapter(
    private val dataList: Array<String>,
    val currentLocale: String
) : RecyclerView.Adapter<LanguageSettingAdapter.ViewHolder>() {
    var itemClickListener: AdapterListeners.OnItemClickListener? = null
    /**
     * Checkbox of the row currently shown as chosen; it is set while binding and on each accepted
     * tap, and it stays null until some bound row matches currentLocale.
     */
    var selectedCheckBox: CheckBox? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    class ViewHolder(val binding: ItemLanguageSettingBinding) : RecyclerView.ViewHolder(binding.root)

    open fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(
            ItemLanguageSettingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        viewHolder.itemView.setOnClickListener {
            // A tap is ignored while nothing is selected yet, or when the already selected row is
            // tapped again.
            if (selectedCheckBox != null && selectedCheckBox != viewHolder.binding.checkBox) {
                // The selected box is checked, so toggling it unchecks it, and toggling the tapped
                // box checks it.
                selectedCheckBox?.isChecked = !selectedCheckBox!!.isChecked
                viewHolder.binding.checkBox.isChecked = !viewHolder.binding.checkBox.isChecked
                selectedCheckBox = viewHolder.binding.checkBox
                // The listener receives the tapped row view, whose tag holds the locale code set
                // in bindItem.
                itemClickListener?.onItemClick(this, it, viewType)
            }
        }
        return viewHolder
    }

    /**
     * 绑定Item
     */
    open fun bindItem(holder: ViewHolder, position: Int) {
        // An entry is either a bare code or "name:locale", for example "English:en" gives title
        // "English" and locale "en"; with more colons only the first two pieces are used.
        val localeName = dataList[position]
        var name = localeName
        var locale = localeName
        if (localeName.contains(":")) {
            name = localeName.split(":")[0]
            locale = localeName.split(":")[1]
        }
        holder.binding.titleView.text = name
        holder.binding.root.tag = locale
        // Keeps taps off the checkbox so its state changes only through the row click handler.
        holder.binding.checkBox.isClickable = false
        if (TextUtils.equals(currentLocale, locale)) {
            selectedCheckBox = holder.binding.checkBox
        }
        holder.binding.checkBox.isChecked = TextUtils.equals(currentLocale, locale)
    }
}
