/*
 * Shows a paged, pull-to-refresh list of danmu items that loadLikedList returns for the logged-in
 * user, and lets the user like, unlike, comment on and open each item. onActivityCreated builds
 * the adapter first, then wires the refresh callbacks and three view-model observers, then
 * requests the first page. The observers use the adapter, and the first load needs userId, so this
 * order matters. Page results, load errors and like results all come back through the view-model's
 * LiveData. Comment changes made elsewhere arrive over EventBus while the view exists.
 */
package com.calmedor.weightrecord.ui.danmu.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.mylhyl.circledialog.BaseCircleDialog
import com.umeng.airec.RecAgent
import com.calmedor.weightrecord.ui.adapter.DanmuListAdapter
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.component.ClickFilter
import com.calmedor.weightrecord.component.EventTracker
import com.calmedor.weightrecord.diet.UserRepository
import com.calmedor.weightrecord.extensions.dpToPx
import com.calmedor.weightrecord.extensions.getColor
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.MyLikeDanmuViewModel
import com.calmedor.weightrecord.mvvm.logic.model.LikeDto
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.danmu.BusinessCardActivity
import com.calmedor.weightrecord.ui.danmu.CommentInputPop
import com.calmedor.weightrecord.ui.danmu.EmojiPop
import com.calmedor.weightrecord.ui.dialog.CommentBottomDialogFragment
import com.calmedor.weightrecord.ui.dialog.CommonWarmTipDialog
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.util.GlideUtils
import com.calmedor.weightrecord.util.RecycleViewDivider
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.fragment_my_liked.*
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

class MyLikedFragment : Fragment() {

    companion object {

        @JvmStatic
        fun newInstance(): MyLikedFragment {
            return MyLikedFragment()
        }
    }

    /**
     * Null when nobody is logged in at the time bindListeners runs. In that case refreshData and
     * loadPage send no request and only stop the spinner.
     */
    private var userId: Int? = null
    private lateinit var myLikeCommentAdapter: DanmuListAdapter

    private lateinit var mDialog: BaseCircleDialog
    /**
     * Also serves as the last-page test: a load-more result with fewer than 20 rows marks the list
     * as having no more data.
     */
    private val pageSize = 20
    /**
     * Next page to request on load-more. A refresh asks for page 0 and resets this to 1, and each
     * load-more result adds one, so the pages requested are 0, 1, 2 and so on.
     */
    private var currentPage = 1
    private var isRefresh = true
    /**
     * Parallel copy of the adapter's rows. Click positions and like results index into it, so
     * every change to the adapter's rows is repeated here.
     */
    private val dataList = arrayListOf<DanmuResponse>()

    /**
     * Built with its constructor on first use, so it belongs to this fragment instance rather than
     * to a ViewModelStore.
     */
    private val model: MyLikeDanmuViewModel by lazy { MyLikeDanmuViewModel() }

