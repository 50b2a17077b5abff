/*
 * Displays a scrolling list of danmu posts under a banner header and lets the signed-in user like,
 * comment on and publish posts. onCreate reads the launch extras, builds the views, then observes
 * the view model's LiveData streams for list loads, deletions, errors, like results and new posts.
 * The list comes either from a fresh view-model load or from DanmuManager's list, rotated so the
 * post matching lastDanmuId comes first. Every observer edits the shared danmuList and then
 * notifies the adapter, whose header view shifts each row by one position. EventBus events keep
 * comment lists in sync and trigger reloads, and needFreshData decides whether leaving the screen
 * posts a play event.
 */
package com.calmedor.weightrecord.ui.danmu

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.mylhyl.circledialog.BaseCircleDialog
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.callback.ConfigDialog
import com.mylhyl.circledialog.params.DialogParams
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.calmedor.weightrecord.ui.adapter.DanmuListAdapter
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventbusIds
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.common.bean.WeekReportItemData
import com.calmedor.weightrecord.component.FastClickUtil
import com.calmedor.weightrecord.db.WeightBaseService
import com.calmedor.weightrecord.ext.DpUtil
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.login.VerifyManager
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.DanmuListViewModel
import com.calmedor.weightrecord.mvvm.logic.model.LikeDto
import com.calmedor.weightrecord.mvvm.logic.model.PostDo
import com.calmedor.weightrecord.repository.DanmuRepository
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.dialog.CommentBottomDialogFragment
import com.calmedor.weightrecord.ui.dialog.GuidePopupWindow
import com.calmedor.weightrecord.ui.dialog.OpenPlayDanmuDialog
import com.calmedor.weightrecord.ui.dialog.SendDanmuFragment
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog
import com.calmedor.weightrecord.ui.helper.ListViewHelper
import com.calmedor.weightrecord.ui.me.SettingManager
import com.calmedor.weightrecord.ui.sign.DanmuManager
import com.calmedor.weightrecord.ui.sign.SignDataManager
import com.calmedor.weightrecord.ui.skin.SkinResourceManager
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.util.GlideUtils
import com.calmedor.weightrecord.util.SpUtil
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import com.yunmai.library.util.DataCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_danmu_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity owns the list state, the dialogs and the EventBus registration, and it must be
 * unregistered in onDestroy to balance the registration in onCreate.
 */
class DanmuListActivity : YmBasicActivity() {

    companion object {
        /**
         * The extras are read back in onCreate under the same keys: needFresh true loads through
         * the view model, while false reuses DanmuManager's list around lastDanmuId.
         */
        fun start(context: Context, lastDanmuId: Long, needAnim: Boolean, needFresh: Boolean) {
            val intent = Intent(context, DanmuListActivity::class.java)
            intent.putExtra("lastDanmuId", lastDanmuId)
            intent.putExtra("needAnim",needAnim)
            intent.putExtra("needFresh",needFresh)
            context.startActivity(intent)
        }
    }

    private var list: ArrayList<WeekReportItemData>? = null
    private var listViewHelper: ListViewHelper<WeekReportItemData>? = null
    private var headView: ViewGroup? = null
    private var banner: Banner<String, DanmuBannerAdapter>? = null
    /**
     * A value of 0 means no post to anchor on, and both refresh paths then keep the incoming
     * order.
     */
    var lastDanmuId: Long = 0
    /**
     * Assigned in showRevocationDialog before any of its click handlers can run, so those handlers
     * can dismiss it through this field.
     */
    lateinit var mDialog: BaseCircleDialog
    var needAnim : Boolean = false
    private lateinit var adapter: DanmuListAdapter
    /**
     * Rebuilt on every saveDanmu call and then handed to the view model.
     */
    private lateinit var dto: PostDo
    var mDateGuidePopupWindow: GuidePopupWindow? = null
    private var position: Int? = 0


