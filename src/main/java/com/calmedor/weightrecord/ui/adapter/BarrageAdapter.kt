/*
 * Binds barrage rows in a list. Each row's FrameLayout root gets the item layout on first use,
 * then bindItem fills in the colors, counts, day and weight line, text and avatar. The like icon's
 * margin depends on laid-out widths, so it is set in posted callbacks. Attach and detach keep
 * traces, a per-id map of rows whose delayed exposure event is pending. trackExpose reports only
 * ids still in the map, so a row that is detached, or a clearTraces call, before the delay cancels
 * the report.
 */
package com.calmedor.weightrecord.ui.adapter

import android.app.Activity
import android.os.Build
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ly.fastdevelop.utils.DensityUtil
import com.umeng.airec.RecAgent
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.common.bean.UmengTrace
import com.calmedor.weightrecord.common.glide.RoundedTransform
import com.calmedor.weightrecord.component.DensityUtils
import com.calmedor.weightrecord.component.EnumWeightUnit
import com.calmedor.weightrecord.component.EventTracker
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.ColorUtil
import com.calmedor.weightrecord.util.ViewInflater
import kotlin.math.roundToInt

// The skin is read with the application context: mContext is only set once a row is created.
class BarrageAdapter(list: MutableList<DanmuResponse>) :
    BaseQuickAdapter<DanmuResponse, BaseViewHolder>(R.layout.star_container_layout, list) {
    var skinColor = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().skinColor
        set(value) {
            field = value
        }
    /**
     * Read once when the adapter is built and appended to the weight text, so a unit change shows
     * only after this var is reassigned and the rows rebind.
     */
    var unit: String = EnumWeightUnit.get(UserPreferences.getUnit()).name
    /**
     * Filled on attach, emptied on detach or by clearTraces; trackExpose checks it when its delay
     * ends.
     */
    private val traces = HashMap<Long, UmengTrace>()
    /**
     * Set to true for each id that trackExpose has reported.
     */
    private val exposedMap = HashMap<Long, Boolean>()

    /**
     * Any exposure still scheduled then finds no entry and is not reported.
     */
    fun clearTraces() {
        traces.clear()
    }

    /**
     * getView looks up views under itemView, so binding must wait until the inflated layout is
     * added. A recycled holder already has its child and binds at once.
     */
    override fun convert(helper: BaseViewHolder, item: DanmuResponse?) {
        val container = helper.itemView as FrameLayout
        if (container.childCount > 0) {
            bindItem(helper, item!!)
            return
        }
        ViewInflater(mContext)
            .inflate(R.layout.item_barrage_list, null) { view, _, _ ->
                container.addView(view)
                bindItem(helper, item!!)
            }
    }

    /**
     * Any payload refreshes only the like and comment counts; a null count shows as 0.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: DanmuResponse?, payloads: List<Any>) {
        helper.setText(com.xindear.lite.R.id.tv_like, "${item!!.likeCount ?: 0}")
            .setText(R.id.tv_comment, "${item!!.commentCount ?: 0}")
    }


    private fun bindItem(helper: BaseViewHolder, item: DanmuResponse) {
        // The target group shows only when targetProgress is exactly 100; null or 99 hides it.
        helper.setVisible(R.id.group_target, item!!.targetProgress == 100)
        var ivLike = helper.getView<AppCompatImageView>(com.xindear.lite.R.id.iv_like)
        var ivComment = helper.getView<AppCompatImageView>(R.id.iv_comment)
        ivLike.setColorFilter(0xFF666666.toInt())
        ivComment.setColorFilter(0xFF666666.toInt())
        val userid = item?.userid
        val currentUserId = UserSession.getInstance().userId
        // The current user's own barrage gets the highlight color; other users and a null userid
        // get white.
        if (userid==null || userid != currentUserId) {
            helper.setTextColor(R.id.tv_barrage, ColorUtil.getColor(R.color.white))
        }else{
            helper.setTextColor(R.id.tv_barrage, ColorUtil.getColor(R.color.color_ffffea9c))
        }
        helper.setText(com.xindear.lite.R.id.tv_like, "${item!!.likeCount ?: 0}")
            .setText(R.id.tv_comment, "${item!!.commentCount ?: 0}")
        var change = item.weightChange
        // The sign of weightChange picks the gain or loss prefix, and its absolute value is
        // formatted and given the unit. A change of 0 or null leaves only the day, e.g. -1.5 shows
        // the loss prefix with 1.5.
        var text = when {
            change != null && change > 0 -> "已增重" + DensityUtils.toDisplayWeight(Math.abs(change)) + unit
            change != null && change < 0 -> "已减重" + DensityUtils.toDisplayWeight(Math.abs(change)) + unit
            else -> null
        }

        // A null or 0 recordDay shows as day 1.
        var day = if ((item?.recordDay ?: 0) == 0) 1 else item?.recordDay ?: 0
        val textName = "第${day}天 ${text ?: ""}"
        var tvWeightContent = helper.getView<TextView>(R.id.tv_weight_content)
        tvWeightContent.text = textName
        var textView = helper.getView<TextView>(R.id.tv_barrage)
        // Newlines are dropped and text over 32 characters is cut to 32 plus "...", so 40
        // characters become 35; text must not be null.
        var textBarrage = item.text!!.replace(Regex("\n"), "")
        if (textBarrage.length > 32) {
            textBarrage = textBarrage.substring(0, 32) + "..."
        }
        // The width in pixels, measured with the TextView's paint, picks the long background when
        // it is over 171dp.
        var w = textView.paint.measureText(textBarrage)
        if (w > DensityUtils.dp2px(171f)) {
            helper.setImageResource(R.id.iv_bg, R.drawable.long_barrage_bg)
        } else {
            helper.setImageResource(R.id.iv_bg, R.drawable.barrage_bg)
        }
        // 计算布局
        helper.getView<AppCompatImageView>(R.id.iv_bg).post {
            helper.setText(R.id.tv_barrage, textBarrage)
            textView.post {
                val msg = "textName:" + textBarrage + "textViewWidth:" + textView.width + "/textWidth" + w
                // If the view is wider than the text, the text sits on one line, so the weight
                // line shows and the like icon starts after it. Otherwise the icon follows the
                // second line's width, or 0 with no layout; both cases add 10px.
                if (textView.width > w) {
                    helper.setVisible(R.id.tv_weight_content, true)
                } else {
                    helper.setVisible(R.id.tv_weight_content, false)
                }
                val marginStart: Int
                if (textView.width > w) {
                    marginStart = tvWeightContent!!.paint.measureText(textName).roundToInt() + 10
                } else {
                    if (textView!!.layout != null) {
                        marginStart =
                            textView!!.layout.getLineWidth(1).roundToInt() + 10
                    } else {
                        marginStart = 0
                    }
                }
                val layoutParams = ivLike!!.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.marginStart = marginStart
                ivLike.layoutParams = layoutParams
            }
        }
        val mImgHeadView = helper.getView<AppCompatImageView>(R.id.img_head)
        // Glide rejects loads for a destroyed Activity, so only the avatar is skipped; the rest is
        // already bound.
        if (mContext is Activity) {
            if (Build.VERSION.SDK_INT >= 17 && (mContext as Activity).isDestroyed) {
                return
            }
            if ((mContext as Activity).isFinishing) {
                return
            }
        }
        // The avatar skips the memory cache, keeps only source data on disk, and gets a 3dp radius
        // plus targetProgress (0 when null).
        Glide.with(mContext)
            .load(item.avatar)
            .placeholder(R.drawable.ic_default_head)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .transform(RoundedTransform(DensityUtil.dp2px(mContext, 3f), item.targetProgress ?: 0))
            .into(mImgHeadView)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val adapterPosition = holder.adapterPosition
        holder.itemView.removeCallbacks {}
        // A position with no item removes nothing; an item's id must not be null.
        val item = getItem(adapterPosition) ?: return
        traces.remove(item.id!!)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val adapterPosition = holder.adapterPosition
        val item = getItem(adapterPosition) ?: return
        val trace = item.umengTrace
        if (trace != null) {
            traces[item.id!!] = trace
            // The first five positions (0 to 4) report after 1s and the rest after 2s, so position
            // 5 waits 2000ms.
            holder.itemView.postDelayed({ trackExpose(item) }, if (adapterPosition < 5) 1000L else 2000L)
        }
    }

    private fun trackExpose(item: DanmuResponse) {
        // The id is looked up at run time, so a row detached since attaching is skipped.
        if (traces[item.id!!] != null) {
            EventTracker.trackUmengEvent(
                MainApplication.mContext,
                item.umengTrace,
                RecAgent.BHV_EVT_TYPE.expose,
                101
            )
            exposedMap[item.id!!] = true
        }
    }
}
