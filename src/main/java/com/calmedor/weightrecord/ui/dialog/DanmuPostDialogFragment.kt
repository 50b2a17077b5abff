/*
 * Shows a bottom-anchored dialog for writing a post of at most 140 characters, with privacy
 * switches, and hands the trimmed text plus three flags to an OnPostListener once a chain of
 * checks passes. onCreateView inflates the layout, then initView binds views, loads the flags from
 * UserPrefs and wires listeners, then initData attaches the length watcher. onActivityCreated runs
 * afterwards and configures the window. Switch changes are written straight back to UserPrefs and
 * redraw the header through refreshUserInfo. getDisplayName may start an RxJava name sync, held in
 * syncDisposable, which is disposed before each new sync and in onDestroyView.
 */
package com.calmedor.weightrecord.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.kyleduo.switchbutton.SwitchButton
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.http.HttpResultError
import com.calmedor.weightrecord.db.UserPrefs
import com.calmedor.weightrecord.diet.UserRepository
import com.calmedor.weightrecord.extensions.getColor
import com.calmedor.weightrecord.extensions.loadUserAvatar
import com.calmedor.weightrecord.extensions.showToast
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.login.VerifyManager
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.danmu.BusinessCardActivity
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.KeyboardUtil
import com.calmedor.weightrecord.util.StringUtils

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The fragment is its own listener for the switches and the post button, so every switch reaches
 * onCheckedChanged and the post button reaches onClick, told apart by view id.
 */
