/*
 * Shows a list of conversations in a swipeable RecyclerView, where each row has a row of action
 * buttons that is revealed by swiping. The swipe base class calls createContentViewHolder and
 * bindMenuLayout, and these pass straight to createMessageViewHolder and bindMessageView, which
 * subclasses can override. getSwipeViews builds the coloured action buttons and tags them 0, 1 or
 * 2 by kind. Binding fills in the title, group tag, content, time and badges. The avatar comes
 * from the item itself, from a cached server result in extraMap, or from a server request whose
 * reply is posted to mainHandler and cached. loadAvatar chooses a loader by message type, and
 * cancelPendingCallbacks drops work that has been posted but not yet run.
 */
package com.quaralia.app.v820.main.message_refactor.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.quaralia.app.R
import com.quaralia.app.common.ImSession
import com.quaralia.app.databinding.MessageAdapterBinding
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.main.message_refactor.copyList
import com.quaralia.app.v820.main.message_refactor.isSameContent
import com.quaralia.app.v820.main.message_refactor.isSameMessage
import com.quaralia.app.v820.main.message_refactor.MessageIconHelper
import com.quaralia.app.v820.util.dpToPx
import com.quaralia.app.v820.util.isNotEmpty
import com.quaralia.app.v820.util.ImageLoader
import com.quaralia.core.net.AuthManager
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.text.DateFormatUtils
import com.quaralia.core.util.text.StringUtil
import com.quaralia.plugin.request.PluginRouter
import com.google.gson.JsonObject
import java.util.LinkedList

open class RefactorSwipeMessageAdapter(mContext: Context) : AbstractSwipeAdapter<RefactorSwipeMessageAdapter.MessageViewHolder>(mContext) {

    companion object

    /**
     * When true, a blocked conversation with unread messages shows only the red dot instead of a
     * muted count badge.
     */
    var compactMode = false
    /**
     * Receives this adapter, the clicked row root and the position captured when the holder was
     * created.
     */
    var onItemClickListener: ((RecyclerView.Adapter<*>, View, Int) -> Unit)? = null

    /**
     * getItemCount, getSwipeViews and bindMessageView all index into this list by adapter
     * position.
     */
    private val messages: MutableList<BaseMessageBean> = LinkedList()

    // Icon and title fetched from the server, cached per message id
    val extraMap: MutableMap<String, Map<String, String>> by lazy(LazyThreadSafetyMode.NONE) { HashMap() }

    /**
     * Server callbacks post their view updates and extraMap writes through this handler, so that
     * work runs on the main thread; cancelPendingCallbacks empties its queue.
     */
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The setter refills the same LinkedList instead of swapping the reference, and sends no
     * change notification by itself.
     */
    var messageList: List<BaseMessageBean>
        get() = messages
        set(value) {
            messages.clear()
            messages.addAll(value)
        }

