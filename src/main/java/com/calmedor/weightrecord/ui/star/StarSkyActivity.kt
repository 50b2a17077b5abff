/*
 * Shows a full-screen starry sky of user messages that scroll horizontally in a five-row staggered
 * list, loaded page by page from StarSkyViewModel. The list comes from a JSON extra or, if that is
 * empty, from a first request for page 1. Replacement pages set the id cursor and later pages
 * append to the list. Taps on an item, the send button and the login prompt pause the list and
 * restart it when their dialog is dismissed. The send flow packs the user's options and latest
 * weight into a DietRecordState and hands it to the view model.
 */
package com.calmedor.weightrecord.ui.star

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSON
import com.gyf.immersionbar.ImmersionBar
import com.umeng.airec.RecAgent
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseActivity
import com.calmedor.weightrecord.common.AppDataManager
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.component.ClickFilter
import com.calmedor.weightrecord.component.EventTracker
import com.calmedor.weightrecord.db.DatabaseManager
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.StarSkyViewModel
import com.calmedor.weightrecord.mvvm.logic.model.DietRecordState
import com.calmedor.weightrecord.ui.adapter.BarrageAdapter
import com.calmedor.weightrecord.ui.dialog.CommentBottomDialogFragment
import com.calmedor.weightrecord.ui.dialog.SendDanmuFragment
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog
import com.calmedor.weightrecord.ui.sign.SignDataManager
import com.calmedor.weightrecord.ui.view.stickyitemdecoration.LoadMoreDecoration
import com.calmedor.weightrecord.util.ColorUtil
import com.calmedor.weightrecord.util.ColorAlphaUtil
import com.calmedor.weightrecord.util.MmkvHelper
import kotlinx.android.synthetic.main.activity_star_sky.*

class StarSkyActivity : KBaseActivity<StarSkyViewModel, ViewDataBinding>(), View.OnClickListener, LoadMoreDecoration.OnLoadMoreListener {

