/*
 * Shows a drawer that lists sections of portal items built from the presenter's cached portal
 * beans, lets the user pick one, and asks the presenter to load cards for it. refreshDrawer
 * rebuilds the sections through buildSections and buildSection. On its first call it creates the
 * adapter in initAdapter, which also runs selectByGuid; on later calls it only feeds the existing
 * adapter. Picking an item goes through loadCards, whose success callback marks the item selected,
 * stores its portalguid in ConfigStorage under guideKey and hides the drawer. The showing property
 * animates the list in and out and reports each change to the listener; guideKey is only set in
 * onViewCreated, so refreshDrawer should run after the view exists.
 */
package com.quaralia.app.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.adapter.MainDrawerItemAdapter
import com.quaralia.app.bean.MainDrawerHeaderBean
import com.quaralia.app.bean.MainDrawerItemBean
import com.quaralia.app.databinding.MainDrawerBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.app.impl.IMainModule
import com.quaralia.app.v820.util.KeyValueUtil
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.util.ConfigStorage
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter

open class MainDrawerFragment : Fragment() {

    /**
     * Set in onCreateView; every other use goes through safe calls, so view work before inflation
     * does nothing.
     */
    open var binding: MainDrawerBinding? = null

    open var drawerAdapter: MainDrawerItemAdapter? = null

    /**
     * Rebuilt on each refresh; the index of a section matches the index of its entry in
     * cachedPortalBeans.
     */
    open var sections: List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>? = null

    /**
     * The adapter is told to indent only when there are more sections than this, that is two or
     * more.
     */
    val threshold: Int = 1

    /**
     * ConfigStorage key under which the selected item's portalguid is kept; it stays empty until
     * onViewCreated builds it from the prefix, portalGuid and the login id.
     */
    var guideKey = ""
        private set