    /**
     * Diffs the current rows against newData, using isSameMessage for identity and isSameContent
     * for contents, dispatches the resulting changes to this adapter and then stores the result of
     * copyList.
     */
    open fun updateMessages(newData: List<BaseMessageBean>) {
        // This is the live backing list, which the diff callback reads while calculateDiff runs.
        val oldData = messages
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldData.size
            override fun getNewListSize(): Int = newData.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return isSameMessage(oldData[oldItemPosition], newData[newItemPosition])
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return isSameContent(
                    oldData[oldItemPosition],
                    newData[newItemPosition]
                )
            }
        }).dispatchUpdatesTo(this)
        messageList = newData.copyList()
    }

    /**
     * Every row binding is routed to bindMessageView, so a subclass only needs to override that
     * one method.
     */
    override fun bindMenuLayout(holder: MessageViewHolder, position: Int, layout: LinearLayout) {
        bindMessageView(holder, position, layout)
    }

    /**
     * The position received here is the view type, which getItemViewType makes equal to the
     * adapter position.
     */
    override fun createContentViewHolder(group: ViewGroup, position: Int): MessageViewHolder {
        return createMessageViewHolder(group, position)
    }

    open fun createMessageViewHolder(
        parent: ViewGroup,
        position: Int
    ): MessageViewHolder {
        val binding = MessageAdapterBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        binding.root.setOnClickListener { view ->
            onItemClickListener?.invoke(this@RefactorSwipeMessageAdapter, view, position)
        }
        return MessageViewHolder(binding)
    }

    /**
     * For emsg rows with zero unread the buttons are Top and Remove; with unread there is also a
     * Read button first. Other rows get a notification toggle, Top and Remove. For example, an
     * emsg row with tips "3" that is not pinned yields msg_readed, msg_top, msg_remove.
     */
    override fun getSwipeViews(position: Int): MutableList<View> {
        val messageBean = messages[position]
        val topTitle = context.getString(
            if (messageBean.isTop) R.string.msg_cancel_top else R.string.msg_top
        )
        val items = if (MessageIconHelper.isEmsgMessage(messageBean)) {
            if (StringUtil.toInt(messageBean.tips) == 0) {
                arrayOf(topTitle, context.getString(R.string.msg_remove))
            } else {
                arrayOf(
                    context.getString(R.string.msg_readed),
                    topTitle,
                    context.getString(R.string.msg_remove)
                )
            }
        } else {
            // The label names the action to take, so a blocked conversation offers
            // msg_notification_open and an unblocked one offers msg_notification_close.
            val ignoreTitle = context.getString(
                if (messageBean.isBlocked) R.string.msg_notification_open
                else R.string.msg_notification_close
            )
            arrayOf(ignoreTitle, topTitle, context.getString(R.string.msg_remove))
        }

        return items.map { item ->
            val itemView = TextView(context)
            itemView.gravity = Gravity.CENTER
            itemView.text = item
            itemView.setTextColor(Color.WHITE)

            // The colour and tag are chosen by comparing the label with string resources.
            // Notification, ignore and read labels get tag 0, the two pin labels get tag 1 and
            // remove gets tag 2. Any other label is gray and has no tag.
            if (TextUtils.equals(item, context.getString(R.string.msg_notification_close)) ||
                TextUtils.equals(item, context.getString(R.string.msg_notification_open)) ||
                TextUtils.equals(item, context.getString(R.string.msg_ingnore)) ||
                TextUtils.equals(item, context.getString(R.string.msg_readed))
            ) {
                itemView.setBackgroundColor(Color.parseColor("#36B389"))
                itemView.tag = 0
            } else if (TextUtils.equals(item, context.getString(R.string.msg_top)) ||
                TextUtils.equals(item, context.getString(R.string.msg_cancel_top))
            ) {
                itemView.setBackgroundColor(Color.parseColor("#2E6BE5"))
                itemView.tag = 1
            } else if (TextUtils.equals(item, context.getString(R.string.msg_remove))) {
                itemView.setBackgroundColor(Color.parseColor("#E03F3F"))
                itemView.tag = 2
            } else {
                itemView.setBackgroundColor(Color.GRAY)
            }
            // Adds 10dp of padding on the left and right and none on the top or bottom.
            itemView.setPadding(
                10f.dpToPx(),
                0,
                10f.dpToPx(),
                0
            )
            itemView as View
        }.toMutableList()
    }

    open fun bindMessageView(
        holder: MessageViewHolder?,
        position: Int,
        layout: LinearLayout?
    ) {
        // The item is read even when holder is null; in that case nothing else happens.
        val item = messages[position]
        var title = MessageIconHelper.getMessageTitle(item)
        holder?.let { viewHolder ->
            val binding = viewHolder.binding
            // The msgId tag lets the asynchronous server callback check that this recycled view
            // still shows the same message before writing to it.
            binding.titleText.tag = item.msgId
            viewHolder.itemView.setBackgroundResource(R.drawable.frm_click_listitem_bg)
            binding.titleText.setText(title)

            // msgType "2" marks a group conversation and shows a blue org_group tag; every other
            // type hides the tag.
            if (item.msgType == "2") {
                binding.tagText.setBackgroundResource(R.mipmap.contacts_bg_group_type)
                val blueColor = ContextCompat.getColor(context, R.color.message_tag_blue_bg)
                binding.tagText.backgroundTintList = ColorStateList.valueOf(blueColor)
                binding.tagText.setTextColor(
                    ContextCompat.getColor(AppContext.application, R.color.message_tag_blue_text)
                )
                binding.tagText.text = context.getString(R.string.org_group)
                binding.tagText.visibility = View.VISIBLE
            } else {
                binding.tagText.visibility = View.GONE
            }

            // Emsg rows show msgContent and other rows show msgTitle, and either one is parsed as
            // HTML.
            binding.contentText.text = Html.fromHtml(
                if (MessageIconHelper.isEmsgMessage(item)) item.msgContent else item.msgTitle
            )
            binding.avatar.isOval = MessageIconHelper.isEmsgMessage(item)

            // The avatar and title are resolved in order. If the item has both, they are used and
            // any cached entry is dropped. Otherwise a cached entry in extraMap is used. Otherwise
            // the server is asked, and the reply is cached.
            var headIcon = item.iconUrl
            if (headIcon.isNotEmpty() && title.isNotEmpty()) {
                loadAvatar(binding, item, title, headIcon)
                if (extraMap.containsKey(item.msgId)) {
                    extraMap.remove(item.msgId)
                }
            } else if (extraMap.containsKey(item.msgId)) {
                extraMap[item.msgId]?.let { cached ->
                    headIcon = cached["icon"] ?: ""
                    title = cached["title"] ?: ""
                    binding.titleText.setText(title)
                    loadAvatar(binding, item, title, headIcon)
                }
            } else {
                // The route name is ImSession's imType followed by the provider suffix; the
                // request type is "0" for msgType "1" and "1" for any other type.
                PluginRouter.getInstance().dispatch(
                    context,
                    ImSession.getInstance().imType + ".provider.serverOperation",
                    mapOf(
                        "method" to "getUserInfo",
                        "seqid" to item.msgId,
                        "type" to if (TextUtils.equals(item.msgType, "1")) "0" else "1"
                    ),
                    object : ResponseCallback<JsonObject> {
                        override fun onResponse(response: JsonObject?) {
                            handleUserInfo(response)
                        }

                        // On failure the item's own icon and title are loaded on the main thread,
                        // and nothing is cached, so the next bind asks again.
                        override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                            mainHandler.post {
                                loadAvatar(binding, item, title, headIcon)
                            }
                        }

                        private fun handleUserInfo(obj: JsonObject?) {
                            if (obj != null) {
                                try {
                                    // A missing icon or title becomes an empty string. If reading
                                    // throws, the exception is printed and any value already
                                    // assigned before the throw is kept.
                                    val jsonObject = if (obj.has("icon")) obj else null
                                    headIcon = jsonObject?.get("icon")?.asString ?: ""
                                    title = if (obj.has("title")) {
                                        obj.get("title")?.asString ?: ""
                                    } else {
                                        ""
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }

                            mainHandler.post {
                                // The view is updated only if the holder is still bound to this
                                // msgId. The cache is written either way, even with empty strings,
                                // so the next bind takes the cache branch.
                                if (binding.titleText.tag == item.msgId) {
                                    binding.titleText.setText(title)
                                    loadAvatar(binding, item, title, headIcon)
                                }
                                extraMap[item.msgId] = mapOf("icon" to headIcon, "title" to title)
                            }
                        }
                    }
                )
            }

            binding.datetimeText.setText(DateFormatUtils.format(item.msgDateTime))
            // Tips that cannot be parsed count as 0 unread.
            val tipsNum = StringUtil.toIntWithDefault(item.tips, 0)
            if (item.isBlocked) {
                binding.noDisturbIcon.visibility = View.VISIBLE
            } else {
                binding.noDisturbIcon.visibility = View.GONE
            }
            // Below 1, both badges are hidden. Above 99 the badge reads "99+", so 150 shows "99+"
            // and 42 shows "42". Unblocked rows use the normal badge; blocked rows show the red
            // dot in compact mode and a muted badge otherwise.
            if (tipsNum < 1) {
                binding.tipsBadge.visibility = View.INVISIBLE
                binding.redDotBadge.visibility = View.INVISIBLE
            } else {
                if (tipsNum > 99) {
                    binding.tipsBadge.text = "99+"
                } else {
                    binding.tipsBadge.text = tipsNum.toString()
                }
                if (!item.isBlocked) {
                    binding.tipsBadge.setNormalStyle()
                    binding.tipsBadge.visibility = View.VISIBLE
                    binding.redDotBadge.visibility = View.INVISIBLE
                } else if (compactMode) {
                    binding.tipsBadge.visibility = View.INVISIBLE
                    binding.redDotBadge.visibility = View.VISIBLE
                } else {
                    binding.tipsBadge.setMutedStyle()
                    binding.tipsBadge.visibility = View.VISIBLE
                    binding.redDotBadge.visibility = View.INVISIBLE
                }
            }
        }
    }

    open fun loadAvatar(
        binding: MessageAdapterBinding,
        messageBean: BaseMessageBean,
        displayName: String,
        iconUrl: String
    ) {
        if (TextUtils.equals(messageBean.msgType, "1")) {
            if (iconUrl.startsWith("file:///")) {
                ImageLoader.loadImageWithOptions(
                    binding.avatar,
                    binding.headText,
                    displayName,
                    iconUrl,
                    null
                )
            } else {
                ImageLoader.loadImageFallback(
                    binding.avatar,
                    binding.headText,
                    displayName,
                    iconUrl,
                    null
                )
            }
        } else {
            binding.headText.visibility = View.GONE
            binding.avatar.background = null
            if (!MessageIconHelper.isEmsgMessage(messageBean)) {
                if (!TextUtils.isEmpty(iconUrl)) {
                    // The current token is sent as an Authorization header with the image request.
                    val glideUrl = GlideUrl(
                        iconUrl,
                        LazyHeaders.Builder()
                            .addHeader("Authorization", AuthManager.getToken())
                            .build()
                    )

                    Glide.with(binding.avatar)
                        .load(glideUrl)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                binding.avatar.setImageResource(
                                    MessageIconHelper.getMessageIcon(messageBean)
                                )
                                // Returning true tells Glide the failure was handled, so its own
                                // error handling does not replace the fallback icon just set.
                                return true
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any,
                                target: Target<Drawable>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide place the loaded drawable into the
                                // avatar view as usual.
                                return false
                            }
                        })
                        .into(binding.avatar)
                } else {
                    // With no URL, the icon for the message type is shown directly and no request
                    // is made.
                    binding.avatar.setImageResource(MessageIconHelper.getMessageIcon(messageBean))
                }
            } else {
                val requestOptions = RequestOptions()
                    .placeholder(MessageIconHelper.getMessageIcon(messageBean))
                ImageLoader.loadImageWithOptions(
                    binding.avatar,
                    binding.headText,
                    displayName,
                    iconUrl,
                    requestOptions
                )
            }
        }
    }

    override fun getItemCount(): Int = messages.size

    /**
     * Removes every runnable still queued on mainHandler, so server replies already posted no
     * longer touch views or extraMap.
     */
    open fun cancelPendingCallbacks() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    // One view type per position; createMessageViewHolder uses it as the clicked position
    override fun getItemViewType(position: Int): Int = position

    /**
     * The holder keeps the binding so that bindMessageView and loadAvatar can reach the row's
     * views.
     */
    class MessageViewHolder(val binding: MessageAdapterBinding) : BaseSwipeViewHolder(binding.root)
}
