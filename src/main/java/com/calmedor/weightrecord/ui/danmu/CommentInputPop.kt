/*
 * A bottom-sheet popup that collects a comment or reply for a danmu post, keeps a per-post draft
 * of what is typed, and submits it through DanmuListViewModel. A submission goes submitComment,
 * then the login check, then the phone-bound check, then the nickname check, and finally
 * sendComment, which calls viewModel.comment. The result comes back through
 * viewModel.commentResult, which initView observes. On success the observer updates the shared
 * danmu object, posts an EventBus event, clears the input and dismisses the popup. The text
 * watcher and loadDraft share one JSON list of CommentSaveBean entries in CommentDraftStore, keyed
 * by the post id as a string.
 */
package com.calmedor.weightrecord.ui.danmu

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.alibaba.fastjson.JSON
import com.umeng.airec.RecAgent
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.common.http.HttpResponse
import com.calmedor.weightrecord.component.DensityUtils
import com.calmedor.weightrecord.component.EventTracker
import com.calmedor.weightrecord.db.CommentDraftStore
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.db.UserPrefs
import com.calmedor.weightrecord.diet.UserRepository
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.login.VerifyManager
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.DanmuListViewModel
import com.calmedor.weightrecord.mvvm.logic.model.CommentSaveBean
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.dialog.CommonWarmTipDialog
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.KeyboardUtil
import com.calmedor.weightrecord.util.MmkvHelper
import com.yunmai.library.util.ToastUtil

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow

/**
 * Popup that holds the input row and send button; both constructors store the target post before
 * initView runs, because initView reads danmu and danmuComment.
 */
class CommentInputPop : BasePopupWindow {
    /**
     * Picks which of the two fixed tracking codes sendComment reports for a top-level comment;
     * only the Fragment constructor can set it to false.
     */
    var isDetail = true

    lateinit var viewModel: DanmuListViewModel

    lateinit var rlBottomInput: RelativeLayout
    lateinit var input: EditText
    lateinit var sendBtn: ImageView

    var danmu: DanmuResponse? = null
    /**
     * When non-null, the comment is sent as a reply to this comment, using its id and userId, and
     * the hint shows its userName.
     */
    var danmuComment: DanmuResponse.Comment? = null

    constructor(context: Context, danmu: DanmuResponse, comment: DanmuResponse.Comment?) : super(context) {
        this.danmu = danmu
        this.danmuComment = comment

        initView(contentView)
    }

