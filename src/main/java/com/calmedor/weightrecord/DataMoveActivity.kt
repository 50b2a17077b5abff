/*
 * Screen that asks the user to agree to or refuse a data move, and hands the outcome to
 * AppInstallUtils.openJournalNoteMove before closing itself. Refuse and close pass a fixed text
 * with true. Agree asks AppAuthViewModel for an auth for the logged-in user id. Its LiveData then
 * yields either a token, whose accessToken is passed with false, or a message code, passed with
 * true. When the user is logged out, a login tip is shown instead, and a later login-status event
 * of 2 repeats the request.
 */
package com.calmedor.weightrecord

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity

import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.basemvvm.KBaseActivity
import com.calmedor.weightrecord.common.bean.AuthToken
import com.calmedor.weightrecord.common.EventModels.UserStatusEvent
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.AppAuthViewModel
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog
import com.calmedor.weightrecord.util.AppInstallUtils
import com.xindear.lite.R

import kotlin.Triple

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DataMoveActivity : KBaseActivity<AppAuthViewModel, ViewDataBinding>() , View.OnClickListener {
    /**
     * The first value is true, so KBaseActivity.onCreate applies this style before the layout is
     * set; the ImmersionBar call in onInit runs after it.
     */
    override fun isLightStatusBar(): Triple<Boolean, Boolean, Int> = Triple(true, false, R.color.white)

    override fun layoutId(): Int = R.layout.activity_data_move

    override fun onClick(v: View?) {
        // The listener is set only on the three views in onInit, so v is one of them; any other id
        // does nothing.
        when (v!!.id) {
            R.id.tv_refuse -> {
                // Refusing passes the fixed text with true, then finishes so the screen does not
                // stay open.
                AppInstallUtils.openJournalNoteMove(this, "迁入取消", true)
                finish()
            }
            R.id.tv_agree -> {
               // Auth is requested at once when logged in; otherwise the login tip (type 30) is
               // shown and auth is requested when the login (status 2) arrives.
               if(checkLoginOrShowTip(30)) {
                   val userInfo = "userid:${UserSession.getInstance().userId}user:${UserSession.getInstance().user}"
                   viewModel.getAppAuth(UserSession.getInstance().userId)
               } else {
                   needRelogin = true
               }
            }
            // The close icon does exactly what refuse does.
            R.id.id_close -> {
                AppInstallUtils.openJournalNoteMove(this, "迁入取消", true)
                finish()
            }
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agree).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.id_close).setOnClickListener(this)
        // Must run in onInit, because the base class assigns viewModel in onCreate before it calls
        // onInit.
        observeAuth()
    }

    /**
     * Stays true once set, so every later status 2 event sends another auth request.
     */
    private var needRelogin = false

    /**
     * Both observers are bound to this activity's lifecycle, and each outcome ends the activity.
     */
    private fun observeAuth() {
        viewModel.authTokenLive.observe(this) { token ->
            onAuthToken(token)
        }
        viewModel.authMessageLive.observe(this) { code ->
            onAuthCode(code)
        }
    }

    private fun onAuthToken(token: AuthToken) {
        AppInstallUtils.openJournalNoteMove(this, token.accessToken, false);
        finish()
    }

    private fun onAuthCode(code: String) {
        AppInstallUtils.openJournalNoteMove(this, code, true);
        finish()
    }

    /**
     * Returns true at once when logged in, with no UI. Otherwise it shows WarmTipDialog with the
     * given type through the top activity's fragment manager, which may belong to another
     * activity, and returns false.
     */
    private fun checkLoginOrShowTip(type: Int): Boolean {
        if (UserSession.getInstance().isLoggedIn()) {
            return true
        }
        val warmTipDialog = WarmTipDialog()
        val argument = Bundle()
        argument.putInt("type", type)
        warmTipDialog.arguments = argument
        (ActivityStack.getInstance().topActivity as FragmentActivity).supportFragmentManager.let {
            warmTipDialog.show(it, "WarmTipDialog")
        }
        return false
    }

    /**
     * Delivered because KBaseActivity registers this instance with EventBus in onCreate. The MAIN
     * mode keeps the viewModel call on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onLoginStatusEvent(loginStatusEvent: UserStatusEvent) {
        loginStatusEvent.run {
            when (status) {
                2 -> {
                    if (needRelogin) {
                        val userInfo = "userid:${UserSession.getInstance().userId}user:${UserSession.getInstance().user}"
                        viewModel.getAppAuth(UserSession.getInstance().userId)
                    }
                }
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a logged-out user sees the tip again after, for example, coming
        // back from the background; the result is ignored.
        checkLoginOrShowTip(30)
    }
}
