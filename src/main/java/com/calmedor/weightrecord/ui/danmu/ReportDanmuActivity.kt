/*
 * Screen for reporting either a danmu or one of its comments. It shows the reported text and
 * offers thirteen reason rows; tapping a row makes it the current choice and unlocks the next
 * button. Submitting sends the chosen row's label, the private flag and the passed ids through
 * DanmuManager, and the screen closes when the report callback runs. The screen also closes if the
 * view model's report result arrives with first equal to 0. The private toggle is hidden when a
 * comment is being reported.
 */
package com.calmedor.weightrecord.ui.danmu

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.fastjson.JSONArray
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.databinding.ActivityReportDanmuBinding
import com.calmedor.weightrecord.ui.me.SettingManager
import com.calmedor.weightrecord.ui.sign.DanmuManager
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.ui.view.SingRadioLayout
import com.calmedor.weightrecord.viewmodel.MoreReportViewModel

import org.greenrobot.eventbus.EventBus

class ReportDanmuActivity : KBaseActivity<MoreReportViewModel, ActivityReportDanmuBinding>() {

    companion object Launcher {

        /**
         * Either argument may be null; a null argument simply leaves its extra out, so onInit
         * reads null for that key. Both extras are read back with getSerializableExtra, so the
         * keys here must match those in onInit.
         */
        fun start(c: Context, danmuResponse: DanmuResponse?, danmuComment: DanmuResponse.Comment?) {
            val intent = Intent(c, ReportDanmuActivity::class.java)
            danmuResponse?.let {
                intent.putExtra("danmuResponse", it)
            }
            danmuComment?.let {
                intent.putExtra("danmuComment", it)
            }
            c.startActivity(intent)
        }
    }


    /**
     * The reason row picked last. It stays null until the first tap, and submitReport takes the
     * reason text from it.
     */
    private var selectedLayout: SingRadioLayout? = null
    private var danmuList: MutableList<DanmuResponse>? = null

    /**
     * Flipped by taps on private_ll and sent to the server as 1 for true or 0 for false.
     */
    private var isPrivate = false

    private var danmuResponse: DanmuResponse? = null
    private var danmuComment: DanmuResponse.Comment? = null

    override fun isLightStatusBar() = Triple(true, true, android.R.color.white)


    /**
     * Tapping the row that is already selected returns early, so the selection never changes in
     * that case. Otherwise the previous row is unchecked before the new one is stored. Nothing
     * here disables the button again once a row has been chosen.
     */
    fun onClickRl(view: SingRadioLayout) {
        if (selectedLayout == view) {
            return
        }
        selectedLayout?.uncheck()
        selectedLayout = view
        findViewById<RoundLinearLayout>(R.id.next_ll).setSolidColor(themeFormId.skinColor)
        findViewById<RoundLinearLayout>(R.id.next_ll).isClickable = true
    }

