/*
 * Shows the signed-in user's comments as a paged list with pull-to-refresh and load-more. Requests
 * go through the view model's myCommentList. A refresh uses cursor 0, and a later page uses the id
 * of the last shown item. commentLiveData returns each page as a pair whose first value says
 * whether it replaces or appends the list. refreshLiveData reports a failed request so the
 * matching spinner stops.
 */
package com.calmedor.weightrecord.ui.danmu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.DanmuCommentViewModel
import com.calmedor.weightrecord.mvvm.logic.model.CommentBean
import com.calmedor.weightrecord.ui.adapter.MyCommentAdapter
import kotlinx.android.synthetic.main.fragment_my_comment.*
import kotlin.jvm.JvmStatic

class MyCommentFragment : Fragment() {
    private val model: DanmuCommentViewModel by lazy {
        DanmuCommentViewModel()
    }

    private lateinit var myCommentAdapter: MyCommentAdapter

    /**
     * Used both as the request size and as the end-of-data test: a page shorter than this stops
     * further load-more.
     */
    private val pageSize = 20

    /**
     * Kept in step with the adapter's data: cleared and refilled on refresh, appended on
     * load-more.
     */
    private val comments = ArrayList<CommentBean>()

    private var refreshing = true

    /**
     * 初始化adapter
     */
    private fun initAdapter() {
        // Needs rv_my_comment to exist, so it runs only after onCreateView has inflated the
        // layout.
        myCommentAdapter = MyCommentAdapter(this).apply {
            bindToRecyclerView(rv_my_comment)
            setNewData(comments)
        }
    }

    private fun initListeners() {
        model.commentLiveData.observe(viewLifecycleOwner) {
            // A true first value means the result of a refresh, so it replaces the list instead of
            // appending.
            if (it.first) {
                comments.clear()
                comments.addAll(it.second)
                myCommentAdapter.setNewData(it.second)
                srl_my_comment.finishRefresh(0, true, false)
                if (it.second.isEmpty()) {
                    // The empty view is set only when a refresh comes back with no comments.
                    myCommentAdapter.setEmptyView(
                        R.layout.layout_danmu_empty, rv_my_comment
                    )
                    myCommentAdapter.notifyDataSetChanged()
                }
            } else {
                comments.addAll(it.second)
                myCommentAdapter.addData(it.second)
                // With pageSize 20, a page of 20 keeps load-more enabled, while a page of 7 marks
                // the list as having no more data.
                if (it.second.size < pageSize) {
                    srl_my_comment.finishLoadMoreWithNoMoreData()
                } else {
                    srl_my_comment.finishLoadMore()
                }
            }
        }
        model.refreshLiveData.observe(viewLifecycleOwner) {
            // True means the refresh failed, and false means the load-more failed; each stops only
            // its own spinner.
            if (it) {
                srl_my_comment.finishRefresh(false)
            } else {
                srl_my_comment.finishLoadMore(false)
            }
        }
        // The first load is sent after both observers are registered, so its result is observed.
        refreshComments()
        srl_my_comment.setEnableLoadMore(true)
        srl_my_comment.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshComments()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Continue after the last comment currently shown
                val item = myCommentAdapter.getItem(myCommentAdapter.itemCount - 1)
                if (item != null) {
                    loadMoreComments(item.id!!)
                }
            }
        })
    }

    /**
     * The refreshing flag is false, so the result is appended after the comment with the given id.
     */
    private fun loadMoreComments(lastCommentId: Int) {
        refreshing = false
        model.myCommentList(
            refreshing,
            lastCommentId,
            pageSize,
            UserSession.getInstance().getUser().userId,
            1
        )
    }

    /**
     * Cursor 0 asks for the list from its start.
     */
    private fun refreshComments() {
        refreshing = true
        model.myCommentList(
            refreshing,
            0,
            pageSize,
            UserSession.getInstance().getUser().userId,
            1
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter must exist before initListeners, because the observers and the load-more
        // handler use it.
        initAdapter()
        initListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_comment, container, false)
    }

    companion object {
        @JvmStatic
        fun newInstance(): MyCommentFragment {
            return MyCommentFragment()
        }
    }
}
