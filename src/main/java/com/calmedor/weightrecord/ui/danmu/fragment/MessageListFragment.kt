package com.calmedor.weightrecord.ui.danmu.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.DanmuMessageResponse
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.diet.MessageRepository
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.ui.adapter.MessageListAdapter
import com.calmedor.weightrecord.ui.danmu.activity.MyBarrageActivity
import com.calmedor.weightrecord.ui.danmu.activity.MyCommentedActivity
import com.calmedor.weightrecord.ui.danmu.activity.MyLikeActivity
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.util.NotificationPermissionUtil
import com.calmedor.weightrecord.util.TimeUtil
import kotlinx.android.synthetic.main.fragment_message_list.*
import java.util.Date

/**
 * Keep the existing English wording style; odd member names are left as they are.
 */
class MessageListFragment : Fragment() {
    var header: MaterialHeader? = null

    private val model: MessageRepository by lazy { MessageRepository() }

    internal lateinit var adapter: MessageListAdapter

    /**
     * A page that returns fewer items than this is taken as the last one, and load-more is then
     * turned off.
     */
    internal val pageSize = 20
    private var shouldRefresh = true
    internal val messages = ArrayList<DanmuMessageResponse>()
    lateinit var messageLayout: RoundLinearLayout
    lateinit var closeIcon: ImageView
    lateinit var openMessageLayout: RoundLinearLayout

    companion object {
        @JvmStatic
        fun newInstance(): MessageListFragment {
            return MessageListFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_message_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // messageLayout is bound in initAdapter during onViewCreated, which runs before onStart,
        // so the field is set by now.
        var time = UserPreferences.getNotificationTime()
        // 172800000 ms = 2 × 24 × 60 × 60 × 1000. While notifications are off, the prompt
        // reappears only once the stored close time is that far behind today.
        if (!NotificationPermissionUtil.isNotificationPermitted(context)) {
            // The notification prompt stays hidden for two days after it was closed
            if (TimeUtil.todayMillis() - TimeUtil.dayMillis(Date(time!!)) < 172800000L) {
                messageLayout.visibility = View.GONE
            } else {
                messageLayout.visibility = View.VISIBLE
            }

        } else {
            // When notifications are already allowed, the prompt is never shown.
            messageLayout.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header survives view recreation, so only the first onViewCreated builds it.
        if (header == null) {
            header = MaterialHeader(activity)
        }
        (header!!.parent as? ViewGroup)?.removeView(header)

        srl_message_list?.run {
            setRefreshHeader(header!!)
        }
        // initAdapter must run first, because initListeners starts the first load and that load
        // uses the lateinit adapter.
        initAdapter()
        initListeners()
    }

    private fun loadMessages(refresh: Boolean) {
        // 0 requests the first page; otherwise the last loaded id is the cursor. The divider is
        // always inserted before an existing item, so the last element is a real message.
        val lastMessageId = if (refresh || messages.size <= 0) 0 else messages[messages.size - 1].id.toInt()
        // Logged-out users get no request: the refresh is ended, paging is disabled and the empty
        // view is shown.
        if (!UserSession.getInstance().isLoggedIn()) {
            srl_message_list.run {
                finishRefresh(0, true, false)
            }
            adapter.loadMoreEnd()
            adapter.setEnableLoadMore(false)
            adapter.setEmptyView(
                R.layout.layout_danmu_empty,
                rv_message_list
            )
            adapter.notifyDataSetChanged()
            return
        }

        // The observer uses the refresh flag to either replace the list or append to it.
        model.getDanmuMessages(lastMessageId)
            .subscribe(MessageListObserver(refresh, this))
    }

    private fun initListeners() {
        // The first load starts as soon as the listeners are set.
        reloadFirstPage()

        adapter.setOnLoadMoreListener {
            loadNextPage()
        }

        srl_message_list.run {
            setEnableLoadMore(false)
            setEnableAutoLoadMore(false)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    reloadFirstPage()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                }

            })
        }
    }

    private fun initAdapter() {
        adapter = MessageListAdapter(messages)
        adapter.bindToRecyclerView(rv_message_list)
        adapter.setNewData(messages)


        val headerView = layoutInflater.inflate(R.layout.message_header_view, null)
        messageLayout = headerView!!.findViewById(R.id.rl_message)!!
        closeIcon = headerView!!.findViewById(R.id.iv_message_close)!!
        openMessageLayout = headerView!!.findViewById(R.id.rl_open_message)!!
        headerView.findViewById<LinearLayout>(R.id.ll_barrage)!!.setOnClickListener {
            MyBarrageActivity.start(requireContext())
        }
        headerView.findViewById<LinearLayout>(com.xindear.lite.R.id.ll_like)!!.setOnClickListener {
            MyLikeActivity.start(requireContext())
        }
        headerView.findViewById<LinearLayout>(R.id.ll_comment)!!.setOnClickListener {
            MyCommentedActivity.start(requireContext())
        }
        closeIcon!!.setColorFilter(Color.parseColor("#F27718"))
        adapter.setHeaderView(headerView!!)
        // The header stays visible alongside the empty view, without the footer.
        adapter.setHeaderFooterEmpty(true, false)
        openMessageLayout!!.setOnClickListener {
            // Settings open only while permission is missing; onStart re-checks it when the user
            // returns.
            if (!NotificationPermissionUtil.isNotificationPermitted(context)) {
                NotificationPermissionUtil.openAppNotificationSettings(context)
            }
        }

        closeIcon!!.setOnClickListener {
            // The stored close time starts the two-day hide window checked in onStart.
            messageLayout!!.visibility = View.GONE
            UserPreferences.saveNotificationTime(System.currentTimeMillis())
        }
    }

    private fun loadNextPage() {
        loadMessages(false)
    }

    /**
     * This runs after every first-page load, and any emission updates the notice status.
     */
    internal fun fetchNoticeStatus() {
        MessageRepository().markMessagesRead().subscribe(NoticeStatusObserver())
    }

    private fun reloadFirstPage() {
        shouldRefresh = true
        loadMessages(true)
    }

}
