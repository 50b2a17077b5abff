/*
 * Shows a feed of danmu posts under a header that holds a banner carousel and a hot/new tab row,
 * with pull-to-refresh and paged load-more served by DanmuListViewModel. initData, refreshData and
 * loadMore ask the view model for data, and the observers in observeViewModel write the results
 * into danmuList, which the adapter displays, and then notify the adapter. Likes go through a
 * nickname check before model.like, and the likeResult observer then updates the counts on that
 * post. Exposure events are reported for visible posts once scrolling settles, and each id is sent
 * only once. onActivityCreated must call initViews before observeViewModel and initData, because
 * the observers use the adapter, emptyView and refresh_layout that initViews creates.
 */
package com.calmedor.weightrecord.ui.danmu.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mylhyl.circledialog.BaseCircleDialog
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.params.DialogParams
import com.umeng.airec.RecAgent
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import com.calmedor.weightrecord.ui.adapter.DanmuListAdapter
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.BannerEntryResponse
import com.calmedor.weightrecord.common.bean.DanmuCard
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.AppDataManager
import com.calmedor.weightrecord.component.ClickGuard
import com.calmedor.weightrecord.component.DensityUtils
import com.calmedor.weightrecord.component.EventTracker
import com.calmedor.weightrecord.db.ChangeListenerManager
import com.calmedor.weightrecord.db.DatabaseManager
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.db.WeightChart
import com.calmedor.weightrecord.diet.UserRepository
import com.calmedor.weightrecord.extensions.loadImageWithPlaceholder
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.login.VerifyManager
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.DanmuListViewModel
import com.calmedor.weightrecord.mvvm.logic.model.DietRecordState
import com.calmedor.weightrecord.mvvm.logic.model.LikeDto
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.danmu.BusinessCardActivity
import com.calmedor.weightrecord.ui.danmu.CommentInputPop
import com.calmedor.weightrecord.ui.danmu.EmojiPop
import com.calmedor.weightrecord.ui.danmu.MessageListActivity
import com.calmedor.weightrecord.ui.dialog.CommentBottomDialogFragment
import com.calmedor.weightrecord.ui.dialog.CommonWarmTipDialog
import com.calmedor.weightrecord.ui.dialog.SendDanmuFragment
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog
import com.calmedor.weightrecord.ui.list.ListAdapterWrapper
import com.calmedor.weightrecord.ui.sign.DanmuManager
import com.calmedor.weightrecord.ui.sign.SignDataManager
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.ui.star.StarSkyActivity
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.ui.web.ActivityWebActivity
import com.calmedor.weightrecord.util.AppLauncher
import com.calmedor.weightrecord.util.GlideUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_danmu_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * Implements ChangeListenerManager.ChangeListener only so it can react to skin changes. The
 * weight, target and unit callbacks are left empty.
 */
class DanmuListFragment : Fragment(), ChangeListenerManager.ChangeListener {
    /**
     * The single placeholder value stored in exposedIds. Only the map's keys are ever read.
     */
    private val lock = Any()
    /**
     * Ids of posts already reported as exposed. It lives as long as this fragment instance, so a
     * post is reported at most once per instance.
     */
    private val  exposedIds = HashMap<Long, Any>()


    /**
     * Backing list for DanmuBannerAdapter. refreshData clears and refills it, then hands it to the
     * banner with setDatas.
     */
    private val bannerList = ArrayList<BannerEntryResponse>()
    /**
     * Next page to request. refreshData resets it to 1, and the danmuList observer increments it
     * only when a full page arrives.
     */
    private var page = 1
    private  val model : DanmuListViewModel by viewModels()
    /**
     * The list the adapter was given in initRecyclerView. The observers and event handlers change
     * it in place and then notify the adapter.
     */
    private val danmuList = arrayListOf<DanmuResponse>()
    private val loadedDanmu = arrayListOf<DanmuResponse>()
    /**
     * Assigned fresh on every publishDanmu call before it is passed to saveDanmu.
     */
    private lateinit var publishDto: DietRecordState
    /**
     * Either TAB_HOT or TAB_NEW. It is sent as the last argument of getDanmuListNew, and
     * changeMainBackground uses it to choose which tab text gets the skin color.
     */
    private var tabType = TAB_HOT
    /**
     * Holds the like-revocation dialog so that its own click handlers can dismiss it. Reassigned
     * on each showRevocationDialog call.
     */
    lateinit var mDialog: BaseCircleDialog
    private var tabLayout: LinearLayout? = null
    private lateinit var bannerAdapter: DanmuBannerAdapter
    private lateinit var hotTabView: TextView
    private lateinit var newTabView: TextView
    private var headView: ViewGroup? = null
    private var banner: Banner<BannerEntryResponse, DanmuBannerAdapter>? = null