    constructor(context: Fragment, danmu: DanmuResponse, comment: DanmuResponse.Comment?, isDetail: Boolean) : super(context) {
        this.danmu = danmu
        this.danmuComment = comment
        this.isDetail = isDetail

        initView(contentView)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_danmu_comment)
    }

    /**
     * Wires up the views, the draft and the result observer; the constructors call it once, after
     * the base class has created contentView.
     */
    fun initView(contentView: View) {
        setBackgroundColor(0x33000000)
        viewModel = DanmuListViewModel()

        rlBottomInput = contentView.findViewById(R.id.rl_bottom_input)
        input = contentView.findViewById(R.id.input)
        sendBtn = contentView.findViewById(R.id.send_btn)

        // Tints the send icon with the current skin colour.
        sendBtn.setColorFilter(SkinManager.getInstance(context).currentSkin.skinColor)

        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submitComment()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // The watcher is attached before loadDraft, so a restored draft passes through
        // afterTextChanged and is saved back with the same text.
        input.addTextChangedListener(CommentTextWatcher())

        loadDraft()

        DensityUtils.setupEditText(input)
        sendBtn.setOnClickListener {
            submitComment()
        }

        // Forces the button disabled even when the restored draft just enabled it; showPopupWindow
        // sets the real state from the text each time the popup is shown.
        sendBtn.alpha = 0.7f
        sendBtn.isClickable = false

        if (danmuComment != null) {
            input.hint = "回复 @" + danmuComment!!.userName
        } else {
            input.hint = "来个友善的评论，鼓励下楼主吧..."
        }

        // The result observer is registered only when the context is a LifecycleOwner; otherwise
        // commentResult is never observed here.
        if (context is LifecycleOwner) {
            viewModel.commentResult.observe(context as LifecycleOwner, Observer {
                (it as Pair<*, *>).run {
                    if (context != null) {
                        // The emission is treated as a Pair whose second element is an
                        // HttpResponse; a non-zero result code shows the server message as a
                        // toast, and the popup stays open with its text.
                        if (second != null && (second as HttpResponse<*>).result.code != 0) {
                            ToastUtil.showToast((second as HttpResponse<*>).result.msg, context)
                            return@Observer
                        } else {
                            (ActivityStack.getInstance().currentActivity as YmBasicActivity).run {
                                if (!isFinishing) {
                                    hideLoadDialog()
                                }
                            }
                            val result = second as HttpResponse<*>?
                            val commentResult = result!!.data as DanmuResponse.Comment
                            // Stamps the returned comment with the replied-to user name and a
                            // creation time in whole seconds, e.g. 1700000000123 ms becomes
                            // 1700000000.
                            commentResult.apply {
                                replyUserName = (danmuComment?.userName)
                                createTime = (System.currentTimeMillis() / 1000).toInt()
                            }
                            // A null count becomes 1; otherwise it goes up by one, e.g. 4 becomes
                            // 5. The same danmu object is changed in place, so other holders of it
                            // see the new count.
                            if (danmu?.commentCount == null) {
                                danmu?.commentCount = 1
                            } else {
                                danmu?.commentCount = danmu?.commentCount?.plus(1)
                            }
                            danmu?.commentStatus = 1

                            // Listeners learn of the new comment through the post id and the
                            // returned comment; the input is then cleared, which also drops this
                            // post's draft through the text watcher.
                            EventBus.getDefault().post(EventModels.DanmuCommentEvent(danmu?.id!!, (second as HttpResponse<*>?)!!.data as DanmuResponse.Comment))
                            input.setText("")
                            dismiss()

                            // 点评论的是自己的帖子的话，走一个弹窗引导一下
                            val ifMe = danmu?.userid == UserSession.getInstance().userId
                            val ifAnonymous = danmu?.anonymous == 1
                            // For the author's own anonymous post, the tip is shown at most once,
                            // guarded by an MMKV flag, and the observer returns before the
                            // social-binding tip below.
                            if (ifMe) {
                                if (ifAnonymous) {
                                    if (!MmkvHelper.getBoolean("KEY_DANMU_COMMENT_ME")) {
                                        val dialog = CommonWarmTipDialog()
                                        dialog.setMessage("匿名碎碎念，仅楼主可以以匿名身份回复评论")
                                        dialog.setConfirmText(context.getString(R.string.warm_tips_dialog_i_konw))
                                                .setContentGravity(0)
                                        val currentActivity = ActivityStack.getInstance().currentActivity as AppCompatActivity
                                        if (!currentActivity.isFinishing) {
                                            dialog.show(currentActivity.supportFragmentManager, "CommonWarmTipDialog")
                                        }
                                        MmkvHelper.putBoolean("KEY_DANMU_COMMENT_ME", true)
                                    }
                                    return@Observer
                                }
                            }

                            // Users without a bound social account get a one-time notice that
                            // comments show their social avatar and nickname; the MMKV flag is set
                            // even when the activity is finishing and the dialog is skipped.
                            if (!UserPrefs.isSocialBound()) {
                                if (!MmkvHelper.getBoolean("KEY_DANMU_COMMENT_FIRST")) {
                                    val dialog = CommonWarmTipDialog()
                                    dialog.setMessage("为了营造绿色的社区氛围，不支持匿名发表评论（本人的社交头像和昵称将被显示）")
                                    dialog.setConfirmText(context.getString(R.string.warm_tips_dialog_i_konw))
                                            .setContentGravity(0)
                                    val currentActivity = ActivityStack.getInstance().currentActivity as AppCompatActivity
                                    if (!currentActivity.isFinishing) {
                                        dialog.show(currentActivity.supportFragmentManager, "CommonWarmTipDialog")
                                    }
                                    MmkvHelper.putBoolean("KEY_DANMU_COMMENT_FIRST", true)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onCreateShowAnimation(): Animation? {
        return null
    }

    /**
     * Toggling the soft input while it is shown closes the keyboard before the popup goes away.
     */
    override fun onDismiss() {
        if (KeyboardUtil.isKeyboardShown(context)) {
            toggleKeyboard(input)
        }
        super.onDismiss()
    }

    /**
     * Enables the send button only when the input holds text, e.g. a restored draft, at 1f alpha;
     * an empty input gives the dimmed 0.7f, unclickable state.
     */
    override fun showPopupWindow() {
        super.showPopupWindow()
        if (TextUtils.isEmpty(input.text.toString())) {
            sendBtn.alpha = 0.7f
            sendBtn.isClickable = false
        } else {
            sendBtn.alpha = 1f
            sendBtn.isClickable = true
        }
    }

    /**
     * 检测是否已绑定手机
     * @return 是否已绑定
     */
    private fun checkPhoneBound(): Boolean? {
        // Stays null when there is no user or no phoneNo, becomes false for an empty phone number,
        // and true otherwise.
        var isBindMobile: Boolean? = null
        val user: UserBaseModel? = UserSession.getInstance().user
        if (user != null) {
            val phoneNo = user.phoneNo
            if (phoneNo != null) {
                isBindMobile = phoneNo.isNotEmpty()
            }
        }

        // Anything but true, null included, shows the bind dialog and leaves the caller to stop
        // the submit.
        if (isBindMobile != true) {
            val dialog = WarmTipDialog()
            val bundle = Bundle()
            bundle.putInt("type", WarmTipDialog.TYPE_REAL_NAME) // 24代表绑定手机
            dialog.arguments = bundle
            val currentActivity = ActivityStack.getInstance().currentActivity as AppCompatActivity
            dialog.show(currentActivity.supportFragmentManager, "WarmTipDialog")
            // The verify flow starts only if the dialog reports a positive choice.
            dialog.setAsyncListener { aBoolean ->
                if (aBoolean) {
                    VerifyManager.getInstance(context).startBindVerify()
                }
            }
        }

        return isBindMobile
    }

    /**
     * 检测是否已登录
     * @return 是否已登录
     */
    private fun checkLogin(): Boolean {
        val userSession = UserSession.getInstance()
        // When not logged in, a login prompt dialog is shown on the current activity and false is
        // returned.
        val isLogin = userSession.isLoggedIn()
        if (!isLogin) {
            val dialog = WarmTipDialog()
            val bundle = Bundle()
            bundle.putInt("type", WarmTipDialog.TYPE_MORE_FEATURES_LOGIN) //23代表登录
            dialog.arguments = bundle
            val currentActivity = ActivityStack.getInstance().currentActivity as AppCompatActivity
            dialog.show(currentActivity.supportFragmentManager, "WarmTipDialog")
        }
        return isLogin
    }

    // 校验昵称，通过后发送评论
    private fun checkNickname() {
        // syncSocialName runs on the io scheduler and reports on the main thread; any onNext value
        // sends the comment, and an error means the nickname is rejected.
        val repository = UserRepository()
        repository.syncSocialName()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object :
                        io.reactivex.observers.DisposableObserver<Boolean>() {
                    override fun onNext(t: Boolean) {
                        sendComment()
                    }

                    // Offers a button that opens BusinessCardActivity to edit the nickname, shown
                    // only if the current activity is not finishing.
                    override fun onError(e: Throwable) {
                        val tipDialog = CommonWarmTipDialog()
                        tipDialog.setMessage("昵称不符合社区命名规范，请修改昵称")
                        tipDialog.setConfirmButton("去修改") {
                            BusinessCardActivity.start(context!!)
                            tipDialog.dismiss()
                        }.setContentGravity(0)

                        val activity = ActivityStack.getInstance().currentActivity as AppCompatActivity
                        if (!activity.isFinishing) {
                            tipDialog.show(activity.supportFragmentManager, "CommonWarmTipDialog")
                        }
                    }

                    override fun onComplete() {

                    }
                })
    }

    private fun toggleKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles rather than hides, so it only closes the keyboard when it is called while the
        // keyboard is open, as onDismiss does.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    private fun sendComment() {
        // Both reply fields stay null for a top-level comment and are filled from danmuComment for
        // a reply.
        var replayId: String? = null
        var replayUserId: String? = null
        if (danmuComment != null) {
            replayId = danmuComment!!.id.toString()
            replayUserId = danmuComment!!.userId.toString()
        }
        // Sends the trimmed text; the outcome arrives later through commentResult, not as a return
        // value.
        viewModel.comment(0, UserSession.getInstance().userId.toString(), danmu?.id!!.toString(), input.text.toString().trim(), replayId, replayUserId)

        // Behaviour tracking is reported only for top-level comments on a post that carries a
        // trace, with a code chosen by isDetail.
        if (danmu != null && danmuComment == null) {
            if (danmu!!.umengTrace != null) {
                if (isDetail) {
                    EventTracker.trackBehavior(MainApplication.mContext, danmu!!.umengTrace, RecAgent.BHV_EVT_TYPE.comment, 103)
                } else {
                    EventTracker.trackBehavior(MainApplication.mContext, danmu!!.umengTrace, RecAgent.BHV_EVT_TYPE.comment, 101)
                }
            }
        }
    }

    /**
     * Restores this post's draft into the input, and deletes it instead once it is older than a
     * day.
     */
    private fun loadDraft() {
        val s = CommentDraftStore.getDrafts()
        val results = arrayListOf<CommentSaveBean>()
        if (!TextUtils.isEmpty(s)) {
            val result = JSON.parseArray(s, CommentSaveBean::class.java) as ArrayList<CommentSaveBean>
            val iterator = result.iterator()
            while (iterator.hasNext()) {
                val model = iterator.next()
                // The match uses the post id as a string, the same key the text watcher writes.
                if (model.id == (danmu?.id).toString()) {
                    // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; older drafts are removed and
                    // the list is saved back at once.
                    if (System.currentTimeMillis() - model.time!! > 24 * 60 * 60 * 1000) {
                        iterator.remove()
                        CommentDraftStore.saveDrafts(JSON.toJSONString(result))
                    } else {
                        input.setText(model.content)
                    }
                }
            }
        }
    }

    /**
     * Runs the checks in order: an empty trimmed text shows a toast, then login, then the phone
     * binding; each failure shows its own dialog and stops here.
     */
    private fun submitComment() {
        if (TextUtils.isEmpty(input.text.toString().trim())) {
            ToastUtil.showToast("评论内容不能为空", context)
            return
        }

        if (!checkLogin()) return

        //判断是否已绑定手机
        val isBindMobile = checkPhoneBound()
        if (isBindMobile != true) {
            return
        }

        checkNickname()
    }

    /**
     * Limits the input to 140 characters and mirrors every edit into the draft list.
     */
    inner class CommentTextWatcher : TextWatcher {
        var inputStart = 0
        var inputCount = 0

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * Records where the latest edit began and how many characters it inserted, so
         * afterTextChanged can cut back inside that insertion.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            inputStart = start
            inputCount = count
        }

        override fun afterTextChanged(editable: Editable?) {
            val count = editable!!.length
            // Over 140 characters, the excess is cut from the end of the inserted text, e.g.
            // pasting 5 characters at index 10 into 138 gives 143, so selEnd is 10 + 5 - 3 = 12
            // and characters 12 to 15 are deleted.
            if (count > 140) {
                Toast.makeText(context, "最多输入140字", Toast.LENGTH_SHORT).show()
                val selEndIndex = inputStart + inputCount - (count - 140)
                editable.delete(selEndIndex, selEndIndex + count - 140)
            }

            // Same enabled rule as showPopupWindow, applied on every edit.
            if (editable.toString().isEmpty()) {
                sendBtn.alpha = 0.7f
                sendBtn.isClickable = false
            } else {
                sendBtn.alpha = 1f
                sendBtn.isClickable = true
            }

            //草稿箱
            val s = CommentDraftStore.getDrafts()
            // The stored list is read fresh on every edit, so the watcher and loadDraft work on
            // the same saved data.
            var results: ArrayList<CommentSaveBean> = arrayListOf()
            if (!TextUtils.isEmpty(s)) {
                results = JSON.parseArray(s, CommentSaveBean::class.java) as ArrayList<CommentSaveBean>
            }
            // With more than 10 drafts stored, the list is sorted by time and the oldest entry is
            // dropped before this edit is applied, e.g. 11 stored becomes 10.
            if (results.size > 10) {
                if (results.size > 1) {
                    results.sortWith(compareBy<CommentSaveBean> { it.time })
                }
                results.removeAt(0)
            }
            run {
                // When this post already has a draft, its content is updated, or the entry is
                // removed if the trimmed text is empty; the list is saved and the method returns.
                results.forEachIndexed { index, resultModel ->
                    if (resultModel.id == (danmu?.id).toString()) {
                        if (!TextUtils.isEmpty(editable.toString().trim())) {
                            resultModel.content = editable.toString()
                        } else {
                            // The return straight after the save ends the loop, so no later index
                            // is visited once this entry has been removed.
                            results.removeAt(index)
                        }
                        CommentDraftStore.saveDrafts(JSON.toJSONString(results))
                        return
                    }
                }
            }
            // No draft existed for this post, so a new entry with the current time is appended,
            // even for empty text.
            val model = CommentSaveBean()
            model.content = editable.toString()
            model.id = (danmu?.id).toString()
            model.time = System.currentTimeMillis()
            results.add(model)
            CommentDraftStore.saveDrafts(JSON.toJSONString(results))
        }
    }
}