    /**
     * Read when guideKey is built and when the title key is saved, so it must be set before
     * onViewCreated to affect guideKey.
     */
    var portalGuid = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{
        binding = MainDrawerBinding.inflate(inflater,container,false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the mask hides the drawer through the showing setter, which also notifies the
        // listener.
        binding?.mask?.setOnClickListener {
            showing = false
        }
        // Caps the list at 60% of the screen height, for example 2000 px gives 1200 px.
        val heightLimit = (resources.displayMetrics.heightPixels * 0.6).toInt()
        binding?.stickyLayout?.setHeightLimit(heightLimit)
        // QMUI 2.x measures a capped height with the width limit's value (0 when unset, which left the
        // list 0 high): it gets the cap too, and no less than the screen width, so the width stays free.
        binding?.stickyLayout?.setWidthLimit(maxOf(heightLimit, resources.displayMetrics.widthPixels))

        guideKey = "showing_protalguid_" + portalGuid + ServiceLocator.requireService(ICommonInfoProvider::class.java).extraJson.optString("loginid")
    }

    open var presenter: IMainModule.IPresenter? = null

    open var listener: ShowViewListener? = null

    interface ShowViewListener {
        fun onShowViewChange(show: Boolean)
    }

    /**
     * Only the first call selects and loads cards, through initAdapter; later calls push new data
     * and mark the first item whose portalguid equals the stored one, returning after that match,
     * without reloading cards or clearing other flags.
     */
    open fun refreshDrawer(){
        sections = buildSections()
        if(drawerAdapter == null){
            initAdapter()
        }else{
            drawerAdapter?.setData(sections)
            // sections was just given a non-null list, so the !! holds here.
            drawerAdapter?.setIndented(sections?.size!! > threshold)
        }
        sections?.let {
            for (section in it) {
                for (j in 0 until section.itemCount) {
                    val bean = section.getItemAt(j)
                    // 选择当前的app
                    if(TextUtils.equals(ConfigStorage.getString(guideKey),bean.portalguid)){
                        bean.isSelected = true
                        drawerAdapter?.notifyDataSetChanged()
                        return
                    }
                }
            }
        }
        drawerAdapter?.notifyDataSetChanged()
    }

    open fun initAdapter(){
        val adapter = FactoryHolder.create<MainDrawerItemAdapter>("MainDrawerItemAdapter")
        adapter.setData(sections)
        adapter.setIndented(sections?.size!! > threshold)
        val mListener = object : QMUIStickySectionAdapter.Callback<MainDrawerHeaderBean, MainDrawerItemBean> {
            override fun loadMore(section: QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>, loadBefore: Boolean) {

            }

            override fun onItemLongClick(holder: QMUIStickySectionAdapter.ViewHolder, position: Int): Boolean {
                // Long presses are never consumed, whether on a header or an item.
                val isHeader = holder is MainDrawerItemAdapter.HeaderViewHolder
                return if (isHeader) {
                    false
                } else {
                    false
                }
            }

            override fun onItemClick(holder: QMUIStickySectionAdapter.ViewHolder, position: Int) {
                if (holder is MainDrawerItemAdapter.HeaderViewHolder) {
                    // Header taps fold or unfold that section.
                    adapter.toggleFold(holder.adapterPosition,false)
                } else {
                    // Item taps load cards with the cache cleared; the drawer closes only if the
                    // request succeeds.
                    val itemBean = adapter.getSectionItem(position) as MainDrawerItemBean?
                    loadCards(itemBean,guideKey,true)
                }
            }
        }
        adapter.setCallback(mListener)
        drawerAdapter = adapter
        binding?.stickyLayout?.apply {
            setAdapter(drawerAdapter,false)
            setLayoutManager(LinearLayoutManager(context))
            recyclerView.overScrollMode=View.OVER_SCROLL_NEVER
        }
        // Runs after the adapter is attached, so the first display already has a selection and
        // cards requested.
        selectByGuid(guideKey)
    }

    /**
     * Makes one section per cached portal bean, titled with its portalname and collapsed; if the
     * presenter or its cache is null, the list is empty.
     */
    open fun buildSections(): List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> {
        val bs: MutableList<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> = ArrayList()
        val list = presenter?.cachedPortalBeans
        list?.let {
            for (i in list.indices) {
                bs.add(buildSection(list[i].portalname, false, i))
            }
        }
        return bs
    }

    /**
     * Copies title, portalguid and icon URL of each child of entry index; if the cache is null,
     * the header has no title and the section no items.
     */
    protected open fun buildSection(title: String?, otherExpanded: Boolean, index: Int): QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> {
        val headerBean = MainDrawerHeaderBean()
        val itemBeans = ArrayList<MainDrawerItemBean>()
        val list = presenter?.cachedPortalBeans
        list?.let {
            val childrenBeans = list[index].children
            headerBean.title = title

            val length = childrenBeans.size
            for (i in 0 until length) {
                val bean = MainDrawerItemBean()
                bean.title = childrenBeans[i].portalname
                bean.portalguid = childrenBeans[i].portalguid
                bean.leftIconUrl = childrenBeans[i].iconimgurl
                itemBeans.add(bean)
            }
        }
        return QMUISection(headerBean, itemBeans, otherExpanded)
    }

    /**
     * Loads the first item whose portalguid equals the guid stored under key, or else the first
     * item of the first non-empty section; with no sections or no items nothing is loaded.
     * TextUtils.equals treats two nulls as equal.
     */
    open fun selectByGuid(key: String?){
        val sections = sections
        if(sections != null){
            val guid = ConfigStorage.getString(key)
            for (section in sections) {
                for (j in 0 until section.itemCount) {
                    val bean = section.getItemAt(j)
                    if(TextUtils.equals(guid,bean.portalguid)){
                        loadCards(bean,key,true)
                        return
                    }
                }
            }
            for (section in sections) {
                if(section.itemCount > 0){
                    val bean = section.getItemAt(0)
                    loadCards(bean,key,true)
                    return
                }
            }
        }
    }

    /**
     * A null bean does nothing. On success the title is shown and saved under a key built like
     * guideKey, all flags are cleared and this bean is marked. The guid is stored only if a cached
     * child has the same guid, and the list is refreshed and the drawer hidden only when key is
     * non-empty. On failure the selection is left unchanged.
     */
    protected open fun loadCards(bean: MainDrawerItemBean?, key: String?, clearCache: Boolean) {
        if (bean != null) {
            presenter?.getCards(bean.portalguid, clearCache, object : ResponseCallback<Int?> {
                override fun onResponse(json: Int?) {
                    presenter?.setTitle(bean.title)
                    KeyValueUtil.save("showing_protaltitle_" + portalGuid + ServiceLocator.requireService(ICommonInfoProvider::class.java).extraJson.optString("loginid"), bean.title)
                    clearSelection(sections);
                    bean.isSelected = true
                    if(! key.isNullOrEmpty()){
                        presenter?.cachedPortalBeans?.forEach {
                            it.children.forEach { child ->
                                if(child != null && child.portalguid == bean.portalguid){
                                    ConfigStorage.putString(key, bean.portalguid)
                                }
                            }
                        }
                        drawerAdapter?.notifyDataSetChanged();
                        showing = false;
                    }
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, json: JsonObject?) {}
            })
        }
    }

    /**
     * Resets the selection flag of every item in every section; a null list is ignored.
     */
    open fun clearSelection(sections: List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>?) {
        if (sections != null) {
            for (section in sections) {
                for (j in 0 until section.itemCount) {
                    section.getItemAt(j).isSelected = false
                }
            }
        }
    }

    /**
     * Starts true, and the setter runs on every assignment, even when the value does not change,
     * so the listener hears repeats too.
     */
    open var showing = true
        set(value) {
            field = value
            listener?.onShowViewChange(value)
            if (value) {
                binding?.stickyLayout?.apply {
                    // On show, the list fades in while sliding down from 100 px above over 200 ms;
                    // the root becomes visible at once, not after the animation.
                    val distance = 100.0f
                    val set = AnimatorSet()
                    set.playTogether(
                        ObjectAnimator.ofFloat(this, "alpha", 0f, 0.7f, 1.0f),
                        ObjectAnimator.ofFloat(this, "translationY", -distance, 0f)
                    )
                    set.setDuration(200).start()
                }
                binding?.root?.apply {
                    visibility = View.VISIBLE
                }

            }
            else {
                binding?.stickyLayout?.apply {
                    val distance = 100.0f
                    val set = AnimatorSet()
                    set.playTogether(
                        ObjectAnimator.ofFloat(this, "alpha", 1f, 0.7f, 0.0f),
                        ObjectAnimator.ofFloat(this, "translationY", 0f, -distance)
                    )
                    // The root is hidden only if showing is still false when the fade ends, so a
                    // show that starts during the 200 ms fade-out is not undone.
                    set.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            if (!showing) {
                                binding?.root?.apply{
                                    visibility = View.INVISIBLE
                                }
                            }
                        }
                    })
                    set.setDuration(200).start()
                }
            }
        }

}
