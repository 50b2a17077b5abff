/*
 * Shows a paged, pull-to-refresh list of danmu loaded for the logged-in user's id. From each row
 * the user can open a comment sheet, write a reply, open the avatar, or like and unlike. Refresh
 * and load-more requests go through MyPostDanmuViewModel. Its LiveData results are merged into
 * dataList, the local list that the adapter, click handlers and event handler all index by
 * position. Like results are applied locally by adjusting counters and per-type summaries, with no
 * reload. Comment changes arrive over EventBus, which is registered only between onCreateView and
 * onDestroyView.
 */
package com.calmedor.weightrecord.ui.danmu.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.mylhyl.circledialog.BaseCircleDialog
import com.mylhyl.circledialog.CircleDialog
import com.calmedor.weightrecord.ui.adapter.DanmuListAdapter
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.EventbusIds
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.component.FastClickUtil
import com.calmedor.weightrecord.ext.color
import com.calmedor.weightrecord.ext.dp
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.MyPostDanmuViewModel
import com.calmedor.weightrecord.mvvm.logic.model.LikeDto
import com.calmedor.weightrecord.repository.DanmuRepository
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.danmu.CommentInputPop
import com.calmedor.weightrecord.ui.danmu.BusinessCardActivity
import com.calmedor.weightrecord.ui.danmu.EmojiPop
import com.calmedor.weightrecord.ui.dialog.CommentBottomDialogFragment
import com.calmedor.weightrecord.ui.dialog.CommonWarmTipDialog
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.util.GlideUtils
import com.calmedor.weightrecord.util.RecycleViewDivider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_my_posted.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyPostedFragment : Fragment() {

    /**
     * Used both as the request size and as the end-of-data test: an appended page with fewer than
     * 20 items stops further load-more.
     */
    private val pageSize = 20
    /**
     * Stays null when nobody is logged in; refresh and loadMore then only stop the spinner without
     * requesting anything.
     */
    private var userId: Int? = null
    private lateinit var myPostedAdapter: DanmuListAdapter
    lateinit var mDialog: BaseCircleDialog

    /**
     * Next page to request on load-more. Refresh asks for page 0 and its result sets this to 1, so
     * the first load-more asks for page 1 and then moves it to 2.
     */
    private var mPageNum = 1
    /**
     * Set before each request and passed to the view model, but the observer decides replace
     * versus append from the flag the view model sends back, not from this field.
     */
    private var isRefsh = true
    /**
     * Mirrors the adapter's rows so click positions and like results can index into it; it is
     * cleared and refilled on refresh so it stays in step after setNewData swaps lists.
     */
    private val dataList = arrayListOf<DanmuResponse>()

    private val model by lazy { MyPostDanmuViewModel() }

    companion object {

        @JvmStatic
        fun newInstance() = MyPostedFragment()
    }

    private fun initData() {
        refresh()
    }

    private fun initListener() {
        // userId is read once when the view is set up, so a login after that is not seen until the
        // view is created again.
        if (UserSession.getInstance().isLoggedIn()) {
            userId = UserSession.getInstance().user.userId
        }
        post_refreshLayout.setOnRefreshListener {
            refresh()
        }
        post_refreshLayout.setOnLoadMoreListener { loadMore(mPageNum) }

        // first == true is a refresh result that replaces everything; false is a page to append.
        model.danmuList.observe(viewLifecycleOwner, Observer {
            if (it.first) {
                dataList.clear()
                dataList.addAll(it.second)
                myPostedAdapter.setNewData(it.second)
                mPageNum = 1
                post_refreshLayout.finishRefresh()
            } else {
                dataList.addAll(it.second)
                myPostedAdapter.addData(it.second)
                mPageNum++
                if (it.second.size < pageSize) {
                    post_refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    post_refreshLayout.finishLoadMore()
                }
            }
        })
        // Failure signal: true ends a refresh marked unsuccessful, false ends a load-more marked
        // unsuccessful.
        model.refreshFinished.observe(viewLifecycleOwner, Observer {
            if (it) {
                post_refreshLayout.finishRefresh(false)
            } else {
                post_refreshLayout.finishLoadMore(false)
            }
        })
        // The pair carries the danmu id (used for a new summary) and the LikeDto sent with the
        // request, whose position points back into dataList.
        model.likeResult.observe(viewLifecycleOwner, Observer {
            val data = it.second
            //刷新数据
            val danmuResponse = dataList!![data.position!!]
            // state 0 means a like was added; any other state is treated as a revoked like.
            if (data.state == 0) {//点赞
                val likeSummary = DanmuResponse.LikeSummary()
                likeSummary.setDanmuId(it.first)
                likeSummary.setLikeCount(1)
                likeSummary.setLikeType(data.type)
                likeSummary.setWeightChange(0)
                likeSummary.setPercent(0f)
                danmuResponse.likeStatus = 1
                danmuResponse.likeType = data.type
                danmuResponse.likeCount = danmuResponse.likeCount?.plus(1)
                // A summary for the chosen type gets its count raised by one. If no summary for
                // that type exists, a new one starting at 1 is appended.
                var isHas = false //判断类型是否存在
                val list = danmuResponse.likeSummaries
                for (summary in list) {
                    if (summary.likeType == data!!.type) {
                        summary.likeCount = summary.likeCount?.plus(1)
                        isHas = true
                    }
                }
                if (!isHas) {
                    (list as ArrayList<DanmuResponse.LikeSummary>).add(likeSummary)
                }
            } else { //撤销 点赞
                // 2 marks the item as not liked; the click handler treats any status other than 1
                // as not liked.
                danmuResponse.likeStatus = 2
                danmuResponse.likeType = null
                val list = danmuResponse.likeSummaries
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.likeType == data!!.type) {
                        // The total goes down for the matching type. A summary at 1 is removed
                        // outright, and one at 3 drops to 2.
                        danmuResponse.likeCount = danmuResponse.likeCount?.minus(1)
                        if (next.likeCount!! == 1) {
                            iterator.remove()
                        } else {
                            next.likeCount = next.likeCount!! - 1
                        }
                    }
                }
            }
            // Keeps the most-used like types first; a list of zero or one entries needs no sort.
            if (danmuResponse.likeSummaries.size > 1) {
                danmuResponse.likeSummaries.sortByDescending { summary -> summary.likeCount }
            }
            myPostedAdapter.notifyItemChanged(data.position!!)
        })
    }

    private fun initView() {
        rv_my_post.setEmptyView(empty_data_post)
        // Adds an 8 dp gray gap between rows.
        rv_my_post.addItemDecoration(RecycleViewDivider(
                RecyclerView.VERTICAL, context!!.dp(8).toInt(), context!!.color(R.color.bg_gray)))
        val adapter = DanmuListAdapter()
        adapter.bindToRecyclerView(rv_my_post)
        // The adapter starts on the empty dataList until the first load arrives.
        adapter.setNewData(dataList)
        this.myPostedAdapter = adapter
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter1, view1, position ->
            //弹框，可回复 也可在弹框评论
            if (!FastClickUtil.isClickValid(view1.id)) {
                return@OnItemClickListener
            }
            val f = CommentBottomDialogFragment()
            f.setDanmuData(dataList!![position])
            // Re-binds the tapped row when the sheet closes.
            f.setOnDismissListener(DialogInterface.OnDismissListener { dialogInterface -> adapter1.notifyItemChanged(position) })
            f.show(childFragmentManager, "MyPostedFragment")
        }
        myPostedAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.imageView, R.id.tv_name -> {
                    // Tapping the avatar or the name passes the avatar to
                    // GlideUtils.downLoadImage.
                    GlideUtils.downLoadImage(this, dataList!![position].avatar)
                }
                R.id.iv_danmu_list_edit -> {
                    showInputComment(null, dataList!![position])
                }
                R.id.iv_like -> {
                    val danmuResponse = dataList!![position]
                    // Status 1 means already liked. This path asks for confirmation and then
                    // revokes the like with state 1 and the stored like type.
                    if (danmuResponse.likeStatus != null && danmuResponse.likeStatus == 1) {
                        //点赞过 - 撤销
                        val state = 1 //点赞过
                        val data = LikeDto()
                        data.state = state
                        data.type = danmuResponse.likeType
                        data.position = position
                        showRevocationDialog(userId!!, state, danmuResponse.likeType!!, danmuResponse.id!!, data)
                    } else {
                        //没点赞过 - 点赞
                        EmojiPop(
                                context!!,
                                object : EmojiPop.OnPopItemClickListener {
                                    override fun onItemClick(view: View, pos: Int) {
                                        // Before a like is sent, the nickname is checked on the io
                                        // scheduler and the result is handled on the main thread.
                                        // An error shows the naming tip instead of liking.
                                        DanmuRepository()
                                                .checkNickname()
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(object : DisposableObserver<Boolean>() {
                                                    override fun onError(e: Throwable) {
                                                        var dialog = CommonWarmTipDialog()
                                                        dialog.setContent("昵称不符合社区命名规范，请修改昵称")
                                                        dialog.setConfirmButton("去修改", View.OnClickListener {
                                                            BusinessCardActivity.start(context!!)
                                                            dialog.dismiss()
                                                        }).setStyle(0)
                                                        // The tip goes on whatever activity ActivityStack
                                                        // reports as current, and only while that activity
                                                        // is not finishing.
                                                        val activity = ActivityStack.getInstance().getCurrentActivity() as AppCompatActivity
                                                        if (activity != null && !activity.isFinishing) {
                                                            dialog.show(activity.supportFragmentManager, "CommonWarmTipDialog")
                                                        }
                                                    }

                                                    override fun onComplete() {}
                                                    override fun onNext(t: Boolean) {
                                                        val state = 0 //未点赞
                                                        val data = LikeDto()
                                                        data.state = state
                                                        data.type = pos
                                                        data.position = position //这里如果position变化也会有问题
                                                        // The emoji index chosen in the popup becomes the
                                                        // like type; state 0 requests a new like.
                                                        model.like(userId!!, state, pos, danmuResponse.id!!, data)
                                                    }
                                                })
                                    }
                                })
                                .showPopupWindow(view.findViewById<View>(R.id.iv_like))
                    }
                }
            }
        }
    }

    /**
     * 请求第一页
     */
    private fun refresh() {
        isRefsh = true
        // Always requests page 0 with type "2"; with no user it just ends the refresh animation.
        userId?.let { model.loadDanmu(isRefsh, 0, pageSize, it, "2") } ?: post_refreshLayout.finishRefresh()
    }

    /**
     * 加载更多
     */
    private fun loadMore(pageNum: Int) {
        isRefsh = false
        // Requests the given page with the same type "2"; with no user it just ends the load-more
        // animation.
        userId?.let { model.loadDanmu(isRefsh, pageNum, pageSize, it, "2") } ?: post_refreshLayout.finishLoadMore()
    }

    /**
     * The order matters: the adapter must exist before observers deliver data, and userId is set
     * in initListener before initData loads.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered here and unregistered in onDestroyView, so events reach the list only while
        // its views exist.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_my_posted, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDanmuCommentEvent(event: EventbusIds.OnDanmuCommentEvent) {
        // Only the first danmu with a matching non-null id is updated. Deletes remove the comment
        // by equality, new comments go to the top, and a null comments list is created first.
        for (danmu in dataList) {
            if (danmu.id != null && danmu.id == event.danmuId) {
                val comment = event.comment
                if (danmu.comments == null) {
                    danmu.comments = arrayListOf()
                }
                if (event.isDelete) {
                    danmu.comments.remove(comment)
                } else {
                    danmu.comments.add(0, comment)
                }
                myPostedAdapter.notifyDataSetChanged()
                break
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onCreateView so no events arrive after the views are
        // gone.
        EventBus.getDefault().unregister(this)
    }

    private fun showInputComment(comment: DanmuResponse.Comment?, danmuResponse: DanmuResponse) {
        // A null comment means a new top-level comment on the danmu; the keyboard opens on the
        // input field automatically.
        val commentInputPop = CommentInputPop(this, danmuResponse, comment, false)
        commentInputPop
                .setAdjustInputMethod(true)
                .setAutoShowInputMethod(commentInputPop.findViewById<EditText>(R.id.input), true)
                .showPopupWindow()
    }

    private fun showRevocationDialog(userId: Int, state: Int, likeType: Int, danmuId: Long, dto: LikeDto) {
        val datas: List<String> = listOf("撤销点赞","取消")
        // Kept in a field so the click handlers built inside the dialog can dismiss it; each call
        // replaces the previous dialog.
        mDialog = CircleDialog.Builder()
                .setBodyView(R.layout.danmu_like_dialog) { holder ->
                    holder.dialogView.findViewById<RoundLinearLayout>(R.id.rl_revser).setOnClickListener {
                        // Sends the revoke request; its result returns through likeResult, which
                        // updates the counts.
                        model.like(userId, state, likeType, danmuId, dto)
                        mDialog.dismiss()
                    }
                    holder.dialogView.findViewById<RoundLinearLayout>(R.id.rl_cancle).setOnClickListener {
                        mDialog.dismiss()
                    }
                }
                .configDialog { params ->
                    params.gravity = Gravity.BOTTOM
                    // Side padding is 15 dp; the bottom value 50 is passed without dp conversion.
                    params.mPadding = intArrayOf(
                        context!!.dp(15).toInt(),
                        0,
                        context!!.dp(15).toInt(),
                        50
                    )
                }
                .show(childFragmentManager)
    }
}