    override fun onInit(savedInstanceState: Bundle?) {
        danmuResponse = intent.getSerializableExtra("danmuResponse") as DanmuResponse?
        danmuComment = intent.getSerializableExtra("danmuComment") as DanmuResponse.Comment?
        findViewById<RoundLinearLayout>(R.id.next_ll).setSolidColor(Color.parseColor("#e5e5e5"))
        findViewById<RoundLinearLayout>(R.id.next_ll).isClickable = false
        // When both a comment and a danmu are passed, the comment's text is shown.
        if(danmuComment!=null){
            findViewById<AppCompatTextView>(R.id.report_content_tv).text = danmuComment?.text
        }else{
            findViewById<AppCompatTextView>(R.id.report_content_tv).text = danmuResponse?.text
        }
        // Each label set here is the exact text that submitReport later sends as the reason.
        findViewById<SingRadioLayout>(R.id.rl1).setText("违法违禁")
        findViewById<SingRadioLayout>(R.id.rl2).setText("色情低俗")
        findViewById<SingRadioLayout>(R.id.rl3).setText("垃圾广告")
        findViewById<SingRadioLayout>(R.id.rl4).setText("侮辱谩骂")
        findViewById<SingRadioLayout>(R.id.rl5).setText("政治敏感")
        findViewById<SingRadioLayout>(R.id.rl6).setText("赌博欺诈")
        findViewById<SingRadioLayout>(R.id.rl7).setText("未成年人有害行为")
        findViewById<SingRadioLayout>(R.id.rl8).setText("负能量")
        findViewById<SingRadioLayout>(R.id.rl9).setText("感官不适")
        findViewById<SingRadioLayout>(R.id.rl10).setText("恶意诋毁")
        findViewById<SingRadioLayout>(R.id.rl11).setText("不尊重女性")
        findViewById<SingRadioLayout>(R.id.rl12).setText("引战、制造冲突")
        findViewById<SingRadioLayout>(R.id.rl13).setText("刷水、骗赞")

        findViewById<SingRadioLayout>(R.id.rl1).setOnClickListener{onClickRl(it as SingRadioLayout)}
        findViewById<SingRadioLayout>(R.id.rl2).setOnClickListener{onClickRl(it as SingRadioLayout)}
        findViewById<SingRadioLayout>(R.id.rl3).setOnClickListener{onClickRl(it as SingRadioLayout)}
        findViewById<SingRadioLayout>(R.id.rl4).setOnClickListener{onClickRl(it as SingRadioLayout)}
        findViewById<SingRadioLayout>(R.id.rl5).setOnClickListener{onClickRl(it as SingRadioLayout)}
        findViewById<SingRadioLayout>(R.id.rl6).setOnClickListener{onClickRl(it as SingRadioLayout)}
        findViewById<SingRadioLayout>(R.id.rl7).setOnClickListener{onClickRl(it as SingRadioLayout)}
        findViewById<SingRadioLayout>(R.id.rl8).setOnClickListener{onClickRl(it as SingRadioLayout)}
        findViewById<SingRadioLayout>(R.id.rl9).setOnClickListener{onClickRl(it as SingRadioLayout)}
        findViewById<SingRadioLayout>(R.id.rl10).setOnClickListener{onClickRl(it as SingRadioLayout)}
        findViewById<SingRadioLayout>(R.id.rl11).setOnClickListener{onClickRl(it as SingRadioLayout)}
        findViewById<SingRadioLayout>(R.id.rl12).setOnClickListener{onClickRl(it as SingRadioLayout)}
        findViewById<SingRadioLayout>(R.id.rl13).setOnClickListener{onClickRl(it as SingRadioLayout)}


        // Only a result whose first value is 0 closes the screen; any other code leaves it open.
        viewModel.getReportResult().observe(this) {
            if (it.first == 0) {
                finish()
            }
        }
        SettingManager.getInstance().localSetting.targetWeight

        initViewState()

        updatePrivateIcon()

        // Hiding private_ll at setup means isPrivate stays false for comment reports, so their
        // submissions send 0.
        if(danmuComment!=null){
            findViewById<LinearLayout>(R.id.private_ll).visibility = View.GONE
        }

    }

    private fun initViewState() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_report_danmu
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            com.xindear.lite.R.id.next_ll -> {//上传选种的结果
                submitReport()
            }

            com.xindear.lite.R.id.private_ll->{
                isPrivate = !isPrivate
                updatePrivateIcon()
            }
        }
    }

    /**
     * The checked icon is tinted with the current skin color, and the unchecked icon clears the
     * tint with a color filter of 0.
     */
    private fun updatePrivateIcon(){
        if (isPrivate) {
            findViewById<AppCompatImageView>(R.id.private_iv).setImageResource(R.drawable.ic_danmu_report_p)
            findViewById<AppCompatImageView>(R.id.private_iv).setColorFilter(
                SkinManager.getInstance(applicationContext).currentSkin.skinColor
            )
        } else {
            findViewById<AppCompatImageView>(R.id.private_iv).setImageResource(R.drawable.ic_danmu_report_n)
            findViewById<AppCompatImageView>(R.id.private_iv).setColorFilter(0)
        }
    }

    private fun submitReport(){
        // The reason goes into a one-element JSON array, for example ["垃圾广告"] after that row is
        // tapped.
        val alibabaJsonArray = JSONArray()
        alibabaJsonArray.add(selectedLayout?.text)

        val isPrivateValue = if (isPrivate) 1 else 0
        // For a danmu report with no comment, the comment id and user id passed on are both null.
        val commentId = danmuComment?.id
        DanmuManager.getInstance(applicationContext).reportComment(
            commentId,danmuComment?.userId, isPrivateValue,
            alibabaJsonArray.toJSONString(), danmuResponse
        ) {
            // The EventBus event is posted only for private reports, and it is posted before the
            // screen finishes.
            if (isPrivate) {
                EventBus.getDefault().post(EventModels.EmptyEventD())
            }
            finish()
        }
    }

}
