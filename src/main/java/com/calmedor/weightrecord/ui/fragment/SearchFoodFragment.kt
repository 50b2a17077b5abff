/*
 * Fragment that lists foods for the hosting NewFoodSignActivity and switches between a recent or
 * common list and keyword search results. Text from topSearchView arrives in onSelect, which
 * either searches or reloads the recent list through the view model. The LiveData observers then
 * refill the one foodList that the adapter displays. Search mode, searchKeyword and the two
 * pending flags decide which results may replace the list and whether a saved custom food opens
 * its edit dialog. Each search response starts a new ExposureTracker, and every collected exposure
 * map is uploaded together in onDestroy.
 */
package com.calmedor.weightrecord.ui.fragment

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseFragment
import com.calmedor.weightrecord.common.DietCollectionRequest
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.KeyboardObserver
import com.calmedor.weightrecord.common.bean.Food
import com.calmedor.weightrecord.common.bean.FoodDetail
import com.calmedor.weightrecord.component.ClickFilter
import com.calmedor.weightrecord.databinding.FragmentSearchFoodBinding
import com.calmedor.weightrecord.diet.DietRepository
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SearchFoodFragmentViewModel
import com.calmedor.weightrecord.ui.adapter.NewSearchFoodAdapter
import com.calmedor.weightrecord.ui.callback.OnSelectListener
import com.calmedor.weightrecord.ui.sign.activity.CustomFoodDataActivity
import com.calmedor.weightrecord.ui.sign.activity.NewFoodSignActivity
import com.calmedor.weightrecord.util.ColorUtil
import com.calmedor.weightrecord.util.ExposureTracker
import com.yunmai.library.util.ToastUtil
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_search_food.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered as the search view's text listener in initData and as the adapter's item click
 * listener in initRecyclerView, so typing drives onSelect and taps drive onItemClick.
 */
