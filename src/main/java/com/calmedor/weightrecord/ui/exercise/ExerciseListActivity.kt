/*
 * A screen for choosing an exercise intensity level. It builds a sectioned list from the
 * `metBeans` in the online config and preselects the entry whose `metId` matches the
 * `exercise_metid` extra. The user can change the choice with a tap. On back, the chosen bean is
 * returned under `exercise_level`. `selectedPosition` indexes the flat `sectionList`, which
 * matches the adapter positions.
 */
package com.calmedor.weightrecord.ui.exercise

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.bean.ExerciseSectionBean
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.ui.skin.SkinManager

class ExerciseListActivity : YmBasicActivity() {
    /**
     * An index into `sectionList`; -1 means nothing is selected.
     */
    private var selectedPosition: Int = -1
    private var metId: Int = -1
    private val sectionList = ArrayList<ExerciseSectionBean>()
    private var sectionAdapter: ExerciseSectionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_list)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        val intent = intent
        if (intent != null) {
            // Without the extra, `metId` stays -1, so the preselection step only marks a bean
            // whose `metId` is also -1.
            metId = intent.getIntExtra("exercise_metid", -1)
        }
        initView()
        loadExerciseSections()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "选择运动强度等级"
        findViewById<AppCompatImageView>(R.id.iv_left).setColorFilter(SkinManager.instance.getCurrentSkin().getSkinColor())
        findViewById<RelativeLayout>(R.id.left).setOnClickListener {
            Tracker.onClick(it)
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // A result is set only when something is selected. Otherwise the activity finishes with no
        // result set by this code.
        if (selectedPosition != -1) {
            val intent = Intent()
            intent.putExtra("exercise_level", sectionList[selectedPosition])
            setResult(RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    private fun loadExerciseSections() {
        val onlineConfig = UserPreferences.getOnlineConfig()
        // With no config groups, the list stays empty and no adapter is attached.
        if (onlineConfig.metBeans.isNullOrEmpty()) return
        // `map` is used here only for its side effects, and its result is discarded. A header goes
        // in before each group's first item. For example, group A with two mets and group B with
        // one gives [headerA, a1, a2, headerB, b1]. A group with no mets adds no header.
        onlineConfig.metBeans.map { metType ->
            metType.mets.forEachIndexed { index, metBean ->
                if (index == 0) {
                    sectionList.add(ExerciseSectionBean(true, metType.group))
                    sectionList.add(ExerciseSectionBean(metBean))
                } else {
                    sectionList.add(ExerciseSectionBean(metBean))
                }
            }
        }
        // If several beans share `metId`, all of them are flagged as selected, but
        // `selectedPosition` keeps the last match.
        sectionList.forEachIndexed { index, foodUnit ->
            if (foodUnit.t?.metId == metId) {
                foodUnit.isSelected = true
                selectedPosition = index
            }
        }
        sectionAdapter = ExerciseSectionAdapter(sectionList)
        findViewById<RecyclerView>(R.id.rv_exercise_list).adapter = sectionAdapter
        // Headers, items whose state is not 0, and the item already selected all ignore taps.
        // Otherwise the selection moves: the new item is flagged, the old one is cleared, and the
        // whole list is redrawn.
        sectionAdapter?.setOnItemClickListener { _, _, position ->
            if (sectionList[position].isHeader) return@setOnItemClickListener
            if (sectionList[position].state != 0) return@setOnItemClickListener
            if (sectionList[position].isSelected) return@setOnItemClickListener
            sectionList[position].isSelected = true
            if (selectedPosition != -1) {
                sectionList[selectedPosition].isSelected = false
            }
            selectedPosition = position
            sectionAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Regular items use `item_food_unit` and headers use `item_exercise_type`.
     */
    inner class ExerciseSectionAdapter(data: List<ExerciseSectionBean>) :
        BaseSectionQuickAdapter<ExerciseSectionBean, BaseViewHolder>(
            R.layout.item_food_unit, R.layout.item_exercise_type, data
        ) {
        override fun convert(helper: BaseViewHolder, item: ExerciseSectionBean?) {
            item ?: return
            helper.setText(R.id.tv_food_type, item.t?.name)
            helper.getView<ImageView>(R.id.iv_selected)
                .setColorFilter(SkinManager.instance.getCurrentSkin().getSkinColor())
            // The visibility of the check icon follows `isSelected`.
            helper.setGone(R.id.iv_selected, item.isSelected)
            helper.setText(
                R.id.tv_food_state, when (item.state) {
                    0 -> ""
                    1 -> "系统数据"
                    2 -> "已添加"
                    else -> ""
                }
            )
        }

        override fun convertHead(helper: BaseViewHolder, item: ExerciseSectionBean) {
            helper.setText(R.id.tv_head_type, item.header)
        }

    }
}