    /**
     * Read from arguments in onCreate. When it is non-zero and needFresh is false, initData moves
     * the cached list so that it starts at this id. When needAnim is true, the adapter animates
     * this id.
     */
    var lastDanmuId: Long = 0
    var needAnim = false
    /**
     * False makes the first initData show the local cached list instead of querying the server.
     * refreshData sets it back to true.
     */
    var needFresh = true
    private lateinit var emptyView: View
    private lateinit var adapter: DanmuListAdapter


    private val sendDanmuFragment = SendDanmuFragment()
    private var pendingId: Int? = 0
    /**
     * Posted on the shared handler 500 ms after a first page loads and 100 ms after scrolling
     * stops. It is removed while the list scrolls down, so a report only runs once the list
     * settles.
     */
    val exposureRunnable = Runnable {
        reportExposure(this)
    }
    private var cachedItems: ArrayList<DanmuCard>? = null

    private var listAdapterWrapper: ListAdapterWrapper<DanmuCard>? = null

    companion object {

        /**
         * The tab values sent to getDanmuListNew.
         */
        const val TAB_HOT = 2
        const val TAB_NEW = 3
        /**
         * A response with fewer items than this is treated as the last page.
         */
        const val PAGE_SIZE = 40

        @JvmStatic
        fun newInstance(lastDanmuId: Long, needAnim: Boolean, needRefresh: Boolean): DanmuListFragment {
            val fragment = DanmuListFragment()
            val bundle = Bundle()
            bundle.putLong("lastDanmuId", lastDanmuId)
            bundle.putBoolean("needAnim", needAnim)
            bundle.putBoolean("needFresh", needRefresh)
            fragment.arguments = bundle
            return fragment
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The defaults match the field initializers, so a missing argument leaves that field
        // unchanged.
        arguments?.apply {
            lastDanmuId = getLong("lastDanmuId", 0)
            needAnim = getBoolean("needAnim", false)
            needFresh = getBoolean("needFresh", true)
        }
        // Paired with removeListener in onDestroy.
        ChangeListenerManager.getInstance().addListener(this)
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onDestroyView unregisters, and onCreateView runs again when the view is recreated. The
        // guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(R.layout.fragment_danmu_list, container, false)
    }




    /**
     * initHeadView must run before initRecyclerView, because initRecyclerView adds headView as the
     * adapter header.
     */
    private fun initViews() {
        settting_button.setColorFilter(SkinManager.getInstance(context).currentSkin.skinColor)

        refreshRedNode()

        initHeadView()

        initRecyclerView()

        // The message list opens only for a logged-in user. Otherwise checkLogin shows the login
        // prompt.
        setting_layout.apply {
            setOnClickListener {
                if (checkLogin()) {
                    context?.let { MessageListActivity.start(it) }
                }

            }
        }
    }

    /**
     * 红点显示
     */
    fun refreshRedNode() {
        // The synthetic view is null when no view exists. The check is repeated inside the
        // callback because the count may arrive after the view is destroyed.
        if (red_node_rl == null) {
            return
        }
        AppDataManager.getInstance().loadUnreadCount {
            if (red_node_rl == null) {
                return@loadUnreadCount
            }
            if (it <= 0) {
                red_node_rl.visibility = View.GONE
            } else {
                red_node_rl.visibility = View.VISIBLE
                // The badge is capped at 99. For example, 150 unread shows "99" and 5 shows "5".
                red_node_tv?.text = "${99.coerceAtMost(it)}"
            }

        }
    }

    /**
     * 头部信息
     */
    private fun initHeadView() {
        // The adapter is built over bannerList before the banner exists, so later changes to
        // bannerList followed by setDatas reach it.
        bannerAdapter = DanmuBannerAdapter(bannerList)
        // Inflated with no parent because it is attached as the adapter's header view in
        // initRecyclerView, not to a container here.
        headView = LayoutInflater.from(context).inflate(
            R.layout.danmu_head_layout,
            null,
            false
        ) as ViewGroup


        hotTabView = headView!!.findViewById(R.id.tv_tab_hot)
        newTabView = headView!!.findViewById(R.id.tv_tab_new)

        // Styles the hot tab as selected at start, matching the initial tabType of TAB_HOT.
        hotTabView.apply {
            setTextColor(SkinManager.getInstance(context).currentSkin.skinColor)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        banner = headView?.findViewById(R.id.banner)
        tabLayout = headView?.findViewById(R.id.ll_danmu_tab)
        // Banner clicks dispatch on jumpType: "web" opens the url, "stars" opens the star-sky
        // screen and "miniprogram" opens the configured mini program. Any other value does
        // nothing.
        banner?.addBannerLifecycleObserver(this)
            ?.setAdapter(bannerAdapter)
            ?.setOnBannerListener { data, i ->
                data as BannerEntryResponse
                if (data.jumpType == "web") {
                    ActivityWebActivity.to(context, data.url, data.schemeUrl, true, false)
                } else if (data.jumpType == "stars") {
                    StarSkyActivity.toActivity(requireActivity())
                } else if (data.jumpType == "miniprogram") {
                    AppLauncher.openMiniProgram(
                        context, data.miniProgramID, data.miniProgramPath,
                        "YOUR_WECHAT_APP_ID"
                    )
                }
            }
            ?.setIndicator(CircleIndicator(context))

        // tabType is set before autoRefresh, so that the refresh listener's refreshData requests
        // the selected tab.
        hotTabView.setOnClickListener {
            tabType = TAB_HOT
            hotTabView.apply {
                setTextColor(SkinManager.getInstance(context).currentSkin.skinColor)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            newTabView.apply {
                setTextColor(Color.parseColor("#FF9E9E9E"))
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            refresh_layout.autoRefresh(0, 300, 1f, false)
        }
        // Besides selecting the new tab, this also scrolls to the top before triggering the
        // refresh.
        newTabView.setOnClickListener {
            tabType = TAB_NEW
            newTabView.apply {
                setTextColor(SkinManager.getInstance(context).currentSkin.skinColor)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            hotTabView.apply {
                setTextColor(Color.parseColor("#FF9E9E9E"))
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            danmu_rv.scrollToPosition(0)
            refresh_layout.autoRefresh(0, 300, 1f, false)
        }
    }

    /**
     * Called after a post is saved. It calls refreshData directly, so the list reloads without the
     * pull-to-refresh animation.
     */
    private fun showNewTab() {
        tabType = TAB_NEW
        newTabView.apply {
            setTextColor(SkinManager.getInstance(context).currentSkin.skinColor)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        hotTabView.apply {
            setTextColor(Color.parseColor("#FF9E9E9E"))
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        danmu_rv.scrollToPosition(0)
        refreshData()
    }

/**
 * Must run after initRecyclerView, since every observer here touches adapter, emptyView or
 * refresh_layout.
 */
private fun observeViewModel(){
    model.danmuList.observe(viewLifecycleOwner) {
        // The pair is (replace, items). When replace is true the list is cleared and refilled, the
        // empty view is set if nothing came back, and an exposure report is scheduled 500 ms
        // later. When it is false the items are appended.
        if (it.first) {
            danmuList.clear()
            danmuList.addAll(it!!.second)
            if (danmuList.size == 0) {
                adapter.setEmptyView(emptyView)
            }
            adapter.notifyDataSetChanged()

            ActivityStack.getInstance().handler.postDelayed(exposureRunnable, 500);
        } else {
            danmuList.addAll(it!!.second)
            adapter.notifyDataSetChanged()
        }

        // With PAGE_SIZE 40, a page of 40 finishes load-more normally and moves page from 1 to 2.
        // A page of 12 marks the list as having no more data and leaves page unchanged. The cached
        // list from initData goes through the same check.
        if (it.second.size < PAGE_SIZE) {
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadMoreWithNoMoreData()
        } else {
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadMore()
            page++
        }
        it.second?.isEmpty()
    }


    model.likeResult.observe(viewLifecycleOwner) {
        // The LikeDto's position indexes danmuList directly. A state of 0 means a like was added,
        // and any other state means it was withdrawn.
        val response = danmuList[it.second!!.position!!]
        val likeDto = it.second
        if (likeDto!!.state == 0) {
            // A new summary with count 1, used only when no summary of the chosen type exists yet.
            val temp = DanmuResponse.LikeSummary()
            temp.danmuId = it.first
            temp.likeCount = 1
            temp.likeType = likeDto.type
            temp.weightChange = 0
            temp.percent = 0f
            response.likeStatus = 1
            response.likeType = likeDto.type
            response.likeCount = response.likeCount?.plus(1)

            var exsit = false
            // Adding a like marks the post as liked (status 1), raises the total, and either
            // increments the summary with the same type or appends temp. The append casts
            // likeSummaries to ArrayList so it can be modified.
            for (likeSummary in response.likeSummaries) {
                if (likeSummary.likeType == likeDto.type) {
                    likeSummary.likeCount = likeSummary.likeCount?.plus(1)
                    exsit = true
                }
            }
            if (!exsit) {
                (response.likeSummaries as ArrayList<DanmuResponse.LikeSummary>).add(temp)

            }
        } else {
            // Withdrawing sets the status to 2 and clears the type. Each summary of that type
            // lowers the total, and is removed if its count was 1 or decremented otherwise. For
            // example, [type1:3, type2:1] minus type2 becomes [type1:3].
            response.likeStatus = 2
            response.likeType = null

            val iterable = response.likeSummaries.iterator()
            while (iterable.hasNext()) {
                val next = iterable.next()
                if (next.likeType == likeDto.type) {
                    response.likeCount = response.likeCount?.minus(1)
                    if (next.likeCount!! == 1) {
                        iterable.remove()
                    } else {
                        next.likeCount = next.likeCount!! - 1
                    }
                }
            }
        }

        val likeSummaries = response.likeSummaries
        // Sorts summaries by count, highest first: counts 1, 4, 2 become 4, 2, 1. compareValues
        // ranks null below any number, so null counts end up last.
        if (likeSummaries.size > 1) {
            likeSummaries.sortWith { o1: DanmuResponse.LikeSummary, o2: DanmuResponse.LikeSummary ->
                compareValues(
                    o2.likeCount,
                    o1.likeCount
                )
            }
        }
        // Adding 1 skips the header view, which occupies adapter position 0.
        adapter.notifyItemChanged(it.second!!.position!! + 1)

    }

    // Signals a failed request. true fails the refresh and false fails the load-more, so the
    // loading indicator stops without reporting success.
    model.refreshStatus.observe(viewLifecycleOwner) {
        if (it) {
            refresh_layout.finishRefresh(false)
        } else {
            refresh_layout.finishLoadMore(false)
        }
        if (adapter.data.isEmpty()) {

        }
    }

    model.danmuResult.observe(viewLifecycleOwner) {
        // Removes the emitted post only if the list holds an equal item, as decided by
        // DanmuResponse's equals.
        if (danmuList.contains(it)) {
            danmuList.remove(it)
            adapter.notifyDataSetChanged()
            danmuList.isEmpty()
        }
    }

    // A successful save switches to the new tab and reloads the list.
    model.savedDanmu.observe(viewLifecycleOwner) {
        showNewTab()
    }
}
    
    private fun initData() {
        // When needFresh is false, the locally stored list is shown instead of a server page.
        if (!needFresh) {
            context?.let { ctx ->
                DanmuManager.getInstance(ctx).loadDanmuList(lastDanmuId) {
                    val tempList = arrayListOf<DanmuResponse>()
                    tempList.apply {
                        // Example: cached ids [5,6,7,8] with lastDanmuId 7. The loop adds 5 and 6,
                        // stops at index 2, and then [7,8] is inserted in front, giving [7,8,5,6].
                        // If the id is absent, every item is kept in its original order.
                        if (it != null && lastDanmuId != 0L) {
                            // 从上次查看的弹幕开始的部分排到最前面
                            var firstIndex = -1
                            for ((inT, info) in it.withIndex()) {
                                if (info.id == null || info.id != lastDanmuId) {
                                    add(info)
                                    continue
                                }
                                firstIndex = inT
                                break
                            }
                            if (firstIndex >= 0) {
                                addAll(0, it.subList(firstIndex, it.size))
                            }
                        } else if (it != null) {
                            addAll(it)
                        }
                    }
                    // postValue is valid from any thread. The value goes through the same observer
                    // as a fresh first page.
                    model.danmuList.postValue(Pair(true, tempList))
                }
            }
        } else {
            refreshData()
        }
    }

    /**
     * Reloads the first page of the current tab and the banner entries together. needFresh is set
     * to true so that later initData calls also go to the server.
     */
    private fun refreshData() {
        page  = 1
        model.getDanmuListNew(true, page, PAGE_SIZE, 0L, tabType)
        AppDataManager.getInstance().loadBannerEntries( {
            bannerList.clear()
            if (it != null) {
                bannerList.addAll(it)
                // Mini-program banners are dropped when the app with that package name is not
                // installed.
                if (!AppLauncher.isAppInstalled(context, "com.tencent.mm")) {
                    bannerList.removeAll { it1 -> it1.jumpType == "miniprogram" }
                }
            }
            updateBannerVisibility()
            banner?.setDatas(bannerList)
        }, true, "bbs")
        needFresh = true;
    }

    /**
     * The tab row is always shown. The banner is hidden when there are no entries. This relies on
     * initHeadView having set tabLayout and banner.
     */
    private fun updateBannerVisibility() {
        tabLayout!!.setVisibility(View.VISIBLE)
        if (bannerList.isEmpty()) {
            banner!!.setVisibility(View.GONE)
        } else {
            banner!!.setVisibility(View.VISIBLE)

        }
    }

     /**
      * Sends the id of the last loaded post along with the page number, or 0 when the list is
      * empty.
      */
     private fun loadMore() {
        val id = if (danmuList.isNotEmpty()) danmuList.last().id else null
        model.getDanmuListNew(false, page, PAGE_SIZE, id ?: 0L, tabType)

    }

    private fun initRecyclerView() {
        // Shown by the observer when a fresh load returns no posts.
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_danmu_empty, null, false)
        danmu_rv.layoutManager =
            LinearLayoutManager(context)

        adapter = DanmuListAdapter()
        // The header must be added before binding, and every adapter position after it is offset
        // by one from danmuList.
        adapter.addHeaderView(headView)
        adapter.bindToRecyclerView(danmu_rv)
        adapter.setNewData(this.danmuList)
        if (needAnim) {
            adapter.setAnimDanmuId(lastDanmuId)
        }

        danmu_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling down cancels a pending exposure report, so posts that only flash past
                // are not counted.
                if (dy > 0) {
                    //dy>0，表示向下滚动
                    ActivityStack.getInstance().handler.removeCallbacks(exposureRunnable);
                }

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The synthetic view reference is null once the view is destroyed.
                if (danmu_rv == null ) {
                    return
                }
                when (newState) {
                    // 当不滚动时
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // 延迟上报可见弹幕的曝光
                        ActivityStack.getInstance().handler.postDelayed(exposureRunnable, 100);

                    }
                }
            }
        })

        refresh_layout.setOnRefreshListener {
            refreshData()
        }
        refresh_layout.setOnLoadMoreListener {
            loadMore()
        }
        // Here position indexes danmuList, and the dismiss callback adds 1 for the header.
        // ClickGuard drops a second click on the same view within 500 ms.
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (ClickGuard.isFastClick(view, 500)) {
                    return@OnItemClickListener
                }
                val commentBottomDialogFragment = CommentBottomDialogFragment()
                commentBottomDialogFragment.apply {
                    setDanmuData(danmuList[position])
                    setOnDismissListener {
                        adapter.notifyItemChanged(position + 1)
                    }
                }

                commentBottomDialogFragment.show(childFragmentManager, "DanmuListActivity")
                // A recommendation click event is sent only for posts that carry a trace.
                if (danmuList[position].umengTrace != null) {
                    EventTracker.onRecEvent(
                        activity, danmuList[position].umengTrace, RecAgent.BHV_EVT_TYPE.click, 101
                    )
                }

            }
        // Returning true consumes the long press, so no plain click follows it.
        adapter.onItemChildLongClickListener =
            BaseQuickAdapter.OnItemChildLongClickListener { adapter, view, position ->
                handleLongPressLike(position, view)

                return@OnItemChildLongClickListener true
            }
        adapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->


                when (view.id) {
                    // The like icon toggles a type-1 like. The avatar and name download the avatar
                    // image. The text area opens the comment sheet at page index 1, and the edit
                    // icon opens the comment input.
                    com.xindear.lite.R.id.iv_like -> {
                        handleLike(position, view)
                    }

                    R.id.imageView, com.xindear.lite.R.id.tv_name -> GlideUtils.downLoadImage(
                        this@DanmuListFragment,
                        danmuList[position].avatar
                    )

                    R.id.linearLayout -> {
                        val commentBottomDialogFragment = CommentBottomDialogFragment()
                        commentBottomDialogFragment.apply {
                            setDanmuData(danmuList[position])
                            setCurrentIndex(1)
                            setOnDismissListener { adapter.notifyItemChanged(position + 1) }
                        }

                        commentBottomDialogFragment.show(childFragmentManager, "DanmuListActivity")
                        if (danmuList[position].umengTrace != null) {
                            EventTracker.onRecEvent(
                                activity,
                                danmuList[position].umengTrace,
                                RecAgent.BHV_EVT_TYPE.click,
                                101
                            )
                        }
                    }

                    R.id.iv_danmu_list_edit -> {
                        showCommentInput(danmuList[position])
                    }

                    else -> {}
                }

            }
    }


    /**
     * Weight, target and unit changes do not affect this list.
     */
    override fun changeWeight(weight: Float, date: Date?, weightChart: WeightChart?) {}

    override fun changeTarget(target: Float) {}

    override fun changeUint(unit: Int) {}

    /**
     * Reapplies the skin color to the settings button and to the selected tab only, since the
     * other tab stays gray. Rows are redrawn so they pick up the new skin.
     */
    override fun changeMainBackground() {
        settting_button.setColorFilter(SkinManager.getInstance(context).currentSkin.skinColor)

        if (tabType == TAB_NEW) {
            newTabView.setTextColor(SkinManager.getInstance(context).currentSkin.skinColor)
        } else {
            hotTabView.setTextColor(SkinManager.getInstance(context).currentSkin.skinColor)
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * The order matters: views and the adapter first, then the observers, then the first load that
     * feeds them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        observeViewModel()
        initData()
    }

    /**
     * Fills a DietRecordState and saves it, and the savedDanmu observer then switches to the new
     * tab. The field names are kept as they stand: weightChange holds the latest weight, bmi the
     * starting weight, and weightGoal the latest minus the starting weight.
     */
    fun publishDanmu(weight: Boolean, anonymous: Boolean, sex: Boolean, content: String) {
        publishDto = DietRecordState()
        if (weight) {
            val chart = DatabaseManager.getInstance(MainApplication.mContext).latestWeightChart
            if (chart != null) {
                // When no initial weight is set, the latest weight is used as the start, so the
                // change comes out 0. Example: start 70 and latest 67.5 give weightGoal -2.5. When
                // no chart exists, these fields keep DietRecordState's defaults.
                val startWeight = UserSession.getInstance().initialWeight ?: chart.weight
                val change = chart.weight - startWeight
                publishDto.weightChange = chart.weight
                publishDto.bmi = startWeight
                publishDto.weightGoal = change
            }
        } else {
            publishDto.weightChange = null
            publishDto.weightGoal = null
        }
        // dayCount is 1 when not anonymous and 2 when anonymous.
        if (!anonymous) {
            publishDto.dayCount = 1
        } else {
            publishDto.dayCount = 2
        }
        // When sex is true, stepCount carries the user's sex and mealCount the year. Otherwise
        // only stepCount is cleared.
        if (sex) {
            publishDto.stepCount = UserSession.getInstance().user.sex
            publishDto.mealCount = UserSession.getInstance().user.year
        } else {
            publishDto.stepCount = null
        }
        publishDto.sortOrder = SignDataManager.getInstance(MainApplication.mContext).recordDays
        publishDto.pageIndex = UserSession.getInstance().targetType
        // pageSize is computed only when a weight was attached.
        if (publishDto.weightChange != null) {
            publishDto.pageSize = UserSession.getInstance().calcProgress(publishDto.weightChange!!)
        }
        publishDto.activityLevel = UserSession.getInstance().userId
        publishDto.remark = content
        // Creation time is stored in seconds.
        publishDto.createTime = System.currentTimeMillis() / 1000
        model.saveDanmu(publishDto)
    }

    /**
     * Binds banner entries. "stars" entries get a fixed title and a text built from the people
     * count. All other entries show their own title and subtitle.
     */
    inner class DanmuBannerAdapter(datas: List<BannerEntryResponse>?) :
        BannerAdapter<BannerEntryResponse, BannerHolder>(datas) {

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_banner, parent, false)
            return BannerHolder(v)
        }

        override fun onBindView(
            holder: BannerHolder,
            data: BannerEntryResponse?,
            position: Int,
            size: Int
        ) {
            data?.apply {
                holder.bgImage.loadImageWithPlaceholder(imageUrl, R.drawable.bg_danmu_banner)
                if (this.jumpType == "stars") {
                    holder.titleView.text = "目标星空"
                    if (this.danmuResponse != null) {
                        val people = this.danmuResponse!!.totalWeightPeople ?: 0
                        // With 0 people a generic line is shown. With 12 people the text includes
                        // 12.
                        holder.contentView.text =
                            if (people == 0) "小伙伴们正在为自己的目标而努力..." else "今天有$people" + "名小伙伴正在为自己的目标努力"
                    }
                    return
                } else {

                    // A null title or subtitle is written as empty text, so a recycled holder does
                    // not keep the previous entry's text.
                    if (title!= null) {
                        holder.titleView.text = title
                    } else {
                        holder.titleView.text = ""
                    }

                    if (subtitle != null) {
                        holder.contentView.text = subtitle
                    } else {
                        holder.contentView.text = ""
                    }
                }

            }

        }
    }