class SearchFoodFragment() :
    KBaseFragment<SearchFoodFragmentViewModel, FragmentSearchFoodBinding>(), OnSelectListener,
    BaseQuickAdapter.OnItemClickListener {

    private var adapter: NewSearchFoodAdapter? = null
    /**
     * Holds the most recent search response. It is not cleared when the list goes back to recent
     * foods, so later clicks still report that response's request_id and ops_request_misc.
     */
    private var food: Food? = null
    private var selectedFoodDetail: FoodDetail? = null
    private var keyboardShown: Boolean = false
    /**
     * Null means no active search. onCustomFoodEvent uses it to choose between repeating the
     * search and reloading the recent list, and an empty query in onSelect resets it.
     */
    private var searchKeyword: String? = null

    // 标记下一次搜索是通过"保存自定义食物"触发的，搜索结果返回后需弹出详情
    var pendingScrollToTop: Boolean = false

    // 标记是否从"添加自定义食物"入口进入（保存后转交给pendingScrollToTop）
    var pendingCustomEditScroll: Boolean = false

    private var cardType: Int = 1001
    /**
     * This is the single list given to the adapter. Every observer clears and refills it in place,
     * then passes the same instance to setNewData.
     */
    private val foodList = ArrayList<FoodDetail>()
    private var dietPlan: String = "均衡饮食"

    private var dietExposureHelper: ExposureTracker? = null
    /**
     * Each filled exposure map is stored here before its tracker is replaced. All maps are then
     * flattened and uploaded once in onDestroy.
     */
    private val exposureList = ArrayList<ConcurrentHashMap<String, DietCollectionRequest>>()

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle) = SearchFoodFragment().apply {
            arguments = args
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_food

    override fun getStatusBarConfig(): Triple<Boolean, Boolean, Int> {
        return Triple(true, false, R.color.white)
    }

    override fun isShareVM(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        binding?.viewModel = this@SearchFoodFragment.viewModel
        if (!EventBus.getDefault().isRegistered(this@SearchFoodFragment)) {
            EventBus.getDefault().register(this@SearchFoodFragment)
        }
        topSearchView.initLayout()
        topSearchView.setTextListener(this)
        topSearchView.initListeners()
        topSearchView.setSearchIcon(R.drawable.icon_food_search)
        topSearchView.setHintText(ColorUtil.getString(R.string.search_and_add))
        arguments?.let {
            // The arguments must contain "dietPlan", or this throws. A missing "cardType" makes
            // getInt return 0, which replaces the default.
            dietPlan = it.getString("dietPlan")!!
            cardType = it.getInt("cardType")
        }

        initRecyclerView()

        viewModel.toastEvent.observe(this@SearchFoodFragment, SearchTextObserver())
        // When the search box gains focus outside search mode, the recent list is reloaded.
        viewModel.focusChanged.observe(this@SearchFoodFragment) { hasFocus ->
            if (hasFocus && !topSearchView.isSearchMode()) {
                loadDietFoods()
            }
        }
        viewModel.searchResults.observe(this@SearchFoodFragment) { foods ->
            // Both lists are cleared and refilled only when not in search mode,
            // so a late result cannot overwrite search results.
            if (!topSearchView.isSearchMode()) {
                foodList.clear()
                allFoods.clear()
                foodList.addAll(foods)
                allFoods.addAll(foods)
                adapter?.setNewData(foodList)
            }
        }
        // The Boolean picks the label: recently used foods or commonly used foods. The result is
        // ignored while a search is showing.
        viewModel.recentFoods.observe(this@SearchFoodFragment) { (isRecent, foods) ->
            if (topSearchView.isSearchMode()) return@observe
            tv_recently_search_label.text = if (isRecent) "最近使用" else "大家常用"
            foodList.clear()
            foodList.addAll(foods)
            adapter?.setNewData(foodList)
        }
        // Receives the searched keyword and the response. The old tracker's map is saved first,
        // because the tracker is replaced at the end. When no item name equals the keyword
        // exactly, a name-only entry is added to the end. For example, searching "apple" that
        // returns "apple pie" and "green apple" shows three rows, the last named "apple".
        viewModel.foodSearched.observe(this@SearchFoodFragment) { (name, searchedFood) ->
            viewModel.emptyVisibility.set(View.GONE)

            dietExposureHelper?.let { helper ->
                if (helper.exposureMap.isNotEmpty()) {
                    exposureList.add(helper.exposureMap)
                }
            }

            food = searchedFood

            if (searchedFood.items != null && searchedFood.items!!.isNotEmpty() && topSearchView.isSearchMode()) {
                foodList.clear()
                foodList.addAll(searchedFood.items!!)
                val index = searchedFood.items!!.indexOfFirst { it.name == name }
                if (index == -1) {
                    val foodDetail = FoodDetail()
                    foodDetail.name = name
                    foodList.add(foodDetail)
                }
                adapter!!.setNewData(foodList)

                // 自定义食物保存后：弹出新添加食物的编辑详情框
                if (pendingScrollToTop) {
                    pendingScrollToTop = false
                    activity?.let { signActivity ->
                        val seachedFoodDetail = foodList.firstOrNull { it.name == name }
                        seachedFoodDetail?.let { detail ->
                            (signActivity as NewFoodSignActivity).showEditFoodDialog(detail, false)
                        }
                    }
                }
            } else if (topSearchView.isSearchMode()) {
                foodList.clear()
                val foodDetail = FoodDetail()
                foodDetail.name = name
                foodList.add(foodDetail)
                adapter!!.setNewData(foodList)
            }

            // 每次搜索结果返回后重新创建曝光追踪
            dietExposureHelper = ExposureTracker()
            // The new tracker is bound to the recycler with this response's ids, so exposures are
            // attributed to the current results.
            dietExposureHelper!!.start(rv_search_food, searchedFood.request_id, searchedFood.ops_request_misc)
        }
        loadDietFoods()
    }

    /**
     * The keyword is stored so that a later custom-food event repeats the same search.
     */
    private fun searchFood(name: String) {
        searchKeyword = name
        viewModel.searchFoods(4001, UserSession.getInstance().userId, name)
    }

    private fun loadDietFoods() {
        viewModel.loadRecentFoods(UserSession.getInstance().userId)
    }

    private var allFoods = ArrayList<FoodDetail>()

    /**
     * Dragging the list while the keyboard is open collapses the search view. The method returns
     * false, so the RecyclerView still receives the touch and scrolls.
     */
    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE) {
            if (keyboardShown) {
                topSearchView.collapse()
            }
        }
        return false
    }

    /**
     * Must run after the arguments are read, so the adapter gets the dietPlan from them and not
     * the default.
     */
    private fun initRecyclerView() {
        adapter = NewSearchFoodAdapter(foodList)
        adapter!!.setDietType(dietPlan)
        rv_search_food.layoutManager = LinearLayoutManager(context)
        rv_search_food.setItemAnimator(DefaultItemAnimator())
        rv_search_food.adapter = adapter
        adapter!!.setOnItemClickListener(this)

        // Choosing a unit on a row opens the host's edit dialog with that unit flag.
        adapter!!.setUnitSelectListener { foodDetail, selectUnit ->
            (activity as NewFoodSignActivity?)?.showEditFoodDialog(foodDetail, selectUnit)
        }

        // Keeps keyboardShown current for handleTouch.
        KeyboardObserver.of(activity).setKeyboardListener(object : KeyboardObserver.KeyboardListener {
            override fun onKeyboardShown() {
                keyboardShown = true
            }

            override fun onKeyboardHidden() {
                keyboardShown = false
            }
        })
        rv_search_food.setOnTouchListener(::handleTouch)
    }

    /**
     * Each string posted to toastEvent is shown as a toast with the application context.
     */
    class SearchTextObserver : Observer<String> {
        override fun onChanged(it: String?) {
            ToastUtil.show(it, MainApplication.mContext)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomFoodEvent(customFoodEvent: EventModels.FoodUnitEvent) {
        if (!customFoodEvent.isRequestNet) {
            return
        }
        if (customFoodEvent.type == 3) {
            rv_search_food?.scrollToPosition(0)
            pendingScrollToTop = pendingCustomEditScroll
            pendingCustomEditScroll = false
        }

        if (searchKeyword == null) {
            loadDietFoods()
        } else {
            searchFood(searchKeyword!!)
        }
    }

    /**
     * Unregisters from EventBus, then adds the current tracker's map to the saved ones. All values
     * from every map are merged into one list and uploaded as a single JSON array, but only if at
     * least one exposure exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        dietExposureHelper?.let {
            if (it.exposureMap.isNotEmpty()) {
                exposureList.add(it.exposureMap)
            }
        }
        if (exposureList.isNotEmpty()) {
            val size = exposureList.size
            val uploadList = mutableListOf<DietCollectionRequest>()
            for (i in 0 until size) {
                for (item in exposureList[i].values) {
                    uploadList.add(item)
                }
            }
            if (uploadList.size > 0) {
                DietRepository().uploadCardData(4001, JSON.toJSONString(uploadList))
                    .subscribe(DietCollectionObserver())
            }
        }
    }

    /**
     * Subscriber for the exposure upload. onNext casts the result to Boolean, and handleResult
     * does nothing further with it.
     */
    class DietCollectionObserver : DisposableObserver<Any>() {
        override fun onComplete() {
        }

        override fun onNext(any: Any) {
            handleResult(any as Boolean)
        }

        override fun onError(e: Throwable) {
        }

        fun handleResult(aBoolean: Boolean) {
        }
    }

    /**
     * A fast repeat click on the same view id is dropped. A click is reported only when the last
     * search response has both ids and the item has an id. The time is sent in seconds, so
     * 12345678 ms becomes "12345".
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val v = view ?: return
        if (ClickFilter.isFastClick(v.id)) {
            return
        }
        selectedFoodDetail = (adapter as NewSearchFoodAdapter).data[position]
        // 用搜索返回结果中的request_id和traceinfo上报点击
        food?.let { foodData ->
            if (foodData.request_id != null && foodData.ops_request_misc != null) {
                selectedFoodDetail!!.let { detail ->
                    if (detail.id != null) {
                        val request = DietCollectionRequest().apply {
                            item_id = detail.id?.toString()
                            bhv_time = (System.currentTimeMillis() / 1000).toString()
                            rn = foodData.request_id
                            trace_info = foodData.ops_request_misc
                            bhv_type = "click"
                            userId = UserSession.getInstance().userId
                            this.cardType = 4001
                        }
                        DietRepository().collectDietBehavior(request).subscribe(DietClickObserver())
                    }
                }
            }
        }
        // 没有foodId的条目进入自定义食物添加页，否则直接弹出编辑框
        activity?.let { activity ->
            if (selectedFoodDetail!!.foodId == null) {
                // 标记从自定义食物添加入口进入（保存后弹编辑框）
                pendingCustomEditScroll = true
                // If the item has no name, the method returns without opening the page, and
                // pendingCustomEditScroll stays true. The item's foodType must not be null.
                selectedFoodDetail?.let { detail ->
                    val name = detail.name ?: return
                    val foodType = detail.foodType!!
                    CustomFoodDataActivity.toActivity(
                        context = activity,
                        foodName = name,
                        foodType = foodType
                    )
                }
            } else {
                // Cleared so that a later save event does not open a dialog for this selection.
                pendingCustomEditScroll = false
                (activity as NewFoodSignActivity).showEditFoodDialog(selectedFoodDetail!!, false)
            }
        }
    }

    /**
     * A non-empty key enters search mode and searches. An empty key shows the empty view, forgets
     * the keyword, leaves search mode and reloads the recent list, in that order, so the observers
     * accept the new list.
     */
    override fun onSelect(selectKey: String) {
        if (selectKey.isNotEmpty()) {
            topSearchView.setSearchMode(true)
            searchFood(selectKey)
        } else {
            viewModel.emptyVisibility.set(View.VISIBLE)
            searchKeyword = null
            topSearchView.setSearchMode(false)
            loadDietFoods()
        }
    }

    /**
     * Subscriber for click reports. Like DietCollectionObserver, it casts the result to Boolean
     * and handleResult does nothing further with it.
     */
    class DietClickObserver : DisposableObserver<Any>() {
        override fun onComplete() {
        }

        override fun onNext(any: Any) {
            handleResult(any as Boolean)
        }

        override fun onError(e: Throwable) {
        }

        fun handleResult(aBoolean: Boolean) {
        }
    }
}
