/*
 * Shows the comments on one danmu as a paged list. setupAdapter builds the adapter once the
 * activity exists, then bindDanmu shows the comments already held and starts a refresh through
 * loadComments. CommentObserver replaces or extends danmuComment and the adapter rows together, so
 * a list position also indexes danmuComment. The refreshing flag blocks load-more until the first
 * refresh result arrives. The fragment is registered with EventBus from onCreate to onDestroy, and
 * in that span new comments for the same danmu are inserted at the top.
 */
package com.calmedor.weightrecord.ui.danmu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.component.ClickFilter
import com.calmedor.weightrecord.diet.DanmuRequest2
import com.calmedor.weightrecord.ui.adapter.DanmuDialogCommentAdapter
import com.calmedor.weightrecord.ui.danmu.CommentInputPop
import io.reactivex.observers.DisposableObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A simple [Fragment] subclass.
 * Use the [DanmuCommentFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DanmuCommentFragment : Fragment() {
    private var paramValue: String? = null

    private var adapter: DanmuDialogCommentAdapter? = null

    var danmu: DanmuResponse? = null

    /**
     * Set to false only in CommentObserver.onNext for a refresh result; until then the load-more
     * listener does nothing.
     */
    private var refreshing = true

    /**
     * Holds the rows in adapter order; the click listener indexes it by position, and its last
     * element's id is the paging cursor.
     */
    var danmuComment:ArrayList<DanmuResponse.Comment> = ArrayList()

    private fun loadComments(refresh: Boolean) {
        // Without a danmu no request is made.
        danmu?.let {
            // Cursor 0 asks for the first page; e.g. with 20 comments held and the last one's id
            // 345, a load-more calls getCommentList(345, danmu id).
            var lastId = 0
            if (!refresh && danmuComment.size > 0) {
                lastId = danmuComment[danmuComment.size - 1].id!!
            }
            // Each request gets its own observer carrying the refresh flag, so replies to a
            // refresh and to a load-more are handled differently.
            DanmuRequest2().getCommentList(lastId,it.id!!).subscribe(
                    CommentObserver(refresh,this)
            )
        }

    }

    private fun setupAdapter() {
        adapter = DanmuDialogCommentAdapter(this)
        adapter!!.bindToRecyclerView(view?.findViewById(R.id.rv_danmu_comment))
        adapter!!.disableLoadMoreIfNotFullPage(view?.findViewById(R.id.rv_danmu_comment))
        adapter!!.setOnItemClickListener { adapter, view, position ->
            if (ClickFilter.isClickAllowed(view.id)) {
                    // Relies on danmuComment and the adapter data staying in the same order.
                    showInputComment(danmuComment[position])
            }
        }
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            if(!refreshing){
                loadComments(false)
            }
        },view?.findViewById(R.id.rv_danmu_comment))
        // Shows a danmu set before the view existed and starts the first refresh.
        bindDanmu(danmu)
    }

    private fun showInputComment(comment:DanmuResponse.Comment) {
        CommentInputPop(this,danmu!!,comment,true).setAdjustInputMethod(true).setAdjustInputMode(R.id.input,655360).showPopupWindow()
    }

    /**
     * Appends the given comments and shows them; the refresh that bindDanmu starts then replaces
     * them with the server list.
     */
    fun addComments(list: ArrayList<DanmuResponse.Comment>, danmu: DanmuResponse) {
        danmuComment.addAll(list)
        this.danmu = danmu
        bindDanmu(danmu)
    }

    private fun bindDanmu(danmu: DanmuResponse?) {
        // Skips all work, including the refresh, while detached.
        if (activity == null) {
            return
        }
        if (danmu == null) {
            return
        }
        if (danmuComment != null) {
            adapter?.let {
                it.updateDanmu(danmu)

                it.setNewData(danmuComment)

                // A list shorter than one request page means nothing more is there to load.
                if (danmuComment.size < DanmuRequest2.NUM) {
                    adapter?.loadMoreEnd()
                    adapter?.setEnableLoadMore(false)
                } else {
                    adapter?.loadMoreComplete()
                    adapter?.setEnableLoadMore(true)
                }
            }

        }
        // Every bind starts a refresh, even when the adapter is not ready yet.
        loadComments(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the view lookups in setupAdapter find the RecyclerView.
        setupAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paramValue = it.getString(ARG_PARAM1)
        }
        // EventBus throws if an object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_danmu_comment, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDanmuCommentEvent(event: EventModels.DanmuCommentEvent) {
        if (danmuComment != null && adapter != null) {
            val danmuId = event.danmuId
            // Ignores events for other danmu and any event arriving before a danmu is set.
            if (danmu?.id != null && danmuId == danmu?.id) {
                if (!event.isDelete) {
                    // Inserts into both the list and the adapter at index 0 so positions stay
                    // aligned, then scrolls to show it.
                    danmuComment.add(0, event.comment)
                    adapter?.addData(0, event.comment)
                    view?.findViewById<RecyclerView>(R.id.rv_danmu_comment)?.scrollToPosition(0)
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * A observer for danmu comment.
     */
    private class CommentObserver(private val refresh: Boolean, private val fragment: DanmuCommentFragment) : DisposableObserver<List<DanmuResponse.Comment>>() {
        override fun onNext(comments: List<DanmuResponse.Comment>) {
            // A refresh replaces all held comments; a load-more appends.
            if (refresh) {
                fragment.refreshing = false
                fragment.danmuComment.clear()
                fragment.danmuComment.addAll(comments)
                fragment.adapter?.setNewData(comments)
            } else {
                fragment.danmuComment.addAll(comments)
                fragment.adapter?.addData(comments)
            }
            // The empty view is built only when no comments are held at all.
            if (fragment.danmuComment.isEmpty()) {
                if (fragment.view?.findViewById<View>(R.id.rv_danmu_comment) != null) {
                    val view = fragment.requireView().findViewById<RecyclerView>(R.id.rv_danmu_comment)
                    val inflater = LayoutInflater.from(view.context)
                    val emptyView: View = inflater.inflate(R.layout.layout_danmu_empty, fragment.view?.findViewById<ViewGroup>(R.id.rv_danmu_comment), false)
                    val emptyText = emptyView.findViewById<TextView>(R.id.date_tv)
                    emptyText.textSize = 14f
                    // Prompt shown when no comments exist.
                    emptyText.text = "你是第一个，快来抢沙发~"
                    fragment.adapter?.setEmptyView(emptyView)
                    fragment.adapter?.notifyDataSetChanged()
                }
            }
            // Judged by this batch's size, not the total, so a short page ends paging.
            if (comments.size < DanmuRequest2.NUM) {
                fragment.adapter?.loadMoreEnd()
                fragment.adapter?.setEnableLoadMore(false)
            } else {
                fragment.adapter?.loadMoreComplete()
                fragment.adapter?.setEnableLoadMore(true)
            }
        }

        override fun onError(e: Throwable) {
            // A failed refresh leaves the list as it was; only a failed load-more is reported to
            // the adapter.
            if (!refresh) {
                fragment.adapter?.loadMoreFail()
            }
        }

        override fun onComplete() {}
    }

    companion object {
        private const val ARG_PARAM1 = "param1"


        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @return A new instance of fragment DanmuCommentFragment.
         */
        @JvmStatic
        fun newInstance(param1: String = "") =
                DanmuCommentFragment().apply {
                    // The argument is read back in onCreate under the same key.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)

                    }
                }
    }
}