    /**
     * Caches the three views that onBindView fills.
     */
    inner class BannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bgImage: ImageView = itemView.findViewById(R.id.iv_banner_bg)
        var titleView: TextView = itemView.findViewById(R.id.tv_banner_title)
        var contentView: TextView = itemView.findViewById(R.id.tv_banner_content)


    }

    /**
     * Returns null when there is no user or no phone number, and false when the number is empty.
     * In both cases a real-name prompt is shown, and if it reports true, verification starts.
     */
    private fun checkPhoneBound(): Boolean? {
        var user: UserBaseModel? = UserSession.getInstance().user
        var b = user?.phoneNo?.isNotEmpty()

        if (b == null || !b) {
            WarmTipDialog().apply {
                var  args = Bundle()
                args.putInt("type", WarmTipDialog.TYPE_REAL_NAME)
                arguments = args
                show(
                    (ActivityStack.getInstance().currentActivity as AppCompatActivity).supportFragmentManager,
                    "WarmTipDialog"
                )
            }.setAsyncListener {
                if(it!!){
                    VerifyManager.getInstance(context).startVerify()
                }
            }

        }

        return b
    }


    /**
     * When logged out, shows the login prompt on the current activity. Returns the login state
     * either way.
     */
    private fun checkLogin(): Boolean {


        val r = UserSession.getInstance().isLoggedIn
        if (!r) {
            WarmTipDialog().apply {
                var args = Bundle()
                args.putInt("type", WarmTipDialog.TYPE_MORE_FEATURES_LOGIN)
                arguments = args
                show(
                    (ActivityStack.getInstance().currentActivity as AppCompatActivity).supportFragmentManager,
                    "WarmTipDialog"
                )
            }
        }
        return r

    }

    /**
     * If the post is not liked yet, an emoji picker anchored on the like icon chooses the like
     * type. If it is already liked, the revocation dialog is offered for the current type.
     */
    private fun handleLongPressLike(position: Int, view: View) {
        if (!checkLogin()) {
            return
        }

        val response: DanmuResponse = danmuList[position]
        val state: Int


        if (response.likeStatus != 1) {
            state = 0
            EmojiPop(this, object : EmojiPop.EmojiSelectListener {
                override fun onEmojiSelected(emojiView: View, type: Int) {
                    val dto = LikeDto()
                    dto.state = state
                    dto.type = type
                    dto.position = position

                    // The nickname check runs on the io scheduler and delivers its result on the
                    // main thread. onNext sends the like, and onError asks the user to change a
                    // nickname that breaks the community naming rules.
                    UserRepository().syncSocialName()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :
                            io.reactivex.observers.DisposableObserver<Boolean>() {
                            override fun onNext(t: Boolean) {
                                model.like(UserSession.getInstance().userId, state, type, response.id!!, dto)
                                if (response.umengTrace != null) {
                                    EventTracker.onRecEvent(
                                        MainApplication.mContext,
                                        response.umengTrace,
                                        RecAgent.BHV_EVT_TYPE.like,
                                        101
                                    )
                                }
                            }

                            override fun onError(e: Throwable) {
                                CommonWarmTipDialog().apply {
                                    setContent("昵称不符合社区命名规范，请修改昵称")
                                    setConfirmButton("去修改",
                                        View.OnClickListener {
                                            BusinessCardActivity.start(this@DanmuListFragment.context!!)
                                            dismiss()
                                        }).setCancelVisibility(View.VISIBLE)
                                    val currentActivity = ActivityStack.getInstance().currentActivity as AppCompatActivity
                                    // The prompt is shown only while the current activity is not
                                    // finishing.
                                    if (!currentActivity.isFinishing) {
                                        show(
                                            currentActivity.supportFragmentManager,
                                            "CommonWarmTipDialog"
                                        )
                                    }
                                }
                            }

                            override fun onComplete() {}
                        })

                }
            }).showPopupWindow(view.findViewById<View>(com.xindear.lite.R.id.iv_like))
        } else {
            state = 1
            // 取消点赞
            val dto = LikeDto()
            dto.state = state
            dto.type = response.likeType
            dto.position = position

            showRevocationDialog(
                UserSession.getInstance().userId,
                state,
                response.likeType!!,
                response.id!!,
                dto,
                response
            )

        }
    }

    /**
     * Same flow as handleLongPressLike, but the like type is always 1 and no picker is shown.
     */
    private fun handleLike(position: Int, view: View) {
        if (!checkLogin()) {
            return
        }

        // 喜欢
        val response: DanmuResponse = danmuList[position]
        val state: Int
        if (response.likeStatus != 1) {
            state = 0
            val dto = LikeDto()
            dto.state = state
            dto.type = 1
            dto.position = position


            UserRepository().syncSocialName()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    io.reactivex.observers.DisposableObserver<Boolean>() {
                    override fun onNext(t: Boolean) {

                        model.like( UserSession.getInstance().userId, state, 1, response.id!!, dto)
                        if (response != null) {
                            if (response.umengTrace != null) {
                                EventTracker.onRecEvent(
                                    MainApplication.mContext,
                                    response.umengTrace,
                                    RecAgent.BHV_EVT_TYPE.like,
                                    101
                                )
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        CommonWarmTipDialog().apply {
                            setContent("昵称不符合社区命名规范，请修改昵称")
                            setConfirmButton("去修改",
                                View.OnClickListener {
                                    BusinessCardActivity.start(this@DanmuListFragment.context!!)
                                    dismiss()
                                }).setCancelVisibility(View.VISIBLE)
                            val currentActivity = ActivityStack.getInstance().currentActivity as AppCompatActivity
                            if (!currentActivity.isFinishing) {
                                show(
                                    currentActivity.supportFragmentManager,
                                    "CommonWarmTipDialog"
                                )
                            }
                        }
                    }

                    override fun onComplete() {}
                })
        } else {
            state = 1
            val dto = LikeDto()
            dto.state = state
            dto.type = response.likeType
            dto.position = position

            showRevocationDialog(
                UserSession.getInstance().userId,
                state,
                response.likeType!!,
                response.id!!,
                dto,
                response
            )


        }
    }


    /**
     * Shows a bottom sheet. The confirm row sends the like request with the given state and
     * records an unlike event, and the cancel row only dismisses it.
     */
    private fun showRevocationDialog(
        userId: Int,
        state: Int,
        type: Int,
        id: Long,
        dto: LikeDto,
        danmuResponse: DanmuResponse
    ) {
        listOf("撤销点赞", "取消")
        mDialog = CircleDialog.Builder().setBodyView(R.layout.danmu_like_dialog) {

            it.dialogView.findViewById<RoundLinearLayout>(R.id.rl_revser)
                .setOnClickListener {

                    model.like(userId, state, type, id, dto)
                    if (danmuResponse != null) {
                        if (danmuResponse.umengTrace != null) {
                            EventTracker.onRecEvent(
                                MainApplication.mContext,
                                danmuResponse.umengTrace,
                                RecAgent.BHV_EVT_TYPE.unlike,
                                101
                            )
                        }
                    }
                    mDialog.dismiss()
                }

            it.dialogView.findViewById<RoundLinearLayout>(R.id.rl_cancle)
                .setOnClickListener { mDialog.dismiss() }

        }.configDialog { params: DialogParams ->
            params.gravity = Gravity.BOTTOM
            // Side padding is 15 dp, with a bottom padding of 50 px.
            params.mPadding = intArrayOf(DensityUtils.dp2px(15F), 0, DensityUtils.dp2px(15F), 50)
        }.show(childFragmentManager)


    }

    /**
     * 评论功能
     */
    private fun showCommentInput(danmu: DanmuResponse) {
        // Opens the comment input for this post, with the window adjusting for the soft keyboard.
        CommentInputPop(  this, danmu, null,false)
        .setAdjustInputMethod(true)
        .showPopupWindow()
    }

    /**
     * Builds a post from a saved record and the current user, then shows it at the top without a
     * server round trip.
     */
    private fun addDanmuLocally(dto: DietRecordState) {
        val response =  DanmuResponse()
        val model = UserSession.getInstance().user

        response.year = model.year
        response.userid = model.userId
        response.weightChange = dto.weightGoal
        response.targetType = dto.pageIndex
        response.recordDay = dto.sortOrder
        response.weight = dto.weightChange
        response.text = dto.remark
        response.sex = dto.stepCount
        // Seconds are narrowed to Int.
        response.createTime = dto.createTime?.toInt()
        response.likeCount = 0
        response.likeStatus = 2

        // The post id is taken from the record's updateTime.
        response.id = dto.updateTime
        response.anonymous = dto.dayCount

        // When anonymous is 1, the fixed anonymous nickname is used. Any other value uses the
        // user's social name and avatar.
        if (response.anonymous != 1) {
            response.nickName = model.socialName
            response.avatar = model.socialAvatar
        } else {
            response.nickName = "匿名用户"
        }

        danmuList.add(0,response)
        adapter.notifyDataSetChanged()
        danmu_rv.scrollToPosition(0)
    }


    /**
     * Reruns initData. Once refreshData has run, needFresh is true, so this reloads from the
     * server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: EventModels.EmptyEventD) {
        initData()
    }



    /**
     * Finds the first post with the event's id, creates its comment list if null, then removes the
     * comment or puts it first. Removal depends on the Comment type's equals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDanmuCommentEvent( event: EventModels.DanmuCommentEvent) {
        ActivityStack.getInstance().runOnUiThread {

        if(danmuList == null){
            return@runOnUiThread
        }
       for (info  in  danmuList) {
            if (info.id != null && info.id == event.danmuId) {
                val comment: DanmuResponse.Comment = event.comment
                if (info.comments == null) {
                    info.comments = ArrayList()
                }
                if (event.isDelete) {
                    info.comments.remove(comment)
                } else {

                    info.comments.add(0,comment)
                }
                adapter.notifyDataSetChanged()
                return@runOnUiThread
            }
        }
       }
    }



    /**
     * Removes both registrations, so neither the bus nor the change manager keeps calling a
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        ChangeListenerManager.getInstance().removeListener(this)
    }

    /**
     * Unregisters with the view because the handlers update views. onCreateView registers again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Visible layout positions include the header at 0, so positions 1 to size map to danmuList[p
     * - 1]. For example, first 0, end 3 and size 10 report list indices 0, 1 and 2. Positions past
     * size and the -1 returned when nothing is visible are skipped.
     */
    private fun reportExposure(danmuListFragment: DanmuListFragment) {
        if (danmuListFragment.danmu_rv == null) {
            return
        }
        val layoutManager = danmu_rv.layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            var first = layoutManager.findFirstVisibleItemPosition()
            val end = layoutManager.findLastVisibleItemPosition()
            val size = danmuList.size
            while (first <= end) {
                if (first > 0
                    && first <= size
                ) {

                    val  danmuResponse = danmuList[first - 1]

                    // 每条弹幕只上报一次曝光
                    if (danmuResponse.umengTrace != null && !exposedIds.containsKey(danmuResponse.id!!)) {
                        exposedIds.put(danmuResponse.id!!, lock)
                        EventTracker.onRecEvent(
                            danmu_rv.context,
                                danmuResponse.umengTrace,
                                    RecAgent.BHV_EVT_TYPE.expose, 101
                        )
                    }
                }
                // Stops after the last visible position.
                if (first == end) {
                    break
                } else {
                    first++
                }
            }
        }
    }

}