    companion object {
        @JvmStatic
        fun toActivity(context: Context) {
            val intent = Intent(context, StarSkyActivity::class.java)
            context.startActivity(intent)
        }

        private const val ATTR_KEY = "attr"
        @JvmStatic
        fun toActivityWithAnim(context: Activity, barrageList: List<DanmuResponse>) {
            val intent = Intent(context, StarSkyActivity::class.java)
            // Raises the stored guide counter to at least 3 and leaves values already at 3 or
            // above unchanged.
            if (MmkvHelper.getInt("KEY_GUIDE_STAR_PULL", 0) < 3) {
                MmkvHelper.putInt("KEY_GUIDE_STAR_PULL", 3)
            }
            intent.putExtra("hasCenterStar", true)
            // The list travels as a JSON string, and onInit parses it back into DanmuResponse
            // objects.
            intent.putExtra("barrageList", JSON.toJSONString(barrageList))
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.activity_in_from_alpha, R.anim.activity_out_from_alpha)
        }
    }

    // Every page request asks for 30 items, and page starts at 1, so the first call to addData
    // requests page 2.
    val pageSize = 30
    private var page = 1
    var adapter: BarrageAdapter? = null
    // Id of the last item in the adapter, sent as the cursor in later page requests; 0 for the
    // first request.
    private var lastDanmuId = 0L

    override fun layoutId(): Int {
        return R.layout.activity_star_sky
    }

    override fun onInit(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // Shifts the icon up by the status bar height, because ImmersionBar lets content draw
        // under the status bar.
        iv_share.translationY = -statusBarHeight.toFloat()
        if (intent.getBooleanExtra("hasCenterStar", false)) {
            // Posted so the animation starts after the view has been laid out.
            iv_share.post {
                iv_share.visibility = View.VISIBLE
                // Pulses alpha from 0.1 to 0.8 and back every 2.5 s, and repeatCount -1 makes the
                // pulse repeat without end.
                val animation = ObjectAnimator.ofFloat(iv_share, "alpha", 0.1f, 0.8f, 0.1f).apply {
                    interpolator = LinearInterpolator()
                    duration = 2500
                    repeatCount = -1
                    startDelay = 100
                }
                animation.start()
            }
        } else {
            iv_share.visibility = View.GONE
        }

        shiningStar?.visibility = View.VISIBLE

        val barrageList = arrayListOf<DanmuResponse>()
        intent.getStringExtra("barrageList")?.let {
            barrageList.addAll(JSON.parseArray(it, DanmuResponse::class.java))
        }


        id_left.setOnClickListener(this)
        val layoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.HORIZONTAL)
        // With GAP_HANDLING_NONE the layout manager does not move items between rows to fill gaps,
        // so an item keeps its row while the list scrolls.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        rv_barrage.layoutManager = layoutManager
        rv_barrage.setHasFixedSize(true)
        rv_barrage.setItemViewCacheSize(10)
        // LoadMoreDecoration is given this activity as its listener, so it calls addData when more
        // items are needed.
        rv_barrage.addItemDecoration(
                LoadMoreDecoration(
                        this,
                        this
                )
        )

        (rv_barrage.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        adapter = BarrageAdapter(barrageList)
        rv_barrage.adapter = adapter
        // Pauses the list before opening the comment dialog; the dismiss listener restarts it.
        // When ClickFilter rejects the click, the list stays paused.
        adapter!!.setOnItemClickListener { baseAdapter, view, position ->
            rv_barrage.stop()
            val danmuResponse: DanmuResponse = (baseAdapter as BarrageAdapter).data[position]
            if (ClickFilter.isValidClick(view.id)) {
                val dialog = CommentBottomDialogFragment()
                val bundle = Bundle()
                bundle.putBoolean("from_type", true)
                dialog.arguments = bundle
                dialog.setDanmuData(danmuResponse)
                dialog.setOnDismissListener {
                    // Rebinds only this item with the payload list [1], a partial update rather
                    // than a full rebind.
                    baseAdapter.notifyItemChanged(position, arrayListOf(1))
                    rv_barrage.start()

                }
                dialog.show(supportFragmentManager, "StarSkyActivity")
                if (danmuResponse.getUmengTrace() != null) {
                    EventTracker.reportBehavior(this, danmuResponse.getUmengTrace(), RecAgent.BHV_EVT_TYPE.click, 101)
                }
            }
        }


        // The pair holds a replace flag and the items: true replaces the data, fades the list in
        // and starts it, false appends. An empty list changes nothing, including lastDanmuId.
        viewModel.danmuList.observe(this, Observer {
            if (it.second.isNotEmpty()) {
                if (it.first) {
                    adapter!!.setNewData(it.second)
                    rv_barrage.animate().setDuration(2000).setInterpolator(DecelerateInterpolator()).alpha(1f).start()
                    rv_barrage.start()
                } else {
                    adapter!!.addData(it.second)
                }
                // Takes the id of the last item as the next cursor; the `!!` means a loaded item
                // with a null id throws here.
                lastDanmuId = adapter!!.data[adapter!!.data.size - 1].id!!
            }
        })

        viewModel.newDanmu.observe(this, Observer {
            // Inserts the new message just past the furthest visible item so it soon scrolls into
            // view: last positions [10, 12, 9, 11, 13] give max 13, so it goes in at 14.
            val lastPositions = IntArray(layoutManager.spanCount)
            layoutManager.findLastVisibleItemPositions(lastPositions)
            val maxPosition = findMaxPosition(lastPositions)
            Handler().postDelayed({
                adapter!!.addData(maxPosition + 1, it)
            }, 12)
        })

        AppDataManager.getInstance().loadBannerEntries({
            // Uses the first banner entry that carries a danmuResponse; when none does, the text
            // is left unchanged.
            val danmuResponse = it?.firstOrNull { item -> item.danmuResponse != null }?.danmuResponse
            if (danmuResponse != null) {
                val intNum = danmuResponse.totalWeightPeople ?: 0
                if (intNum != 0) {
                    // The number starts at index 3, after the three-character prefix, and ends
                    // before "名", so for 120 people it highlights indexes 3 to 5.
                    val s = "今天有" + intNum + "名小伙伴正在为自己的目标努力"

                    tv_person_num.text = ColorAlphaUtil.highlight(
                            s,
                            3,
                            s.indexOf("名"),
                            ColorUtil.getColor(R.color.color_ffffea9c)
                    )
                } else {
                    tv_person_num.text = getString(R.string.start_tip)

                }
            }
        }, true, "bbs")

        rl_send_barrage.setOnClickListener {
            com.bytedance.applog.tracker.Tracker.onClick(it)
            rv_barrage.stop()
            showSendDialog()
        }
        // Posted so it runs after layout. With no list passed in, it loads page 1 with cursor 0.
        // Otherwise it fades in the list it already has and starts it.
        rv_barrage.post {
            if (barrageList.size == 0) {
                viewModel.getDanmuListNew(page, pageSize, 0, 1)
            } else {
                rv_barrage.animate().setDuration(2000).setInterpolator(DecelerateInterpolator()).alpha(1f).start()
                rv_barrage.start()

            }
        }
    }

    // Returns the largest entry of a non-empty array; here it always has spanCount (5) entries.
    private fun findMaxPosition(lastPositions: IntArray): Int {
        var maxPosition = lastPositions[0]
        for (lastPosition in lastPositions) {
            if (lastPosition > maxPosition) {
                maxPosition = lastPosition
            }
        }
        return maxPosition
    }

    override fun onClick(v: View?) {
        com.bytedance.applog.tracker.Tracker.onClick(v)
        when (v!!.id) {
            com.xindear.lite.R.id.id_left -> {
                finish()
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Waits 500 ms, then restarts the list only when it is stopped and canRun allows it; the
        // safe call covers a view that is gone by then.
        rv_barrage.postDelayed({
            rv_barrage?.run {
                if (!isRunning() && canRun()) {
                    start()
                }
            }
        }, 500)
    }

    override fun onStop() {
        super.onStop()
        rv_barrage?.stop()
        // Clears the adapter's traces whenever the screen stops, and onDestroy clears them again.
        adapter?.clearTraces()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.clearTraces()
    }

    override fun isLightStatusBar(): Triple<Boolean, Boolean, Int> {
        // 设置状态栏字体为黑色
        return Triple(true, false, R.color.white)
    }

    override fun addData() {
        // Increments page before the request, so each load asks for the next page, and passes
        // lastDanmuId as the cursor.
        viewModel.getDanmuListNew(++page, pageSize, lastDanmuId, 1)
    }

    private fun showSendDialog() {

        // When the user is not logged in, no send dialog opens; checkLogin shows the login prompt
        // instead.
        if (!checkLogin()) {
            return
        }
        val dialog = SendDanmuFragment()
        dialog.setOnSendListener(object : SendDanmuFragment.OnSendListener {
            override fun onSend(v: View?, content: String, weight: Boolean, anonymous: Boolean, sex: Boolean) {
                // Saves first, then dismisses; dismissal fires the listener below, which restarts
                // the list stopped by the send button.
                saveDanmu(weight, anonymous, sex, content)
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager, "StarSkyActivity")
        dialog.setOnDismissListener {
            rv_barrage.start()

        }

    }

    /**
     * 先登录
     */
    private fun checkLogin(): Boolean {
        if (UserSession.getInstance().isLoggedIn()) {
            return true
        }

        WarmTipDialog().apply {
            arguments = Bundle().apply { putInt("type", WarmTipDialog.TYPE_MORE_FEATURES_LOGIN) }
            show(supportFragmentManager, "WarmTipDialog")
            this.setOnDismissListener {
                // The send button stopped the list, so closing this prompt must restart it.
                rv_barrage.start()

            }
        }
        return false
    }

    // Rebuilt on each saveDanmu call and only read there.
    private lateinit var dto: DietRecordState

    fun saveDanmu(weight: Boolean, anonymous: Boolean, sex: Boolean, content: String) {
        dto = DietRecordState()
        //和当天体重做对比
        if (weight) {
            //获取当天最新体重
            DatabaseManager.getInstance(MainApplication.mContext).queryLatestWeight()?.run {
                //体重目标与 BMI是与初始体重做对比
                val initWeight = UserSession.getInstance().initialWeight ?: this.weight
                // Latest weight minus initial weight, negative for a loss: latest 60 with initial
                // 65 gives -5. With no initial weight the latest weight is used, so the change is
                // 0.
                val goalWeight = this.weight - initWeight
                dto.weightChange = this.weight
                // The bmi field carries the initial weight, not a BMI value.
                dto.bmi = initWeight
                dto.weightGoal = goalWeight
            }
        } else {
            dto.weightChange = null
            dto.weightGoal = null
        }

        if (anonymous) {
            // The anonymous choice is stored in dayCount: 2 for anonymous, 1 for named.
            dto.dayCount = 2
        } else {
            dto.dayCount = 1
        }
        if (sex) {
            //使用步数保存性别数据
            dto.stepCount = UserSession.getInstance().user.sex
            //使用餐数保存年龄

            dto.mealCount = UserSession.getInstance().user.year
        } else {
            // Only stepCount is cleared here; mealCount keeps the value a new DietRecordState
            // gives it.
            dto.stepCount = null
        }
        dto.sortOrder = SignDataManager.getInstance(MainApplication.mContext).recordDays
        dto.pageIndex = UserSession.getInstance().trendMode
        if (dto.weightChange != null) {
            // Progress is only worked out when a weight was attached, because calcProgress needs a
            // non-null value.
            dto.pageSize = UserSession.getInstance().calcProgress(dto.weightChange!!)
        }
        dto.activityLevel = UserSession.getInstance().userId
        dto.remark = content
        // The creation time is stored in whole seconds, not milliseconds.
        dto.createTime = System.currentTimeMillis() / 1000
        viewModel.saveDanmu(dto)
    }

}