    private fun bindListeners() {
        // userId is read only here, once each time the view is created.
        if (UserSession.getInstance().isLoggedIn){
            userId = UserSession.getInstance().user.userId
        }
        like_refresh.setOnRefreshListener { refreshData() }
        like_refresh.setOnLoadMoreListener {
            loadPage(currentPage)
        }

        // Each emission is a pair: whether it was a refresh, and the rows of that page.
        model.getLikedListData().observe(viewLifecycleOwner) {
            // A refresh replaces all rows and shows the empty view when the page has none.
            if (it.first) {
                dataList.clear()
                dataList.addAll(it.second)
                myLikeCommentAdapter.setNewData(it.second)
                currentPage = 1
                like_refresh.finishRefresh()
                if (dataList.isEmpty()) {
                    empty_data_like.visibility = View.VISIBLE
                    myLikeCommentAdapter.notifyDataSetChanged()
                } else {
                    empty_data_like.visibility = View.GONE
                }
            } else {
                // A load-more appends its rows. For example, 20 rows ends with finishLoadMore,
                // while 7 rows ends with no-more-data.
                dataList.addAll(it.second)
                myLikeCommentAdapter.addData(it.second)
                currentPage++
                if (it.second.size < pageSize) {
                    like_refresh.finishLoadMoreWithNoMoreData()
                } else {
                    like_refresh.finishLoadMore()
                }
            }

        }

        // true means the refresh failed and false means a load-more failed, so only that spinner
        // stops, with a failure.
        model.getLoadErrorData().observe(viewLifecycleOwner) {
            if (it) like_refresh.finishRefresh(false)
            else like_refresh.finishLoadMore(false)
        }

        // Patches the row locally instead of reloading. The pair holds the danmu id and the
        // LikeDto that was sent, and the LikeDto's position picks the row.
        model.getLikeResultData().observe(viewLifecycleOwner) {
            val item = dataList[it.second.position!!]
            if (it.second.state == 0) {  //点赞
                // This new summary is added only if the item has no summary of this emoji type
                // yet.
                val likeSummary = DanmuResponse.LikeSummary()
                likeSummary.danmuId = it.first
                likeSummary.likeCount = 1
                likeSummary.likeType = it.second.type
                likeSummary.weightChange = 0
                likeSummary.percent = 0f
                var hasData = false  //是否已点过该类型赞

                item.likeStatus = 1
                item.likeType = it.second.type
                item.likeCount = item.likeCount?.plus(1)

                // Every summary whose type matches gets one more like.
                for (like in item.likeSummaries) {
                    if (like.likeType == it.second.type) { //存在之前点过该类型赞则加1
                        like.likeCount = like.likeCount?.plus(1)
                        hasData = true
                    }
                }
                if (!hasData) {
                    (item.likeSummaries as ArrayList<DanmuResponse.LikeSummary>).add(likeSummary)
                }
            } else {
                // Unlike sets status 2 and clears the type. Each matching summary loses one like
                // and is removed when its count was exactly 1. For example, [type 3: 2, type 5: 1]
                // after unliking type 5 becomes [type 3: 2], and the total drops by 1.
                item.likeStatus = 2
                item.likeType = null
                val iterator = item.likeSummaries.iterator()
                while (iterator.hasNext()) {
                    val like = iterator.next()
                    if (like.likeType == it.second.type) {
                        item.likeCount = item.likeCount?.minus(1)
                        if (like.likeCount!! == 1) {
                            iterator.remove()
                        } else {
                            like.likeCount = like.likeCount!! - 1
                        }
                    }
                }
            }
            // Summaries are sorted by count, largest first. Because the arguments are swapped,
            // compareValues puts null counts last.
            val list = item.likeSummaries
            if (list.size > 1) {
                list.sortWith(Comparator { lhs, rhs ->
                    compareValues(rhs.likeCount, lhs.likeCount)
                })
            }

            // Only the patched row is redrawn.
            myLikeCommentAdapter.notifyItemChanged(it.second.position!!)
        }
    }