    /**
     * Shows a bottom sheet for undoing an existing like: confirming forwards the prepared LikeDto
     * to the model, and its result arrives later through the like LiveData observer.
     */
    private fun showRevocationDialog(userId: Int, state: Int, likeType: Int, danmuId: Long, dto: LikeDto) {

        val list: MutableList<String> = mutableListOf("撤销点赞", "取消");
        mDialog = CircleDialog.Builder()
            .setBodyView(R.layout.danmu_like_dialog) { params ->
                params.dialogView.findViewById<RoundLinearLayout>(R.id.rl_revser).setOnClickListener {
                    // The dto carries the row position, which the like observer uses to find and
                    // redraw the row.
                    getModel().like(userId, state, likeType, danmuId, dto)
                    mDialog.dismiss()
                }
                params.dialogView.findViewById<RoundLinearLayout>(R.id.rl_cancle).setOnClickListener {
                    mDialog.dismiss()
                }
            }.configDialog(object : ConfigDialog {
                override fun onConfig(params: DialogParams) {
                    params.gravity = Gravity.BOTTOM
                    // 15 dp of side padding and a raw 50 at the bottom keep the sheet off the
                    // screen edges.
                    params.mPadding = intArrayOf(
                        DpUtil.dp2px(this@DanmuListActivity, 15).toInt(),
                        0,
                        DpUtil.dp2px(this@DanmuListActivity, 15).toInt(),
                        50
                    )
                }
            }).show(supportFragmentManager)
    }
    


    /**
     * This list is handed to the adapter in initRecyclerView; afterwards the observers change it
     * in place and only call notify methods, never setNewData again.
     */
    private var danmuList: MutableList<DanmuResponse> = mutableListOf()
    private var danmuTempList: MutableList<DanmuResponse> = mutableListOf()


    /**
     * Returns the login state and, when logged out, shows the login tip on whichever activity is
     * on top of the stack, so callers only need to return early on false.
     */
    private fun checkLogin() : Boolean{

        var n = UserSession.getInstance().isLoggedIn

        if (!n) {
            val fragment = WarmTipDialog()
            val bundle = Bundle()
            bundle.putInt("type", WarmTipDialog.TYPE_MORE_FEATURES_LOGIN)
            fragment.arguments = bundle
            fragment.show((ActivityStack.getInstance().getTopActivity() as AppCompatActivity).supportFragmentManager, "WarmTipDialog")
        }
        return n
    }

    /**
     * Returns null when there is no user or no phone number, false when the number is empty, and
     * true otherwise; any value other than true shows the tip.
     */
    private fun checkBindPhone(): Boolean? {

        var n = UserSession.getInstance().user?.phoneNo?.isNotEmpty()

        if (n != true) {
            val fragment = WarmTipDialog()
            val bundle = Bundle()
            bundle.putInt("type", WarmTipDialog.TYPE_REAL_NAME)
            fragment.arguments = bundle
            fragment.show((ActivityStack.getInstance().getTopActivity() as AppCompatActivity).supportFragmentManager, "WarmTipDialog")

            // Starts the phone-binding flow only when the tip dialog reports true through its
            // callback.
            fragment.setAsyncListener(object : DataCallback<Boolean> {
                override fun done(b: Boolean?) {
                    if (b == true) {
                        VerifyManager.with(this@DanmuListActivity).bindPhone()
                    }
                }
            })
        }
        return n
    }


    /**
     * Runs checkName on the io scheduler and delivers to the main thread, but its handlers do
     * nothing, so the result and any error are discarded.
     */
    private fun subscribeData() {
        DanmuRepository().checkName()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<Boolean>() {
                override fun onNext(o: Boolean) {

                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })

    }




