/*
 * Exercise search screen: text from the top search view reaches onSelect, which either searches
 * through the view model or loads the recent or common list, and the view model's LiveData results
 * refill one shared exerciseList that the adapter shows. Tapping a row sends a click report and
 * then opens either the custom exercise screen or the host activity's edit dialog. A
 * custom-exercise event refreshes the list and can open that dialog on the new item. Exposure maps
 * from each result's tracker are collected and uploaded together in onDestroy. The host must be
 * NewExerciseSignActivity, and arguments must be present, because setupRecyclerView dereferences
 * weight with !!.
 */
package com.calmedor.weightrecord.ui.fragment

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseFragment
import com.calmedor.weightrecord.common.DietCollectionRequest
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.KeyboardObserver
import com.calmedor.weightrecord.common.bean.Exercise
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.component.ClickFilter
import com.calmedor.weightrecord.diet.DietRepository
import com.calmedor.weightrecord.databinding.FragmentBinding
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SearchExerciseFragmentViewModel
import com.calmedor.weightrecord.ui.adapter.NewExerciseAdapter
import com.calmedor.weightrecord.ui.callback.OnSelectListener
import com.calmedor.weightrecord.ui.exercise.CustomExerciseDataActivity
import com.calmedor.weightrecord.ui.sign.activity.NewExerciseSignActivity
import com.calmedor.weightrecord.ui.view.food.TopSearchView
import com.calmedor.weightrecord.util.ColorUtil
import com.calmedor.weightrecord.util.ExposureTracker
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchExerciseFragment : KBaseFragment<SearchExerciseFragmentViewModel, FragmentBinding>(), OnSelectListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Read from the "weight" argument; it stays null only when the fragment has no arguments.
     */
    private var weight: Float? = null
    private var adapter: NewExerciseAdapter? = null

    /**
     * A new tracker is bound for each search result; the old tracker's map is first saved into
     * exposureList.
     */
    private var exposureTracker: ExposureTracker? = null
    /**
     * The latest non-null search result; its request_id and ops_request_misc go into click
     * reports.
     */
    private var currentExercise: Exercise? = null
    /**
     * Set by the KeyboardObserver listener and read by the list's touch listener.
     */
    private var keyboardVisible = false
    /**
     * Null until the first search; clearing the box does not reset it, so a later event refresh
     * re-runs this query.
     */
    private var lastQuery: String? = null
    private var selectedDetail: ExerciseDetail? = null
    /**
     * Set from customExercisePending by a type 3 event; the next search result then opens the edit
     * dialog and clears it.
     */
    private var editPending = false
    /**
     * Set when a tapped row has no exerciseId and the custom exercise screen opens.
     */
    private var customExercisePending = false

    /**
     * One map per replaced tracker; onDestroy flattens all of them into a single upload.
     */
    private val exposureList = arrayListOf<ConcurrentHashMap<String, DietCollectionRequest>>()

    /**
     * The same list instance is given to the adapter and to setNewData, so both observers refill
     * it in place.
     */
    private var exerciseList = arrayListOf<ExerciseDetail>()

    override fun isShareVM(): Boolean
        = true

    override fun getLayoutId(): Int = R.layout.fragment_search_exercise

    override fun getStatusBarConfig(): Triple<Boolean, Boolean, Int> = Triple(true, false, R.color.white)

    override fun initData(savedInstanceState: Bundle?) {
        binding?.setViewModel(viewModel)
        // Guarded so running initData again does not register a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The search view is set up here before any result arrives; setTextListener(this) sends
        // typed text to onSelect.
        requireView().findViewById<TopSearchView>(R.id.topSearchView).initSearchView()
        requireView().findViewById<TopSearchView>(R.id.topSearchView).setTextListener(this)
        requireView().findViewById<TopSearchView>(R.id.topSearchView).initInput()
        requireView().findViewById<TopSearchView>(R.id.topSearchView).setSearchIcon(R.drawable.icon_food_search)
        requireView().findViewById<TopSearchView>(R.id.topSearchView).setHintText(ColorUtil.getString(R.string.search_and_add_exercise))

        arguments?.let {
            weight = it.getFloat("weight")
        }

        // Must run after weight is read, because the adapter takes weight!!.
        setupRecyclerView()

        viewModel.getToastMessage().observe(this, ToastObserver())
        // 输入框是不是获取焦点
        viewModel.getInputFocus().observe(this) { focus ->
            if (focus) {
                 // On focus, the recent list is shown only while not in search mode, so typed
                 // results are kept.
                 if (!requireView().findViewById<TopSearchView>(R.id.topSearchView).isSearching()) {
                     // 显示最近搜索
                     loadRecentExercises()
                 }
            }
        }

        // first is the query text and second the result; a null result is ignored, and the tracker
        // is not replaced.
        viewModel.getSearchResult().observe(this) {
            if (it.second == null) return@observe

            if (requireView().findViewById<TopSearchView>(R.id.topSearchView).isSearching()) {
                viewModel.getRecentVisibility().set(View.GONE)
            }

            currentExercise = it.second

            // Save the previous tracker's exposures before it is replaced further down.
            if (exposureTracker != null && exposureTracker!!.getExposureMap().isNotEmpty()) {
                exposureList.add(exposureTracker!!.getExposureMap())
            }

            if (it.second!!.items != null && it.second!!.items!!.isNotEmpty()) {
                // 只有显示搜索文本的ui
                if (requireView().findViewById<TopSearchView>(R.id.topSearchView).isSearching()) {
                    exerciseList.clear()
                    exerciseList.addAll(it.second!!.items!!)
                    // An exact name match is looked for: query "run" with items "running", "run"
                    // gives index 1 and nothing is added; with only "running", a row named "run"
                    // is appended at the end.
                    var findIndex = -1
                    for (index in exerciseList.indices) {
                        if (exerciseList[index].name == it.first) {
                            findIndex = index
                            break
                        }
                    }
                    // 如何没有找到 就添加一个虚拟的
                    if (findIndex == -1) {
                        val detail = ExerciseDetail().apply {
                            name = it.first
                        }
                        exerciseList.add(detail)
                    }
                    adapter!!.setNewData(exerciseList)

                    // After a custom exercise is created, the refreshed search should hold a row
                    // named like the query; the dialog opens for it, and if no row matches,
                    // nothing opens, although the flag is already cleared.
                    if (isEditPending()) {
                        setEditPending(false)
                        activity?.let { act ->
                            val target = exerciseList.find { detail -> it.first == detail.name }
                            target?.let { detail ->
                                (act as NewExerciseSignActivity).showEditExerciseDialog(detail, false)
                            }
                        }
                    }
                }
            } else {
                // 网络返回为空 就添加一个虚拟的
                if (requireView().findViewById<TopSearchView>(R.id.topSearchView).isSearching()) {
                    exerciseList.clear()
                    val detail = ExerciseDetail().apply {
                        name = it.first
                    }
                    exerciseList.add(detail)
                    adapter!!.setNewData(exerciseList)
                }
            }

            // A tracker is bound even when the list was not refilled, tagged with this result's
            // request ids.
            exposureTracker = ExposureTracker()

            val recyclerView: RecyclerView = requireView().findViewById(R.id.rv_search_exercise)

            exposureTracker!!.bind(recyclerView, it.second!!.request_id, it.second!!.ops_request_misc)
        }

        viewModel.getRecentResult().observe(this) {
            // first selects the label: true shows the recently used heading, false the commonly
            // used one.
            if (it.first) {
                requireView().findViewById<TextView>(R.id.tv_recently_search_label).text = "最近使用"
            } else {
                requireView().findViewById<TextView>(R.id.tv_recently_search_label).text = "大家常用"
            }
            exerciseList.clear()
            exerciseList.addAll(it.second)
            adapter?.setNewData(exerciseList)
        }

        // Initial content before any typing.
        loadRecentExercises()
    }

    private fun setupRecyclerView() {
        // Throws if weight is still null.
        adapter = NewExerciseAdapter(exerciseList).also { adp ->
            adp.setWeight(weight!!)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_search_exercise).apply {
            layoutManager = LinearLayoutManager(this@SearchExerciseFragment.context)
            itemAnimator = DefaultItemAnimator()
            setItemViewCacheSize(10) // 添加缓存
            adapter = this@SearchExerciseFragment.adapter
        }
        adapter!!.setOnItemClickListener(this)
        // Choosing a unit inside a row opens the host activity's edit dialog with that unit.
        adapter!!.setUnitSelectListener(object : NewExerciseAdapter.OnUnitSelectListener {
            override fun onUnitSelected(exerciseDetail: ExerciseDetail, selectUnit: ExerciseUnit) {
                activity?.let {
                    (it as NewExerciseSignActivity).showEditExerciseDialog(exerciseDetail, selectUnit)
                }
            }
        })

        // 添加键盘监听
        KeyboardObserver.get(activity).setListener(object : KeyboardObserver.KeyboardListener {
            override fun onKeyboardShow() {
                keyboardVisible = true
            }

            override fun onKeyboardHide() {
                keyboardVisible = false
            }
        })

        // 添加触摸监听
        requireView().findViewById<RecyclerView>(R.id.rv_search_exercise).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE && keyboardVisible) {
                requireView().findViewById<TopSearchView>(R.id.topSearchView).hideKeyboard()
            }
            false
        }
    }


    private fun searchExercises(query: String) {
        // Remembered so event refreshes can repeat the same search.
        lastQuery = query
        viewModel.searchExercise(UserSession.getInstance().getUserId(), 1, query)
    }

    private fun loadRecentExercises() {
        // The list is cleared and redrawn at once, so stale rows vanish while the async load runs.
        exerciseList.clear()
        adapter?.notifyDataSetChanged()
        viewModel.loadRecentExercise(UserSession.getInstance().getUserId())
    }

    fun isEditPending(): Boolean = editPending

    fun setEditPending(pending: Boolean) {
        editPending = pending
    }

    fun isCustomExercisePending(): Boolean = customExercisePending

    fun setCustomExercisePending(pending: Boolean) {
        customExercisePending = pending
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomExerciseEvent(customExerciseEvent: EventModels.ExerciseUnitEvent) {
        // Events without isRequestNet are ignored entirely.
        if (!customExerciseEvent.isRequestNet) return

        if (customExerciseEvent.type == 3) {
            view?.findViewById<RecyclerView>(R.id.rv_search_exercise)?.scrollToPosition(0)
            // Moves the pending flag so the upcoming search result opens the edit dialog for the
            // newly created exercise.
            editPending = isCustomExercisePending()
            customExercisePending = false
        }

        // Refreshes whichever view was last requested: the recent list, or the last query.
        if (lastQuery == null) {
            loadRecentExercises()
        } else {
            searchExercises(lastQuery!!)
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The last tracker is never replaced, so its map is added here.
        if (exposureTracker != null && exposureTracker!!.getExposureMap().isNotEmpty()) {
            exposureList.add(exposureTracker!!.getExposureMap())
        }


        // Every request value from every saved map goes into one JSON array sent with code 3001;
        // the result is ignored by ExposureReportObserver.
        if (exposureList.isNotEmpty()) {
            val size = exposureList.size
            val reportList = arrayListOf<DietCollectionRequest>()
            if (size > 0) {
                for (i in 0 until size) {
                    val temp = exposureList[i]
                    for (request in temp.values) {
                        reportList.add(request)
                    }
                }
            }

            if (reportList.size > 0) {
                DietRepository().uploadCardData(3001, JSON.toJSONString(reportList)).subscribe(ExposureReportObserver())
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(args: Bundle): SearchExerciseFragment {
            val fragment = SearchExerciseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onSelect(data: String) {
        // Non-empty text enters search mode and searches; empty text leaves search mode and shows
        // the recent list again.
        val wasShow = data.isNotEmpty()
        if (wasShow) {
            requireView().findViewById<TopSearchView>(R.id.topSearchView).setSearching(true)
            searchExercises(data)
        } else {
            viewModel.getRecentVisibility().set(View.VISIBLE)
            requireView().findViewById<TopSearchView>(R.id.topSearchView).setSearching(false)
            loadRecentExercises()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (view == null) {
            return
        }
        // Repeated fast taps on the same view id are dropped before anything is reported or
        // opened.
        if (ClickFilter.isFastClick(view.id)) return

        // The adapter's data is exerciseList, so position indexes the rows currently shown.
        selectedDetail = (adapter as NewExerciseAdapter).data[position]

        // The click is reported only when the current result has both request ids and the row has
        // an id; placeholder rows and recent rows before any search are opened without a report.
        if (currentExercise != null && currentExercise!!.request_id != null && currentExercise!!.ops_request_misc != null && selectedDetail!!.id != null) {
            val request = DietCollectionRequest()
            request.item_id = selectedDetail!!.id?.toString()
            // Epoch seconds as text, for example 1234567890123 ms becomes "1234567890".
            request.bhv_time = ((System.currentTimeMillis() / 1000).toString())
            request.rn = currentExercise!!.request_id
            request.trace_info = currentExercise!!.ops_request_misc
            request.bhv_type = "click"
            request.userId = UserSession.getInstance().userId
            request.cardType = 4001
            DietRepository().collectDietBehavior(request).subscribe(ClickReportObserver())
        }

        activity?.let {
            // A row without exerciseId opens the custom exercise screen and marks the pending flag
            // that a later type 3 event turns into editPending.
            if (selectedDetail!!.exerciseId == null) {
                setCustomExercisePending(true)
                CustomExerciseDataActivity.toActivity(it, exerciseName = selectedDetail!!.name!!)
            } else {
                setCustomExercisePending(false)
                (it as NewExerciseSignActivity).showEditExerciseDialog(selectedDetail!!, false)
            }
        }
    }
}