    private fun initRecycler() {
        rv_my_like.addItemDecoration(
            RecycleViewDivider(
                LinearLayoutManager.VERTICAL,
                context!!.dpToPx(8).toInt(),
                context!!.getColor(R.color.bg_gray)
            )
        )
        myLikeCommentAdapter = DanmuListAdapter()

        myLikeCommentAdapter.bindToRecyclerView(rv_my_like)
        // Until the first refresh the adapter holds dataList itself. After that it holds the page
        // list, and the two lists are filled separately.
        myLikeCommentAdapter.setNewData(dataList)
        // Opens the detail sheet only when ClickFilter.isValidClick accepts the view id.
        myLikeCommentAdapter.setOnItemClickListener { adapter, view, position ->
            if (ClickFilter.isValidClick(view.id)) {
                val danmuPop = CommentBottomDialogFragment()
                danmuPop.setDanmuData(dataList[position])
                // The sheet receives the same DanmuResponse object, so the row is redrawn when the
                // sheet closes.
                danmuPop.setOnDismissListener {
                    adapter.notifyItemChanged(position)
                }
                danmuPop.show(childFragmentManager, "MyPostedFragment")

                // A click is reported only for items that carry a trace.
                if (dataList[position].umengTrace != null) {
                    EventTracker.reportBehavior(activity, dataList[position].umengTrace, RecAgent.BHV_EVT_TYPE.click, 101)
                }
            }
        }


        myLikeCommentAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                com.xindear.lite.R.id.iv_like -> {   //点赞

                    val item = dataList[position]

                    // An item already liked opens a confirm sheet to undo the like (state 1). A
                    // missing type is defaulted to 1 first, so the request always has a type.
                    if (item.likeStatus == 1) {
                        if (item.likeType == null) {
                            item.likeType = 1
                        }
                        val it = LikeDto().apply {
                            state = 1
                            type = item.likeType
                            this.position = position
                        }
                        showLikeDialog(userId!!, it.state!!, item.likeType!!, item.id!!, it)
                    } else {
                        // An item not yet liked opens an emoji picker anchored to the like icon.
                        // The picked index becomes the like type.
                        EmojiPop(context!!, object : EmojiPop.EmojiSelectListener {
                            override fun onEmojiSelected(view: View, pos: Int) {
                                // Before liking, syncSocialName runs on the io scheduler and
                                // reports on the main thread. Any emitted value, true or false,
                                // sends the like with state 0. An error shows the rename prompt
                                // instead.
                                UserRepository().syncSocialName()
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(object :  DisposableObserver<Boolean>() {
                                        override fun onNext(t: Boolean) {
                                            val it = LikeDto().apply {
                                                state = 0
                                                type = pos
                                                this.position = position
                                            }
                                            model.like(userId!!, 0, pos, item.id!!, it)
                                        }

                                        override fun onError(e: Throwable) {
                                            val warmTipDialog = CommonWarmTipDialog()
                                            warmTipDialog.setContent("昵称不符合社区命名规范，请修改昵称")
                                            warmTipDialog.setConfirmButton("去修改") {
                                                BusinessCardActivity.start(context!!)
                                                warmTipDialog.dismiss()
                                            }.setStyle(0)
                                            // The prompt is shown on the activity that
                                            // ActivityStack reports as current, cast to
                                            // AppCompatActivity, and is skipped if that activity
                                            // is finishing.
                                            val activity = ActivityStack.getInstance().getCurrentActivity() as AppCompatActivity
                                            if (!activity.isFinishing)
                                                warmTipDialog.show(
                                                    activity.supportFragmentManager,
                                                    "CommonWarmTipDialog"
                                                )

                                        }

                                        override fun onComplete() {

                                        }

                                    })
                            }
                        }).showPopupWindow(view.findViewById<View>(com.xindear.lite.R.id.iv_like))
                    }

                }
                // Tapping the avatar or the name downloads that item's avatar image.
                R.id.imageView, com.xindear.lite.R.id.tv_name -> {
                    GlideUtils.downLoadImage(this, dataList[position].avatar)
                }
                // Opens comment input on the item with no comment to reply to.
                R.id.iv_danmu_list_edit -> {
                    showCommentInput(null,dataList[position]);
                }
            }
        }
    }

    private fun initData() {
        refreshData()
    }

    /**
     * initRecycler must run before bindListeners, because the observers call the lateinit adapter.
     * bindListeners must run before initData, because refreshData needs userId.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecycler()
        bindListeners()
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration is tied to the view and paired with unregister in onDestroyView, so events
        // are handled only while the list and adapter exist.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_my_liked, container, false)
    }

    //刷新数据
    private fun refreshData() {
        isRefresh = true
        // Always requests page 0 with list type "2".
        userId?.let { model.loadLikedList(isRefresh, 0, pageSize, it, "2") } ?: like_refresh.finishRefresh()
    }

    //加载数据
    private fun loadPage(pageNum: Int) {
        isRefresh = false
        // Requests the given page, which is currentPage. currentPage advances only when that
        // page's result arrives.
        userId?.let { model.loadLikedList(isRefresh, pageNum, pageSize, it, "2") } ?: like_refresh.finishLoadMore()
    }

    /**
     * Bottom sheet for undoing a like. The rl_revser button sends model.like with the given
     * values, and the cancel button only closes the sheet. mDialog is assigned before any button
     * can be pressed, so both listeners can dismiss it.
     */
    private fun showLikeDialog(userId: Int, state: Int, likeType: Int, danmuId: Long, dto: LikeDto) {
        val stringArray = listOf("撤销点赞", "取消")

        mDialog = com.mylhyl.circledialog.CircleDialog.Builder()
            .setBodyView(R.layout.danmu_like_dialog) {
                it.dialogView.findViewById<RoundLinearLayout>(R.id.rl_revser).setOnClickListener {
                    model.like(userId, state, likeType, danmuId, dto)
                    mDialog.dismiss()
                }
                it.dialogView.findViewById<RoundLinearLayout>(R.id.rl_cancle).setOnClickListener {
                    mDialog.dismiss()
                }
            }
            .configDialog {
                it.gravity = Gravity.BOTTOM
                // 15dp on the left and right, 0 on top, and 50 at the bottom, left unconverted.
                it.mPadding = intArrayOf(
                    context!!.dpToPx(15).toInt(),
                    0,
                    context!!.dpToPx(15).toInt(),
                    50
                )
            }.show(childFragmentManager)

    }

    /**
     * 弹出评论输入框
     */
    private fun showCommentInput(comment: DanmuResponse.Comment?, danmuResponse: DanmuResponse) {
        val pop = CommentInputPop(this, danmuResponse, comment, false)
        // The popup resizes for the soft keyboard and opens the keyboard on its input field.
        pop.setAdjustInputMethod(true)
            .setAutoShowInputMethod(pop.findViewById<EditText>(R.id.input), true)
            .showPopupWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDanmuCommentEvent(event: EventModels.DanmuCommentEvent) {
        // Only the first item with the event's danmu id is changed. If no listed item matches, the
        // event is ignored.
        dataList.find { it.id == event.danmuId }?.let {
            val comment = event.comment
            if (it.comments == null) {
                it.comments = arrayListOf()
            }
            if (event.isDelete) {
                it.comments?.remove(comment)
            } else {
                // New comments go to the front and deleted ones are removed by equality, and then
                // the whole list is redrawn.
                it.comments?.add(0, comment)
            }
            myLikeCommentAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }
}