    /**
     * The view model is created on the first getModel call and reused for the rest of the
     * activity's life.
     */
    private var modelLazy = lazy { DanmuListViewModel() }
    /**
     * Starts as true, is overwritten by the needFresh extra, and is set back to true by
     * reloadData, so finish only posts a play event for lists that were never reloaded.
     */
    var needFreshData = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_danmu_list)
        // The isRegistered guard avoids the exception EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // The extras must be read before initView, because initRecyclerView uses needAnim and
        // lastDanmuId.
        lastDanmuId = intent.getLongExtra("lastDanmuId",0)
        needAnim = intent.getBooleanExtra("needAnim",false)
        needFreshData = intent.getBooleanExtra("needFresh",true)
        // initView has to run before the observers are attached, because they touch the adapter
        // and the refresh layout that it creates.
        initView()
        // The pair's first value tells the observer whether to end the pull-to-refresh animation,
        // and the second value is the new list contents.
        getModel().getDanmuListLiveData().observe(this, Observer<Pair<Boolean, MutableList<DanmuResponse>>> {
            if (it.first) {
                refreshLayout.finishRefresh()
            }

            // Visibility is decided from the size before the leading-entry removal below.
            if (it.second.size == 0) {
                empty_data.visibility = View.VISIBLE
            } else {
                empty_data.visibility = View.GONE
            }
            run {
                danmuList.clear()
                // A leading entry whose id is zero or negative is dropped before display, and a
                // null id there throws.
                if (it.second.size > 0 && it.second.get(0).id!! <= 0) {
                    it.second.removeAt(0)
                }
                danmuList.addAll(it.second)
                adapter.notifyDataSetChanged()

            }
        })

        // A deleted post is removed by equality only if it is still in the list, and the empty
        // view comes back once the last row goes.
        getModel().getDeleteLiveData().observe(this, Observer<DanmuResponse> {
            if (danmuList.contains(it)) {
                danmuList.remove(it)
                adapter.notifyDataSetChanged()
                if (danmuList.isEmpty()) {
                    empty_data.visibility = View.VISIBLE
                }
            }
        })

        // A failed load ends the refresh animation as unsuccessful and shows the empty view only
        // when the adapter has nothing to display.
        getModel().getErrorLiveData().observe(this, Observer<Boolean> {
            if (it) {
                refreshLayout.finishRefresh(false)
                if (adapter.data.isEmpty()) {
                    empty_data.visibility = View.VISIBLE
                }
            }
        })

        // The pair holds the danmu id and the LikeDto sent with the request; state 0 adds a like
        // of dto.type, and any other state removes one.
        getModel().getLikeLiveData().observe(this, Observer<Pair<Long, LikeDto>> {

            // The dto holds the data index, without the header offset.
            val response: DanmuResponse = danmuList[it.second.position!!]
            // A new like sets likeStatus to 1 and increases both the total count and the summary
            // for that type, creating the summary with count 1 if none exists.
            if (it.second.state == 0) {
                val likeSummary = DanmuResponse.LikeSummary().apply {
                    danmuId = it.first
                    likeCount = 1
                    likeType = it.second.type
                    weightChange = 0
                    percent = (0.0).toFloat()
                }
                response.likeStatus = 1
                response.likeType = it.second.type
                // If likeCount is null it stays null, because plus is only applied through the
                // safe call.
                response.likeCount = response.likeCount?.plus(1)
                var isExisted = false
                // Every summary matching the type is increased, and isExisted records whether any
                // matched.
                for (item in response.likeSummaries) {
                    if (item.likeType == it.second.type) {
                        item.likeCount = item.likeCount?.plus(1)
                        isExisted = true
                    }
                }
                if (!isExisted) {
                    (response.likeSummaries as ArrayList<DanmuResponse.LikeSummary>).add(likeSummary)
                }
            } else {
                // Revoking sets likeStatus to 2 and clears likeType; a summary whose count is
                // exactly 1 is removed, and otherwise its count drops by one. For example, counts
                // 3 and 1 for the type become 2 or are deleted.
                response.likeStatus=2
                response.likeType=null
                var likeSum = response.likeSummaries.iterator()
                while (likeSum.hasNext()){
                    var ite = likeSum.next()
                    if (ite.likeType == it.second.type){
                        response.likeCount = response.likeCount?.minus(1)
                        // The iterator's remove is used so that deleting during the loop does not
                        // throw a ConcurrentModificationException.
                        if (ite.likeCount!! == 1){
                            likeSum.remove()
                        }else{
                            ite.likeCount = ite.likeCount!! - 1
                        }
                    }
                }
            }

            // Summaries are kept in descending count order, so after a like changes the counts,
            // the most-used type leads again.
            response.likeSummaries.sortWith { o1, o2 -> compareValues(o2.likeCount, o1.likeCount) }

            // The +1 skips the header view, which occupies adapter position 0.
            adapter.notifyItemChanged(it.second.position!! + 1)
        })


        // A post the model confirms is added locally at the top instead of reloading the whole
        // list.
        getModel().getPostLiveData().observe(this, Observer<PostDo> {
            addItem(it)
        })

        // The first load runs only after all observers are attached, and the guide check comes
        // after the views exist.
        refresh()
        checkGuide()
    }

    /**
     * Shows the one-time send guide anchored on the floating button, unless the SpUtil flag set by
     * the button's click handler is already stored.
     */
    private fun checkGuide() {
        if (floating_btn == null) {
            return
        }
        // Posting to the view defers showing the popup until after layout, so it can be anchored;
        // the null checks cover views that are gone by then.
        floating_btn.post {
            if (floating_btn == null) {
                return@post
            }
            // The key must match the one written in the floating button's click handler, or the
            // guide would keep reappearing.
            if (!(SpUtil.getBoolean(
                    "KEY_DANMU_GUIDE_DANMU_SEND"
                ))
            ) {
                mDateGuidePopupWindow =
                    GuidePopupWindow(
                        MainApplication.mContext,
                        1022
                    )
                mDateGuidePopupWindow!!.setDismissOutside(false)
                mDateGuidePopupWindow!!.showGuide(floating_btn)
                mDateGuidePopupWindow!!.setOnDismissListener { }
            }
        }
    }

    /**
     * Chooses the data source from needFreshData: DanmuManager's list rotated around lastDanmuId,
     * or a fresh view-model load.
     */
    private fun refresh() {
        // For list [a, b, X, c] with lastDanmuId equal to X's id, the loop copies a and b and
        // stops with index 2, and subList(2, 4) is then put in front, giving [X, c, a, b].
        if (!needFreshData){
            DanmuManager.getInstance(this).loadDanmuList(lastDanmuId
            ) { it ->
                val newData = arrayListOf<DanmuResponse>()
                val tempList = it
                if (tempList != null && lastDanmuId != 0L) {
                    var index = 0
                    var found = false
                    for (item in tempList) {
                        // Items with a null id never match, so they are copied as if they came
                        // before the anchor.
                        if (item.id == null || item.id != lastDanmuId) {
                            newData.add(item)
                            index++
                        } else {
                            found = true
                            break
                        }
                    }
                    // 未找到上次的弹幕时保持原顺序
                    if (!found) {
                        index = -1
                    }
                    // If no item matched, the loop has already copied everything in order, and
                    // index -1 skips the prepend.
                    if (index >= 0) {
                        newData.addAll(0, tempList.subList(index, tempList.size))
                    }
                } else if (tempList != null) {
                    newData.addAll(tempList)
                }


                // postValue can be called from any thread, and the true value makes the observer
                // end the refresh animation.
                getModel().getDanmuListLiveData().postValue((true to newData))
            }
        }else {
            // The arguments true, the user id and 2 are the same ones reloadData passes.
            getModel().loadDanmuList(true, UserSession.getInstance().userId, 2)
        }
    }

    /**
     * Builds the header view that the adapter places above every row, which is why row positions
     * are shifted by one elsewhere.
     */
    private fun initBanner() {
        val list = listOf("", "")
        // The header is inflated without a parent; the adapter attaches it when addHeaderView
        // runs.
        headView = LayoutInflater.from(this).inflate(R.layout.danmu_head_layout, null, false) as ViewGroup
        headView?.findViewById<TextView>(R.id.tv_tab_hot)?.setTextColor(SkinResourceManager.skinManager.skinFormId.skinColor)
        banner = headView?.findViewById(R.id.banner)
        banner?.addBannerLifecycleObserver(this)?.setAdapter(
            DanmuBannerAdapter(
                list
            )
        )?.setIndicator(CircleIndicator(this))


    }

    /**
     * Applies the same rotation around lastDanmuId as refresh(), then rebuilds the adapter by
     * calling initRecyclerView.
     */
    private fun getData() {
        DanmuManager.getInstance(this).loadDanmuList(lastDanmuId
        ) { it ->
            val newData = arrayListOf<DanmuResponse>()
            val tempList = it
            if (tempList != null && lastDanmuId != 0L) {
                var index = 0
                var found = false
                for (item in tempList) {
                    if (item.id == null || item.id != lastDanmuId) {
                        newData.add(item)
                        index++
                    } else {
                        found = true
                        break
                    }
                }
                // 未找到上次的弹幕时保持原顺序
                if (!found) {
                    index = -1
                }
                if (index >= 0) {
                    newData.addAll(0, tempList.subList(index, tempList.size))
                }
            } else if (tempList != null) {
                newData.addAll(tempList)
            }
            initRecyclerView()
        }
    }

    /**
     * Each call creates a new adapter and sets up its header, listeners and refresh handler again,
     * so anything attached to the previous adapter is dropped.
     */
    private fun initRecyclerView() {
        adapter = DanmuListAdapter()

        danmu_rv.layoutManager = LinearLayoutManager(this)
        adapter!!.apply {
            addHeaderView(headView)
            bindToRecyclerView(danmu_rv)
            // The header must be added before data is bound so that rows start at adapter position
            // 1.
            setNewData(danmuList)
            if (needAnim)
            setAnimDanmuId(lastDanmuId)
            // The listener is set on the activity's refreshLayout; the lambda parameter with the
            // same name shadows it inside onRefresh.
            refreshLayout.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    reloadData()
                    // With SmartRefreshLayout this ends the refresh after 500 ms as successful,
                    // without marking the list as having no more data.
                    refreshLayout.finishRefresh(500,true,false)
                }
            })

            // FastClickUtil blocks repeated taps on the same view id; the adapter's position is a
            // data index, so the +1 in the dismiss handler redraws the correct row.
            setOnItemClickListener { adapter, view, position ->
                if (!FastClickUtil.canClick(view.id)) {
                    return@setOnItemClickListener
                }
                var fragment =
                    CommentBottomDialogFragment()
                fragment.setDanmuData(danmuList.get(position))
                fragment.setOnDismissListener(
                    DialogInterface.OnDismissListener {
                        adapter.notifyItemChanged(position + 1)
                    }
                )
                fragment.show(supportFragmentManager, "DanmuListActivity")

            }
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.iv_danmu_list_edit -> {
                        showInputComment(danmuList.get(position))
                    }
                    // Tapping the name or avatar downloads the avatar image through GlideUtils.
                    com.xindear.lite.R.id.tv_name,R.id.imageView -> {
                        GlideUtils.downLoadImage(
                            this@DanmuListActivity,
                            danmuList.get(position).avatar
                        )
                    }
                    // Liking needs a login: an existing like (likeStatus 1) opens the undo sheet
                    // with state 1, and otherwise the emoji picker sends state 0 with the chosen
                    // type.
                    com.xindear.lite.R.id.iv_like -> {
                        if (!checkLogin()) {
                            return@setOnItemChildClickListener
                        }

                        // The value is reassigned before either branch uses it, so the initial 1
                        // only matters inside the undo branch.
                        var state = 1//0=喜欢 1=撤销
                        val d = danmuList[position]

                        // d.likeType!! and d.id!! throw if the post is marked liked but lacks
                        // either value.
                        if (d.likeStatus != null && d.likeStatus == 1) {
                            state = 1
                            val dto = LikeDto().apply {
                                this.state = state
                                this.type = d.likeType
                                this.position = position
                            }
                            showRevocationDialog(
                                UserSession.getInstance().userId,
                                state,
                                d.likeType!!,
                                d.id!!, dto
                            )

                        } else {
                            // The emoji picker is anchored on the like icon inside the tapped row,
                            // and the picked index becomes the like type.
                            EmojiPop(this@DanmuListActivity, object : EmojiPop.OnEmojiClickListener {
                                override fun onEmojiClick(view: View, i: Int) {
                                    state = 0
                                    val dto = LikeDto().apply {
                                        this.state = state
                                        this.type = i
                                        this.position = position
                                    }
                                    getModel().like(
                                        UserSession.getInstance().userId, state, i,
                                        d.id!!,
                                        dto
                                    )
                                }
                            }).showPopupWindow(view.findViewById<View>(com.xindear.lite.R.id.iv_like))
                        }


                    }
                    // Opens the same comment sheet as a row tap, but with setCurrentIndex(1).
                    R.id.linearLayout -> {
                        var fragment =
                            CommentBottomDialogFragment()
                        fragment.setDanmuData(danmuList.get(position))
                        fragment.setCurrentIndex(1)
                        fragment.setOnDismissListener(
                            DialogInterface.OnDismissListener {
                                adapter.notifyItemChanged(position + 1)
                            }
                        )
                        fragment.show(supportFragmentManager, "DanmuListActivity")

                    }
                }

            }
        }

    }

    /**
     * The touch listener below returns false without consuming events, so the RecyclerView still
     * scrolls and handles clicks normally.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        settting_button.setColorFilter(SkinResourceManager.skinManager.skinFormId.skinColor)
        floating_btn.backgroundTintList = ColorStateList.valueOf(SkinResourceManager.skinManager.skinFormId.skinColor)
        initBanner()
        initRecyclerView()
        // Tapping the button dismisses a visible guide and stores the flag, so checkGuide skips it
        // next time; the login check comes after that, so the guide closes even for logged-out
        // users.
        floating_btn.setOnClickListener {
            if (mDateGuidePopupWindow != null) {
                if (mDateGuidePopupWindow!!.isShowing) {
                    mDateGuidePopupWindow!!.dismiss()
                    SpUtil.putBoolean(
                        "KEY_DANMU_GUIDE_DANMU_SEND", true
                    )
                }
            }
            if (!checkLogin()) {
                return@setOnClickListener
            }

                // A new send dialog is created for each tap, replacing the one stored in the
                // field.
                postDialogFragment = SendDanmuFragment()
                postDialogFragment.setOnSendListener(object :
                    SendDanmuFragment.OnSendListener {
                    override fun onSend(
                        view: View?,
                        content: String,
                        isShare: Boolean,
                        isShareWeight: Boolean,
                        isShareFood: Boolean
                    ) {
                        // The three flags are passed by position into saveDanmu's weight,
                        // anonymous and sex parameters.
                        saveDanmu(isShare, isShareWeight, isShareFood, content)
                        postDialogFragment.dismiss()
                    }

                })
                postDialogFragment.show(supportFragmentManager, "DanmuListActivity")

        }
        // Neither branch of the when has any effect.
        danmu_rv.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                }


            }
            return@setOnTouchListener false
        }


    }

    /**
     * Starts as an instance that is never shown; the floating button's click handler replaces it
     * before each show.
     */
    private var postDialogFragment: SendDanmuFragment = SendDanmuFragment()




    /**
     * Pull-to-refresh reloads through the view model and posts STATUS_RELOAD so that other
     * subscribers can react.
     */
    private fun reloadData() {
        getModel().loadDanmuList(true, UserSession.getInstance().userId, 2)
        EventBus.getDefault().post(EventbusIds.OnDanmuStatusEvent(EventbusIds.OnDanmuStatusEvent.STATUS_RELOAD))
        // Once a reload has happened, finish no longer posts STATUS_PLAY, and refresh() takes the
        // view-model path.
        needFreshData = true
    }

    /**
     * If the danmu setting equals 1, this posts the play event and closes at once; otherwise it
     * asks first and does the same only when the dialog returns true.
     */
    private fun showPlayDanmuDialog() {
        if (SettingManager.getInstance().localSetting.isOpenDanmu == 1) {
            EventBus.getDefault().post(EventbusIds.OnDanmuStatusEvent(EventbusIds.OnDanmuStatusEvent.STATUS_PLAY))
            this.finish()
        } else {
            OpenPlayDanmuDialog(this, DanmuManager.getInstance(this).getStatus(), object : DataCallback<Boolean> {
                override fun done(b: Boolean?) {
                    if (b == true) {
                        EventBus.getDefault().post(EventbusIds.OnDanmuStatusEvent(EventbusIds.OnDanmuStatusEvent.STATUS_PLAY))
                        this@DanmuListActivity.finish()
                    }
                }

            }).show()
        }
    }


    /**
     * Builds a display row from the posted dto and the session user, then inserts it at the top;
     * the user!! calls throw if the session has no user.
     */
    fun addItem(dto: PostDo) {
        val response = DanmuResponse().apply {
            year = UserSession.getInstance().user!!.year
            userid = UserSession.getInstance().user!!.userId
            weightChange = dto.weightChange
            targetType = dto.targetType
            recordDay = dto.recordDay
            weight = dto.weight
            text = dto.text
            sex = dto.sex
            createTime = dto.createTime?.toInt()
            likeCount = 0
            likeStatus = 2
            id = dto.id
            anonymous = dto.anonymous
            // anonymous 1 gets a fixed nickname and no avatar, so a row with anonymous 1 is shown
            // without the user's social name or avatar.
            if (anonymous == 1) {
                nickName = "匿名用户"
            } else {
                nickName = UserSession.getInstance().user!!.socialName
                avatar = UserSession.getInstance().user!!.socialAvatar
            }
        }
        // The row is inserted at index 0, and scrolling to adapter position 0 brings the header
        // and the new first row into view.
        danmuList.add(0, response)
        adapter.notifyDataSetChanged()
        danmu_rv.scrollToPosition(0)
    }


    /**
     * When the list came without a fresh load, leaving the screen posts STATUS_PLAY.
     */
    override fun finish() {
        super.finish()
        if (!needFreshData){
            EventBus.getDefault().post(EventbusIds.OnDanmuStatusEvent(EventbusIds.OnDanmuStatusEvent.STATUS_PLAY))
        }
    }

    /**
     * 保存吐槽
     *
     */
    fun saveDanmu(weight: Boolean, anonymous: Boolean, sex: Boolean, content: String) {

        // A new PostDo is built for each call; the result comes back through the post LiveData
        // observer, which calls addItem.
        dto = PostDo()

        //分享体重
        if (weight) {
            //至少两条记录时计算体重变化
            val weightCharts = WeightBaseService.getInstance(MainApplication.mContext).latestWeightCharts
            // The change is the first entry minus the second, for example 60.5 and 61.0 give -0.5;
            // with fewer than two records both fields stay at whatever PostDo sets by default.
            if (weightCharts.size > 1) {
                val differWeight =
                    weightCharts[0].weight - weightCharts[1].weight
                dto.apply {
                    this.weight = weightCharts[0].weight
                    weightChange = differWeight
                }
            }
        } else {
            dto.apply {
                this.weight = null
                weightChange = null
            }
        }
        // A false anonymous flag maps to 1, and addItem treats 1 as anonymous; a true flag maps to
        // 2.
        if (!anonymous) {
            dto.apply {
                this.anonymous = 1
            }
        } else {
            dto.apply {
                this.anonymous = 2
            }
        }
        // The user's sex is shared only when the flag is set; the user!! call throws without a
        // session user.
        if (sex) {
            dto.apply {
                this.sex = UserSession.getInstance().user!!.sex
            }
        } else {
            dto.apply {
                this.sex = null
            }
        }

        // The record-day count comes from SignDataManager, and the target type and user id come
        // from the session.
        val statu = SignDataManager.getInstance(MainApplication.mContext)
        dto.apply {
            recordDay = statu.recordDays
            targetType = UserSession.getInstance().targetType
            userId = UserSession.getInstance().userId
            text = content
            // The time is stored in seconds, and addItem narrows it to Int for display.
            createTime = System.currentTimeMillis() /1000
        }

        // Sending is left to the view model; the list changes only when its post LiveData emits.
        getModel().postDanmu(dto)
    }


    /**
     * 底部评论
     */
    private fun showInputComment(danmuResponse: DanmuResponse) {
        // The popup is created with the application context rather than this activity.
        CommentInputPop(MainApplication.mContext, danmuResponse, null)
            .setAdjustInputMethod(true)
            .showPopupWindow()
    }


    /**
     * Updates the comment list of the first post whose id matches the event, adding the comment at
     * the top or removing it, and does nothing if no post matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDanmuCommentEvent(event: EventbusIds.OnDanmuCommentEvent) {
        // The handler already runs on the main thread, so this Runnable is only queued behind
        // other work on the UI thread.
        ActivityStack.getInstance().runOnUiThread (Runnable {
            kotlin.run breaking@ {
                danmuList.forEach {
                    if (it.id == event.danmuId) {
                        val comment = event.comment
                        if (it.getComments() == null) {
                            it.setComments(mutableListOf())
                        }
                        // A null comment list is replaced by an empty one first, so the !! calls
                        // below cannot throw.
                        if (event.isDelete){
                            it.getComments()!!.remove(comment)
                        }else{
                            it.getComments()!!.add(0, comment)
                        }
                        adapter.notifyDataSetChanged()
                        // The labelled return leaves the run block, which stops the forEach at the
                        // first match.
                        return@breaking
                    }
                }
            }
        })
    }

    /**
     * Any data-change event reloads through refresh(), and the current needFreshData value decides
     * the source.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDanmuDataChangeEvent(event: EventbusIds.OnDanmuDataChangeEvent) {
        refresh()
    }

    /**
     * Every caller in this file goes through here, so all observers and requests share one view
     * model.
     */
    internal fun getModel(): DanmuListViewModel {
        return modelLazy.value
    }

    /**
     * Unregistering balances the registration in onCreate, so no events reach this activity after
     * it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * The setting-layout button opens MyCommentedActivity, but only for logged-in users.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            com.xindear.lite.R.id.setting_layout -> {
                if (!checkLogin()) {
                    return
                }
                com.calmedor.weightrecord.ui.danmu.activity.MyCommentedActivity.start(
                    this
                )
            }
        }

    }

    /**
     * Feeds the header banner; initBanner gives it two empty strings, so it shows two pages of the
     * item_banner layout.
     */
    inner class DanmuBannerAdapter(datas: List<String>?) :
        BannerAdapter<String, DanmuBannerViewHolder>(datas) {

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): DanmuBannerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
            return DanmuBannerViewHolder(
                view
            )
        }

        /**
         * Nothing is bound, so every page shows the layout exactly as inflated.
         */
        override fun onBindView(holder: DanmuBannerViewHolder?, data: String?, position: Int, size: Int) {
        }


    }

    /**
     * Only holds the inflated banner page view; no fields are looked up.
     */
    inner class DanmuBannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }


}
