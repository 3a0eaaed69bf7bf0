/*
 * Loads the list of dimensions through the plugin router, shows it in a RecyclerView, and lets a
 * tap pick one dimension for the host ChoosePersonActivity. bindHost runs from onViewCreated; it
 * hides the unused layouts, puts the status page over the list and starts the request. The
 * response either shows an empty-state status or passes the parsed list to showDimensions. A tap
 * stores the chosen bean on the activity and switches it to the dimension OU page. onDestroy
 * clears the shared pageControl, so the network callbacks check it and isAdded before they touch
 * the view.
 */
package com.quaralia.app.widget.chooseperson.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.databinding.ChooseDimensionFragmentBinding
import com.quaralia.app.v820.main.contact.bean.DimensionBean
import com.quaralia.app.widget.chooseperson.adapter.ChooseDimensionAdapter
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity
import com.quaralia.core.net.ResponseCallback
import com.quaralia.plugin.request.PluginRouter
import com.quaralia.ui.baseactivity.control.StatusPageControl
import com.google.gson.Gson
import com.google.gson.JsonObject

open class ChooseDimensionFragment : BaseChoosePersonFragment() {
    /**
     * The binding is inflated with the fragment's layoutInflater on first access and reused
     * afterwards; there is no locking, so access must stay on one thread.
     */
    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) {
        ChooseDimensionFragmentBinding.inflate(layoutInflater)
    }

    open val binding: ChooseDimensionFragmentBinding
        get() = bindingLazy.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        setLayout(binding.root)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindHost()
    }

    override fun onFragmentShown() {
        super.onFragmentShown()
        // Every time the page is shown, finishSelect is called on the host if one is bound.
        if (host != null) {
            host?.finishSelect()
        }
    }

    override fun bindHost() {
        super.bindHost()
        binding.topLayout.visibility = View.GONE
        binding.headerLayout.visibility=View.GONE
        binding.bottomLayout.visibility=View.GONE
        pageControl.setFooterBar(StatusPageControl(pageControl, binding.statusContainer, binding.rvDimension))
        pageControl.setFooterBar(StatusPageControl(pageControl, binding.statusContainer, binding.rvDimension))
        //加载维度列表
        loadDimensionList()
    }

    fun loadDimensionList() {
        val param = HashMap<String, String>(1)
        param["method"]="getDimensionList"
        PluginRouter.getInstance().dispatch(
            context,
            "contact.provider.serverOperation",
            param,
            object : ResponseCallback<JsonObject>{
                override fun onResponse(jsonObject: JsonObject?) {
                    (activity as? ChoosePersonActivity)?.hideLoading()
                    var result:List<DimensionBean>? =null
                    try{
                        // Gson parses the dimensionslist array with the TypeToken; a missing array
                        // yields null and bad JSON throws, and both leave result null, so neither
                        // a list nor a status is shown.
                        result = Gson().fromJson(jsonObject?.getAsJsonArray("dimensionslist"), DimensionListTypeToken().type)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    // The response can arrive after the fragment is detached or after onDestroy
                    // has nulled pageControl; in either case the view is left alone.
                    if (!isAdded || pageControl == null) return
                    val statusPage = pageControl.getSearchController()
                    result?.let {
                        // An empty list shows the empty-state icon and message instead of a blank
                        // list.
                        if (it.isEmpty()) {
                            statusPage.showStatus(
                                R.mipmap.load_icon_zwlxr,
                                getString(R.string.contact_department_empty)
                            )
                        } else {
                            statusPage.hideStatus()
                            //显示结果
                            showDimensions(it)
                        }
                    }
                }

                override fun onFailure(code: Int, errorMsg: String?, errorData: JsonObject?) {
                    val choosePersonActivity = activity as? ChoosePersonActivity
                    choosePersonActivity?.hideLoading()
                    // The error toast is shown even if the fragment is gone; only the status page
                    // update is guarded.
                    toast(errorMsg)
                    if (!isAdded || pageControl == null) return
                    val statusPage = pageControl.getSearchController()
                    statusPage.showStatus(
                        R.mipmap.load_icon_zwlxr,
                        getString(R.string.contact_department_empty)
                    )
                }

            }
        )
    }

    /**
     * 显示维度列表
     * @param data 维度列表数据
     */
    fun showDimensions(data: List<DimensionBean>) {
        val context = context ?: return
        binding.rvDimension.layoutManager = LinearLayoutManager(context)
        val adapter = ChooseDimensionAdapter(data, context)
        // The tap position indexes the same list that was passed to the adapter.
        adapter.setItemClickListener { adapter, view, position ->
            val activity = activity as? ChoosePersonActivity ?: return@setItemClickListener
            // The dimension is stored before switchPage, so it is already set when the next page
            // is requested.
            activity.dimension=data[position] //设置当前选中的维度
            activity.switchPage(IChoosePerson.PageType.DimensionOu)  //切换到维度页面
        }
        binding.rvDimension.adapter = adapter
    }


    override fun onDestroy() {
        super.onDestroy()
        // With pageControl cleared, pending callbacks return early at their null check.
        pageControl?.hideLoading()
        pageControl = null
    }
}
