/*
 * Drives a phone-number sign-in screen: the user enters a number, requests an SMS code, types the
 * code and logs in, and WeChat and QQ buttons are shown according to the stored login type. The
 * activity forwards input to LoginViewModel and reacts to its three LiveData streams: button
 * state, login result and SMS result. Every login path first requires the agreement checkbox,
 * tracked in serviceChecked; while it is unchecked the agreement row shakes instead. A successful
 * SMS request starts a countdown coroutine on the MainScope, and the counting flag stops text
 * edits from re-enabling the code button while it runs. The EventBus registration made in onCreate
 * and the scope are both released in onDestroy.
 */
package com.calmedor.weightrecord.login.loginbyphone.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.lifecycle.ViewModelProvider

import com.gyf.immersionbar.ImmersionBar
import com.umeng.socialize.UMShareAPI
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.http.HttpResponse
import com.calmedor.weightrecord.db.EventStats
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.extensions.getColor
import com.calmedor.weightrecord.extensions.getDrawable
import com.calmedor.weightrecord.login.LoginManager
import com.calmedor.weightrecord.ui.web.WebActivity
import com.calmedor.weightrecord.util.ValidationUtils

import kotlinx.android.synthetic.main.activity_login.tv_login_phone_code
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : YmBasicActivity() {
    /**
     * Main-thread coroutine scope that owns the SMS countdown; it is cancelled in onDestroy so the
     * timer stops with the activity.
     */
    private val scope = MainScope()
    /**
     * Agreement checkbox state. It starts false, so phone, WeChat and QQ login stay blocked until
     * the check area has been tapped once.
     */
    private var serviceChecked = false
    /**
     * True between the countdown's start and its completion. The phone-number watcher reads it so
     * that a valid number does not re-enable the code button in the middle of a countdown.
     */
    private var counting = false
    /**
     * Assigned in onCreate before any listener can fire, since every click and text handler reads
     * it.
     */
    private lateinit var loginViewModel: LoginViewModel

    /**
     * Delivered on the main thread by EventBus. Only a status equal to 2 closes the screen; any
     * other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStatusEvent(loginStatusEvent: EventModels.UserStatusEvent) {
        if (loginStatusEvent.getStatus() == 2) finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to the UMeng share SDK, which needs it to complete the WeChat and QQ
        // logins started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the views are built and unregistered in onDestroy, so events can
        // arrive for the whole life of the activity.
        EventBus.getDefault().register(this)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.activity_login)

        val edtPhoneNum: EditText = findViewById(R.id.edt_phone_num)
        val edtPhoneCode: EditText = findViewById(R.id.edt_phone_code)
        val btnLogin: Button = findViewById(R.id.login)
        val loading: ProgressBar = findViewById(com.xindear.lite.R.id.loading)

        // initView runs before the view model exists. It only sets up views and click listeners,
        // and none of them touch loginViewModel.
        initView()

        // ViewModelProvider keeps the same instance across configuration changes, and its LiveData
        // re-delivers the latest values to the new observers.
        val vm = ViewModelProvider(this, LoginViewModelFactory())[LoginViewModel::class.java]
        loginViewModel = vm

        // Each observer is tied to this activity's lifecycle, so its callbacks stop once the
        // activity is destroyed.
        loginViewModel.buttonState().observe(this) { state ->
            updateButtonState(btnLogin, this@LoginActivity, state)
        }

        loginViewModel.loginResult().observe(this) { result ->
            handleLoginResult(this@LoginActivity, result)
        }

        loginViewModel.smsResult().observe(this) { result ->
            handleSmsResult(this@LoginActivity, edtPhoneCode, result)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v ->
            onBackClick(this@LoginActivity, v)
        }

        findViewById<FrameLayout>(R.id.fl_login_service_check).setOnClickListener { v ->
            toggleServiceCheck(this@LoginActivity, v)
        }

        // Runs after each edit of the number. An invalid number greys out and disables the code
        // button, while a valid one enables it only when no countdown is running. In both cases
        // the view model recomputes the login button state from both fields.
        edtPhoneNum.afterTextChanged {
            if (!ValidationUtils.isPhoneNumber(edtPhoneNum.text.toString())) {
                tv_login_phone_code.setEnabled(false)
                tv_login_phone_code.setTextColor(Color.parseColor("#C7C7C7"))
            } else if (!counting) {
                tv_login_phone_code.setEnabled(true)
                tv_login_phone_code.setTextColor(Color.WHITE)
            }
            loginViewModel.refreshLoginState(edtPhoneNum.getText().toString(), edtPhoneCode.getText().toString())
        }
        // Editing the code also refreshes the login button, so the button reflects both fields
        // whichever one changed last.
        edtPhoneCode.afterTextChanged {
            loginViewModel.refreshLoginState(edtPhoneNum.getText().toString(), edtPhoneCode.getText().toString())
        }

        btnLogin.setOnClickListener { v ->
            onLoginClick(this@LoginActivity, edtPhoneCode, edtPhoneNum, v)
        }
        tv_login_phone_code.setOnClickListener { v ->
            onSendCodeClick(edtPhoneNum, this@LoginActivity, v)
        }
    }

    private fun initView() {
        // Only the three listed strings change visibility; any other value leaves the layout's
        // defaults. The phone type hides both social buttons.
        when (EventStats.getLoginType()) {
            "login_by_phone" -> {
                findViewById<View>(R.id.il_wechat_layout).visibility = View.INVISIBLE
                findViewById<View>(R.id.il_qq_layout).visibility = View.INVISIBLE
            }
            "login_by_wechat" -> {
                findViewById<View>(R.id.il_wechat_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.il_qq_layout).visibility = View.INVISIBLE
            }
            "login_by_qq" -> {
                findViewById<View>(R.id.il_wechat_layout).visibility = View.INVISIBLE
                findViewById<View>(R.id.il_qq_layout).visibility = View.VISIBLE
            }
        }
        val loginRules = findViewById<TextView>(R.id.tv_login_ruler_notice)
        // LinkMovementMethod is what routes taps to ClickableSpan.onClick; without it the spans
        // would only be drawn.
        loginRules.movementMethod = LinkMovementMethod.getInstance()
        // A color value of 0 is fully transparent, so tapping a link leaves no highlight behind.
        loginRules.highlightColor = 0
        val agreementContent = SpannableString("我已认真阅读、理解并同意《隐私政策条款》和《用户服务协议》")
        // Offsets 12 to 20, with the end exclusive, cover the first bracketed title, which is
        // characters 12 through 19 of the 29-character text. Tapping it opens the page in
        // WebActivity.
        agreementContent.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                WebActivity.to(this@LoginActivity,"https://weight.example/private/privacy_agreement.html")
            }
            // Applies the default link styling through super, then overrides it with the login
            // color and no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = this@LoginActivity.getColor(R.color.color_login)
                ds.isUnderlineText = false
            }
        },12, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Offsets 21 to 29 cover the second bracketed title up to the end of the string. The
        // single character at index 20, between the two titles, stays plain.
        agreementContent.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                WebActivity.to(this@LoginActivity,"https://weight.example/private/terms_service.html")
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = this@LoginActivity.getColor(R.color.color_login)
                ds.isUnderlineText = false
            }
        },21, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        loginRules.text = agreementContent
        findViewById<ImageView>(R.id.iv_wechat).setOnClickListener { v -> onWechatClick(this@LoginActivity, v) }
        findViewById<ImageView>(R.id.iv_qq).setOnClickListener { v -> onQqClick(this@LoginActivity, v) }
    }

    private fun toggleServiceCheck(activity: LoginActivity,v:View) {
        // Each tap flips the flag and swaps the icon, so the image always mirrors serviceChecked.
        serviceChecked = !serviceChecked
        val imageView=activity.findViewById<ImageView>(R.id.iv_login_service_check)
        imageView.setImageDrawable(activity.getDrawable(
                if (serviceChecked) R.drawable.ic_login_service_check_on
                else R.drawable.ic_login_service_check_off
            )
        )
    }

    private fun onLoginClick(activity: LoginActivity, phoneCode: EditText, phoneNumber: EditText,v:View) {
        // Same gate as the WeChat and QQ handlers: while the agreement is unchecked, the row
        // shakes and no request is sent.
        if (!serviceChecked) {
            val layout=activity.findViewById<LinearLayout>(R.id.ll_service)
            activity.shakeView(layout)
            return
        }
        // The outcome arrives later through the loginResult observer, not as a return value of
        // this call.
        activity.loginViewModel.login(phoneCode.text.toString(), phoneNumber.text.toString(), null, 2, null, null)
    }

    private fun updateButtonState(button: Button, activity: LoginActivity, state: LoginButtonState?) {
        // LiveData may carry null; in that case nothing is changed.
        if (state == null) return
        button.isEnabled = state.isEnabled
        button.setTextColor(
            if (state.isEnabled) ContextCompat.getColor(activity, R.color.white)
            else Color.parseColor("#AAAAAA")
        )
        // Success and error messages are checked independently. A state carrying both shows two
        // toasts, each only when shouldShowMessage allows it.
        state.successMessageRes()?.let {
            if (state.shouldShowMessage()) {
                Toast.makeText(activity, activity.getString(it), Toast.LENGTH_SHORT).show()
            }
        }
        state.errorMessageRes()?.let {
            if (state.shouldShowMessage()) {
                Toast.makeText(activity, activity.getString(it), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun handleLoginResult(activity: LoginActivity, result: LoginResult?) {
        if (result == null) return
        // The error and the user are checked separately. Only a non-null user triggers the login
        // and closes the screen.
        result.errorMessage()?.let { activity.showError(it) }
        result.loginUser()?.let {
            activity.onLoginSuccess(it)
            activity.finish()
        }
    }

    private fun handleSmsResult(activity: LoginActivity, phoneCode: EditText, result: HttpResponse.Result) {
        // Code 0 counts as sent: focus moves to the code field and the resend countdown starts.
        // Any other code shows the server message and leaves the button usable.
        if (result.code == 0) {
            Toast.makeText(activity, "验证码发送成功", Toast.LENGTH_SHORT).show()
            phoneCode.requestFocus()
            activity.startCount()
        } else {
            Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showError(errorString: String) {
        Toast.makeText(applicationContext, errorString, Toast.LENGTH_SHORT).show()
    }

    private fun onBackClick(activity: LoginActivity,v:View) {
        activity.finish()
    }

    private fun onWechatClick(activity: LoginActivity,v: View) {
        if (!activity.serviceChecked) {
            val layout=activity.findViewById<LinearLayout>(R.id.ll_service)
            activity.shakeView(layout)
            return
        }
        LoginManager.getInstance(activity).loginWeChat(activity)
    }

    private fun onQqClick(activity: LoginActivity,v:View) {
        if (!activity.serviceChecked) {
            val layout=activity.findViewById<LinearLayout>(R.id.ll_service)
            activity.shakeView(layout)
            return
        }
        LoginManager.getInstance(activity).loginQq(activity)
    }

    private fun onSendCodeClick(edtPhoneNum: EditText, activity: LoginActivity,v:View) {
        val phoneNum = edtPhoneNum.text.toString()
        // The number is checked again on click, even though the watcher disables the button for
        // invalid numbers.
        if (!ValidationUtils.isPhoneNumber(phoneNum)) {
            Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            return
        }
        // The reply reaches handleSmsResult through smsResult, and the countdown starts only
        // there, on success.
        activity.loginViewModel.sendSmsCode(phoneNum, "2")
    }

    private fun onLoginSuccess(user: UserBaseModel) {
        LoginManager.getInstance(this).onLoginSuccess(user, null)
    }

    // Horizontal spring shake that draws attention to the unchecked agreement
    private fun shakeView(view: View) {
        // A final position of 0 makes the view spring back to its resting x offset.
        val animation = SpringAnimation(view, DynamicAnimation.TRANSLATION_X, 0f)
        // A damping ratio of 0.12 is far below 1, so the spring overshoots and oscillates several
        // times before settling, which produces the shake. The start velocity of 1000 pixels per
        // second sets the size of the first swing.
        animation.spring.setDampingRatio(0.12f)
        animation.setStartVelocity(1000f)
        animation.start()
    }

    // Counts down from 60 seconds before the code can be requested again
    private fun startCount() {
        scope.launch {
            flow {
                // Emits 61 values, from 60 down to 0, one per second, so the button stays locked
                // for roughly 61 seconds.
                for (count in 60 downTo 0) {
                    emit(count.toString())
                    delay(1000)
                }
            }
                .flowOn(Dispatchers.IO)
                .onStart {
                    // Set before the first value is emitted, so the watcher cannot re-enable the
                    // button.
                    counting = true
                    if (!isDestroyed) {
                        tv_login_phone_code.setEnabled(false)
                        tv_login_phone_code.setTextColor(Color.parseColor("#C7C7C7"))
                    }
                }
                .onCompletion {
                    // onCompletion also runs when the scope is cancelled in onDestroy, which is
                    // why the views are only touched when isDestroyed is false.
                    counting = false
                    if (!isDestroyed) {
                        tv_login_phone_code.setEnabled(true)
                        tv_login_phone_code.setTextColor(Color.WHITE)
                        tv_login_phone_code.setText("获取验证码")
                    }
                }
                .collect {
                    // The label shows the remaining count in parentheses, for example 59 one
                    // second after the start.
                    if (!isDestroyed) tv_login_phone_code.setText(("重新获取(${it})"))
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering pairs with the registration in onCreate. Cancelling the scope stops a
        // running countdown; its onCompletion still runs but skips the view updates.
        EventBus.getDefault().unregister(this)
        scope.cancel()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