open class DanmuPostDialogFragment : BaseDialogFragment(),
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private lateinit var postView: TextView
    private lateinit var contentNumView: TextView
    private lateinit var inputEdit: EditText

    /**
     * Toggled by the settings icon: false means the privacy panel is hidden and the keyboard is
     * up.
     */
    private var settingsExpanded = false
    /**
     * These defaults are replaced from UserPrefs in initView before the switches are set, and are
     * passed to onPost.
     */
    private var showWeight = true
    private var anonymous = true
    private var showSex = true

    private var listener: OnPostListener? = null

    private var syncDisposable: io.reactivex.disposables.Disposable? = null

    /**
     * Assigned in initView; reading any of them before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var avatarView: ImageView
    lateinit var nameView: TextView
    lateinit var markView: ImageView
    lateinit var arrowView: ImageView
    lateinit var postTitleLayout: LinearLayout

    /**
     * Without a listener, onClick still passes every check and clears the input, but nothing is
     * posted.
     */
    fun setOnPostListener(listener: OnPostListener) {
        this.listener = listener
    }

    /**
     * Caps the text at 140 characters by cutting the excess out of the range that was just
     * inserted, so text outside that range is never touched.
     */
    inner class ContentLimitWatcher : TextWatcher {
        var selectionStart: Int = 0
        var selectionEnd: Int = 0

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // selectionStart is where the insertion began, and selectionEnd holds the number of
            // inserted characters, not an end index.
            selectionStart = start
            selectionEnd = count
        }

        override fun afterTextChanged(s: Editable?) {
            val num = s!!.length
            if (num > 140) {
                Toast.makeText(context, "最多输入140字", Toast.LENGTH_SHORT).show()
                // remove the overflowing part from the end of the just inserted text
                val delSize = num - 140
                // Example: 135 characters, 10 pasted at index 20, gives num 145, delSize 5 and
                // num1 = 20 + (10 - 5) = 25; deleting 25..30 keeps the first 5 pasted characters.
                // The delete calls this watcher again, now with length 140, so nothing more is
                // cut.
                val num1 = selectionStart + (selectionEnd - delSize)
                s.delete(num1, num1 + delSize)
            }
            // Runs on every change, so clearing the input resets the counter to "0/140".
            contentNumView.text = s.length.toString() + "/140"
        }
    }

    interface OnPostListener {
        /**
         * Arguments follow the order of the flags: weight, anonymous, sex; content is already
         * trimmed and non-empty.
         */
        fun onPost(v: View?, content: String, weight: Boolean, anonymous: Boolean, sex: Boolean)
    }

    /**
     * Returns null when there is no session user or phoneNo is null, and false when it is empty.
     * In both cases it opens the real-name tip, whose positive async result starts phone-bind
     * verification. The caller treats null and false alike.
     */
    private fun ensurePhoneBound(): Boolean? {
        val bound = UserSession.getInstance().user?.phoneNo?.isNotEmpty()
        if (bound == null || !bound) {
            val warmTipDialog = WarmTipDialog()
            val bundle = Bundle()
            bundle.putInt("type", WarmTipDialog.TYPE_REAL_NAME)
            warmTipDialog.arguments = bundle
            // The current activity must be an AppCompatActivity, because the cast is unchecked.
            val activity = ActivityStack.getInstance().getCurrentActivity() as AppCompatActivity
            warmTipDialog.show(activity.supportFragmentManager, "WarmTipDialog")
            warmTipDialog.setAsyncListener {
                if (it) {
                    VerifyManager.getInstance(context).startBindVerify()
                }
            }
        }
        return bound
    }

    private fun dismissDialog() {
        dismiss()
    }

    /**
     * Returns an empty string when logged out. Otherwise the social avatar is preferred over
     * avatarUrl, which may be null (no avatar yet; the default head is shown).
     */
    private fun getDisplayAvatar(): String? {
        if (!UserSession.getInstance().isLoggedIn) {
            return ""
        }
        val user = UserSession.getInstance().user
        return if (StringUtils.isNotEmpty(user!!.socialAvatar)) {
            user.socialAvatar
        } else user.avatarUrl
    }

    /**
     * This is not a plain getter. A non-empty socialName is returned and the mark is hidden.
     * Otherwise nickName is returned at once while a social-name sync runs; its result toggles the
     * mark but never rewrites nameView.
     */
    private fun getDisplayName(): String {
        if (!UserSession.getInstance().isLoggedIn) {
            return ""
        }
        val user = UserSession.getInstance().user
        if (StringUtils.isNotEmpty(user!!.socialName)) {
            markView.visibility = View.GONE
            return user.socialName
        }

        // refreshUserInfo runs from onResume and on every anonymity toggle, so the earlier sync is
        // disposed first and at most one stays live.
        syncDisposable?.dispose()
        syncDisposable = UserRepository().syncSocialName()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableObserver<Boolean>() {
                    override fun onNext(values: Boolean) {
                        if (markView != null) {
                            markView.visibility = View.GONE
                        }
                    }

                    override fun onError(e: Throwable) {
                        // anonymous is read when the error arrives, so if the switch has been
                        // turned off in the meantime the mark stays hidden.
                        if (anonymous && markView != null && e is HttpResultError) {
                            markView.visibility = View.VISIBLE
                        }
                    }

                    override fun onComplete() {

                    }
                })

        return user.nickName
    }

    /**
     * When logged out, opens the login tip dialog; the caller only gets the boolean back.
     */
    private fun checkLogin(): Boolean {
        val loggedIn = UserSession.getInstance().isLoggedIn
        if (!loggedIn) {
            val warmTipDialog = WarmTipDialog()
            val bundle = Bundle()
            bundle.putInt("type", WarmTipDialog.TYPE_MORE_FEATURES_LOGIN)
            warmTipDialog.arguments = bundle
            val activity = ActivityStack.getInstance().getCurrentActivity() as AppCompatActivity
            warmTipDialog.show(activity.supportFragmentManager, "WarmTipDialog")
        }
        return loggedIn
    }

    private fun initData() {
        // Runs after initView, so inputEdit is already bound.
        inputEdit.addTextChangedListener(ContentLimitWatcher())
    }

    private fun initView(view: View) {
        val close = view.findViewById<ImageView>(R.id.iv_danmu_dialog_close)
        postView = view.findViewById(R.id.tv_danmu_post)
        val setting = view.findViewById<ImageView>(R.id.iv_danmu_dialog_setting)
        val toast = view.findViewById<TextView>(R.id.tv_toast)
        contentNumView = view.findViewById(R.id.tv_content_num)
        inputEdit = view.findViewById(R.id.edt_danmu_dialog_input)
        val ll_danmui_dialog = view.findViewById<LinearLayout>(R.id.ll_danmuu_dialog)

        val hideAndShow = view.findViewById<SwitchButton>(R.id.switchButton_hide_or_show)
        val gender = view.findViewById<SwitchButton>(R.id.switchButton_gender)
        val age = view.findViewById<SwitchButton>(R.id.switchButton_age)
        val weight = view.findViewById<SwitchButton>(R.id.switchButton_weight)
        val time = view.findViewById<SwitchButton>(R.id.switchButton_time)

        hideAndShow.tintColor = skin.skinColor
        gender.tintColor = skin.skinColor
        age.tintColor = skin.skinColor
        weight.tintColor = skin.skinColor
        time.tintColor = skin.skinColor

        // The age and time switches are wired too, but their branches in onCheckedChanged do
        // nothing.
        hideAndShow.setOnCheckedChangeListener(this)
        gender.setOnCheckedChangeListener(this)
        age.setOnCheckedChangeListener(this)
        weight.setOnCheckedChangeListener(this)
        time.setOnCheckedChangeListener(this)

        if (dialog != null && dialog!!.window != null) {
            // onActivityCreated runs later and sets the soft-input mode again to STATE_VISIBLE
            // with ADJUST_PAN.
            dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        // The preferences are read before the switches are set, so that setting them reflects the
        // stored choices.
        anonymous = UserPrefs.getIsAnonymity()
        showWeight = UserPrefs.getIsShowWeight()
        showSex = UserPrefs.getIsShowSex()

        avatarView = view.findViewById(R.id.iv_avatar)
        nameView = view.findViewById(R.id.textView5)
        markView = view.findViewById(R.id.iv_mark)
        arrowView = view.findViewById(R.id.iv_arrow)
        postTitleLayout = view.findViewById(R.id.ll_post_title)
        // The listeners are already attached, so a change here can reach onCheckedChanged. The
        // header views are bound just above, and hideAndShow, whose branch calls refreshUserInfo,
        // is set last.
        gender.isChecked = showSex
        weight.isChecked = showWeight
        hideAndShow.isChecked = anonymous

        postView.setOnClickListener(this)
        postView.setTextColor(skin.skinColor)
        close.setOnClickListener { dismissDialog() }
        KeyboardUtil.showKeyboard(activity, inputEdit)
        setting.setColorFilter(ContextCompat.getColor(context!!, R.color.color_8D8D8D))
        // Collapsing hides the panel, greys the icon and label and brings the keyboard back.
        // Expanding shows the panel in skin colour and hides the keyboard, so the panel is not
        // covered.
        setting.setOnClickListener {
            if (settingsExpanded) {
                ll_danmui_dialog.visibility = View.GONE
                setting.setColorFilter(ContextCompat.getColor(context!!, R.color.color_8D8D8D))
                KeyboardUtil.showKeyboard(activity, inputEdit)
                toast.text = "隐私设置"
                toast.setTextColor(ContextCompat.getColor(context!!, R.color.color_8D8D8D))
            } else {
                toast.text = "选择可以公开的内容"
                toast.setTextColor(skin.skinColor)
                ll_danmui_dialog.visibility = View.VISIBLE
                setting.setColorFilter(skin.skinColor)
                if (dialog != null && dialog!!.window != null) {
                    dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                }
                if (dialog != null && dialog!!.window != null) {
                    dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                }
                KeyboardUtil.hideKeyboard(activity)
            }
            settingsExpanded = !settingsExpanded
        }
        refreshUserInfo()
        // The business card screen opens only while the anonymous flag is true, which is also when
        // the header shows the user's identity.
        postTitleLayout.setOnClickListener {
            if (anonymous && context != null) {
                BusinessCardActivity.start(context!!)
            }
        }
    }

    /**
     * When the anonymous flag is true and the user is logged in, the header shows the user's name,
     * avatar and arrow. Otherwise it shows the anonymous label, grey text and the anonymous icon,
     * with mark and arrow hidden.
     */
    private fun refreshUserInfo() {
        if (anonymous && UserSession.getInstance().isLoggedIn) {
            arrowView.visibility = View.VISIBLE
            nameView.text = getDisplayName()
            nameView.setTextColor(Color.BLACK)
            avatarView.loadUserAvatar(getDisplayAvatar(), UserSession.getInstance().userId)
        } else {
            markView.visibility = View.GONE
            arrowView.visibility = View.GONE
            nameView.text = "匿名用户"
            nameView.setTextColor(Color.parseColor("#969899"))
            avatarView.setImageResource(R.drawable.ic_user_anonymous)
        }
    }

    /**
     * Places the dialog at the bottom, full width and wrap-content height, on a transparent
     * background with the dialog animation. It also asks for the keyboard to be shown and the
     * window to be panned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawableResource(R.color.transparent) //设置window背景
            val wlp = dialog!!.window!!.attributes
            wlp.gravity = Gravity.BOTTOM
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog!!.window!!.attributes = wlp
            dialog!!.window!!.setWindowAnimations(R.style.input_weight_dialog_anim)
            dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    /**
     * Each change is saved immediately, so the choices carry over to later dialogs even if nothing
     * is posted.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.switchButton_hide_or_show -> {
                this.anonymous = isChecked
                UserPrefs.setIsAnonymity(anonymous)
                refreshUserInfo()
            }
            R.id.switchButton_gender -> {
                this.showSex = isChecked
                UserPrefs.setIsShowSex(showSex)
            }
            R.id.switchButton_age -> {
            }
            R.id.switchButton_weight -> {
                this.showWeight = isChecked
                UserPrefs.setIsShowWeight(showWeight)
            }
            R.id.switchButton_time -> {
            }
        }
    }

    /**
     * The checks run in order: non-empty trimmed text, login, phone binding, then a social name
     * when the anonymous flag is on. Each failure shows its own toast or dialog and returns,
     * leaving the input intact. For example, "   " trims to empty and only shows the toast.
     */
    override fun onClick(v: View?) {
        val s = inputEdit.text.toString()
        val content = s.trim()
        if (content.isEmpty()) {
            if (context != null) {
                context!!.showToast("内容不能为空")
            }
            return
        }
        if (!checkLogin()) {
            return
        }
        val bound = ensurePhoneBound()
        if (bound == null || !bound) {
            return
        }
        val user = UserSession.getInstance().user
        // checkLogin has passed, so a session user is expected here.
        if (StringUtils.isEmpty(user!!.socialName) && anonymous) {
            val tipDialog = CommonWarmTipDialog()
            tipDialog.setMessage("昵称不符合社区命名规范，请修改昵称")
            tipDialog.setPositiveButton("去修改") {
                BusinessCardActivity.start(context!!)
                tipDialog.dismiss()
            }.setMode(0)
            val activity = ActivityStack.getInstance().getCurrentActivity() as AppCompatActivity
            // The tip is skipped if the activity is finishing; showing a fragment dialog then can
            // fail.
            if (!activity.isFinishing) {
                tipDialog.show(activity.supportFragmentManager, "CommonWarmTipDialog")
            }
            return
        }

        listener?.onPost(v, content, showWeight, anonymous, showSex)
        // The dialog stays open after posting; clearing the text also resets the counter through
        // the watcher.
        inputEdit.setText("")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {
        // Before any content is added to the dialog's window: requestFeature fails after that.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // With a null root, LayoutInflater ignores attachToRoot and returns the inflated view
        // itself.
        val view = inflater.inflate(R.layout.dialog_danmu_post, null, true)
        initView(view)
        initData()
        return view
    }

    override fun onResume() {
        super.onResume()
        // Redraws the header, so a name or avatar changed on another screen such as the business
        // card shows up on return.
        refreshUserInfo()
    }

    override fun onDestroyView() {
        // Disposed before the view is torn down, so a late sync callback cannot act on this
        // fragment's views.
        syncDisposable?.dispose()
        syncDisposable = null
        super.onDestroyView()
    }
}
