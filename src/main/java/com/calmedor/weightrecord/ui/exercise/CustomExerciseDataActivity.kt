/*
 * Displays and edits one exercise's data: its calorie parameter, its custom units, and units from
 * the server shown as tags. onCreate reads the extras, wires the views, subscribes to the
 * ViewModel's LiveData and then requests either the exercise detail (existing id) or the plain
 * unit list (id -1). Detail results fill exerciseDetail, editedDetail, customUnits and the
 * recent-unit summary, and refreshUnitSections and addUnitTags rebuild the tag row. Other screens
 * report back through EventBus ExerciseUnitEvent: type 1 updates the calorie fields and type 2
 * inserts or replaces a custom unit. Saving sends editedDetail through the ViewModel, and the save
 * result closes the screen.
 */
package com.calmedor.weightrecord.ui.exercise

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.applog.tracker.Tracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.extensions.dpToPx
import com.calmedor.weightrecord.extensions.getDrawable
import com.calmedor.weightrecord.extensions.gone
import com.calmedor.weightrecord.extensions.visible
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.ui.sign.SignDataManager
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.CalorieCalculator
import com.calmedor.weightrecord.util.RecycleViewDivider

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomExerciseDataActivity : YmBasicActivity() {

    private val viewModel: CustomExerciseDataViewModel by viewModels()

    private var exerciseName: String? = null
    /**
     * -1 marks an exercise that has no id yet; requestData does nothing while it holds.
     */
    private var exerciseId = -1
    /**
     * onCreate overwrites this with the extra, whose default there is 1.
     */
    private var exerciseType = 2
    /**
     * Loaded detail; the calorie dialog, unit screens and the pull-down read from it.
     */
    private var exerciseDetail = ExerciseDetail()
    /**
     * Object sent on save; after a detail load it is the same instance as exerciseDetail.
     */
    private var editedDetail = ExerciseDetail()
    /**
     * Index in customUnits of the unit being edited elsewhere, or -1 when the returning unit
     * should be inserted at the top.
     */
    private var editPosition = -1
    /**
     * Full comma-joined recent-unit summary, restored when the summary is collapsed.
     */
    private var unitListText = ""
    private var expanded = false
    /**
     * Unit list from the server; refreshUnitSections returns early while it is null.
     */
    private var recentUnits: ArrayList<ExerciseUnit>? = null
    /**
     * Backing list of customAdapter (see setupViews), also assigned into
     * exerciseDetail.customUnit, so it must be mutated in place and followed by
     * notifyDataSetChanged.
     */
    private val customUnits = ArrayList<ExerciseUnit>()
    /**
     * recentUnits minus the entries matching a custom or recent unit; these become the tags.
     */
    private var displayUnits = ArrayList<ExerciseUnit>()

    private val systemAdapter by lazy { SystemUnitAdapter() }
    private val customAdapter by lazy { CustomUnitAdapter() }

    private fun observeData() {
        // Pair of loaded detail (first) and unit list (second); a null detail skips all updates.
        viewModel.exerciseDetailLiveData().observe(this) { pair ->
            pair.first?.let { exercise ->
                exerciseDetail = exercise
                editedDetail = exercise
                refreshCaloryText(exercise)
                // The system section shows only for type 1 exercises that have at least one recent
                // unit.
                if (exercise.exerciseType != null && exercise.exerciseType == 1) {
                    if (exercise.recentUnit == null || exercise.recentUnit!!.isEmpty()) {
                        findViewById<View>(R.id.ll_food_system).gone()
                    } else {
                        findViewById<View>(R.id.ll_food_system).visible()
                    }
                } else {
                    findViewById<View>(R.id.ll_food_system).gone()
                }
                // A null customUnit leaves the current customUnits untouched.
                exercise.customUnit?.let {
                    customUnits.clear()
                    customUnits.addAll(it)
                    customAdapter.notifyDataSetChanged()
                }
                if (exercise.recentUnit == null || exercise.recentUnit!!.isEmpty()) {
                    findViewById<View>(R.id.ll_system_unit_title).gone()
                } else {
                    // Example: units (1 "bowl", 10 min) and (2 "set", 30 min) with unit "min" give
                    // "1bowl=10min,  2set=30min"; counts and minutes are truncated by toInt, and a
                    // null count is appended as "null".
                    val builder = StringBuilder()
                    exercise.recentUnit!!.forEachIndexed { index, unit ->
                        if (index == exercise.recentUnit!!.size - 1) {
                            builder.append(unit.count?.toInt()).append(unit.unitText).append("=")
                                .append(unit.minute?.toInt()).append(exercise.unit)
                        } else {
                            builder.append(unit.count?.toInt()).append(unit.unitText).append("=")
                                .append(unit.minute?.toInt()).append(exercise.unit).append(",  ")
                        }
                    }
                    findViewById<TextView>(R.id.tv_unit_list).text = builder
                    unitListText = builder.toString()
                    // The first recent unit is shown in the summary line, the rest go to the expandable list
                    if (exercise.recentUnit!!.size > 1) {
                        // The adapter gets a subList view from the second element onward, so it
                        // shares storage with recentUnit.
                        systemAdapter.setNewData(exercise.recentUnit!!.subList(1, exercise.recentUnit!!.size))
                    } else if (exercise.recentUnit!!.size == 1) {
                        // With a single unit there is nothing to expand, so the pull-down is
                        // hidden.
                        findViewById<View>(R.id.fl_pull_down).gone()
                    }
                }

                // The safe cast yields null for any other list type, which makes
                // refreshUnitSections skip the tag rebuild.
                recentUnits = pair.second as? ArrayList<ExerciseUnit>
                refreshUnitSections(pair.first?.customUnit, pair.first?.recentUnit)
                pair.second
            }
        }
        // A successful server-side delete reloads the detail so the custom list matches the
        // server.
        viewModel.unitDeletedLiveData().observe(this) { data ->
            if (data) requestData(true)
        }
        // The activity finishes first; the toast still shows because it uses the application-level
        // toast queue.
        viewModel.saveResultLiveData().observe(this) { detail ->
            editedDetail = detail
            finish()
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        }
        // Path for new exercises: with null custom and recent lists, nothing is filtered, all
        // units become tags and the custom section is hidden.
        viewModel.unitListLiveData().observe(this) { units ->
            recentUnits = units as ArrayList<ExerciseUnit>?
            refreshUnitSections(null, null)
        }
    }

    /**
     * isDelete is passed through to the ViewModel unchanged.
     */
    private fun requestData(isDelete: Boolean = false) {
        if (exerciseId == -1) {
            return
        }
        viewModel.requestExerciseDetail(exerciseId, exerciseType, UserSession.getInstance().userId, 1, isDelete)
    }

    /**
     * Overwrites name, unit, userId and customUnit on every save; unitType is set to 2 only when
     * no type was chosen.
     */
    private fun fillDetailDefaults(exerciseDetail: ExerciseDetail) {
        exerciseDetail.name = exerciseName
        exerciseDetail.unit = "分钟"
        exerciseDetail.userId = UserSession.getInstance().userId
        // Assigns the live customUnits list, not a copy.
        exerciseDetail.customUnit = customUnits
        if (exerciseDetail.unitType == null) {
            exerciseDetail.unitType = 2
        }
    }

    /**
     * Renders the calorie line; for a built-in exercise (type 1 with an id) the row is disabled
     * and loses its arrow icon.
     */
    private fun refreshCaloryText(exerciseDetail: ExerciseDetail) {
        if (exerciseType == 1 && exerciseId != -1) {
            findViewById<LinearLayout>(R.id.ll_calory_parameter).isEnabled = false
            findViewById<TextView>(R.id.tv_exercise_paramater).setCompoundDrawables(null, null, null, null)
        } else {
            findViewById<LinearLayout>(R.id.ll_calory_parameter).isEnabled = true
            val drawable = getDrawable(R.drawable.ic_food_more)!!
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tv_exercise_paramater).setCompoundDrawables(null, null, drawable, null)
        }
        // unitType 1 shows the stored calory value as is; a null calory falls back to the fallback
        // text.
        if (exerciseDetail.unitType != null && exerciseDetail.unitType == 1) {
            findViewById<TextView>(R.id.tv_exercise_paramater).text = "${exerciseDetail.calory?.toInt() ?: "选填"}千卡/60分钟"
        } else if (exerciseDetail.unitType != null && exerciseDetail.unitType == 2) {
            // Weight is looked up for the current time in seconds; a result of 0 counts as no
            // record.
            var weight = SignDataManager.getInstance(MainApplication.mContext)
                .getWeightAt((System.currentTimeMillis() / 1000).toInt())
            // Fall back to the initial weight when no weight is recorded for today
            if (weight == 0f) {
                weight = if (UserSession.getInstance().initialWeight.toFloat() > 0f) {
                    UserSession.getInstance().initialWeight.toFloat()
                } else {
                    0f
                }
            }
            // calculateCalories returns null when it cannot compute, and then only the fallback
            // text is shown.
            val mets = CalorieCalculator.calculateCalories(exerciseDetail.met, weight, 60f)
            if (mets == null) {
                findViewById<TextView>(R.id.tv_exercise_paramater).text = "选填"
            } else {
                findViewById<TextView>(R.id.tv_exercise_paramater).text =
                    "大约${CalorieCalculator.calculateCalories(exerciseDetail.met, weight, 60f)?.toInt() ?: "选填"}千卡/60分钟"
            }
        } else if (exerciseDetail.unitType != null && exerciseDetail.unitType == 3) {
            var weight = SignDataManager.getInstance(MainApplication.mContext)
                .getWeightAt((System.currentTimeMillis() / 1000).toInt())
            if (weight == 0f) {
                weight = if (UserSession.getInstance().initialWeight.toFloat() > 0f) {
                    UserSession.getInstance().initialWeight.toFloat()
                } else {
                    0f
                }
            }
            findViewById<TextView>(R.id.tv_exercise_paramater).text =
                "${CalorieCalculator.calculateCalories(exerciseDetail.met, weight, 60f)?.toInt() ?: "选填"}千卡/60分钟"
        }
    }

    /**
     * Rebuilds the tag row from scratch; a null or empty list leaves the row empty.
     */
    private fun addUnitTags(unitList: List<ExerciseUnit>?, parent: ViewGroup) {
        parent.removeAllViews()
        if (unitList == null || unitList.isEmpty()) {
            return
        }
        // -2 is WRAP_CONTENT for width and height; one params object is shared by all tags.
        val params = LinearLayout.LayoutParams(-2, -2)
        params.marginEnd = dpToPx(9).toInt()
        unitList.forEach { item ->
            val textView = TextView(this)
            textView.background = getDrawable(R.drawable.bg_stroke)
            // Example: unit "km" with multiple 3 gives "kmx3"; multiple null or 1 gives "km".
            textView.text = if (item.multiple == null || item.multiple == 1) {
                item.unit
            } else {
                item.unit + "x" + item.multiple
            }
            textView.layoutParams = params
            textView.setPadding(
                dpToPx(12).toInt(),
                dpToPx(3).toInt(),
                dpToPx(12).toInt(),
                dpToPx(3).toInt()
            )
            textView.gravity = Gravity.CENTER
            textView.minWidth = dpToPx(41).toInt()
            textView.textSize = 12f
            parent.addView(textView)
            // Opens the add screen pre-filled with this tag's unit and multiple and no existing
            // unit; editPosition -1 makes the returning type 2 event insert it at the top.
            // exerciseName!! throws if the name extra was absent.
            textView.setOnClickListener {
                Tracker.onClick(it)
                AddCustomExerciseUnitActivity.toActivity(
                    this,
                    exerciseId,
                    exerciseType,
                    null,
                    exerciseDetail,
                    exerciseName!!,
                    item.unit,
                    item.multiple
                )
                editPosition = -1
            }
        }
    }

    /**
     * Both parameters default to null, so a call without them shows every unit in recentUnits and
     * hides the custom section.
     */
    private fun refreshUnitSections(
        customUnit: ArrayList<ExerciseUnit>? = null,
        recentUnit: ArrayList<ExerciseUnit>? = null
    ) {
        if (recentUnits == null) {
            return
        }
        // displayUnits is refilled on each call; entries are then removed from it while iterating
        // recentUnits, which stays unchanged.
        displayUnits.clear()
        displayUnits.addAll(recentUnits!!)
        // Leave out units that already appear among the custom or recent units
        recentUnits!!.forEach { unit ->
            var isContain = false
            // A server unit is dropped when its unit and multiple equal a custom unit's unitText
            // and multiple, e.g. ("km", 2) against a custom ("km", 2).
            if (customUnit != null && customUnit.isNotEmpty()) {
                customUnit.forEach { unitCustom ->
                    if (unit.unit == unitCustom.unitText && unit.multiple == unitCustom.multiple) {
                        // ArrayList.remove drops the first element equal to unit.
                        displayUnits.remove(unit)
                    }
                }
            }
            // isContain true here only means there is no recent list to compare against.
            if (recentUnit == null || recentUnit!!.isEmpty()) {
                isContain = true
            }
            if (!isContain) {
                recentUnit!!.forEach { unitCustom ->
                    if (unit.unit == unitCustom.unitText && unit.multiple == unitCustom.multiple) {
                        displayUnits.remove(unit)
                    }
                }
            }
        }
        // The "my units" header, list and divider are shown together, only when there is at least
        // one custom unit.
        if (customUnit == null || customUnit.isEmpty()) {
            findViewById<View>(R.id.ll_my_exercise_unit).gone()
            findViewById<View>(R.id.my_exercise_unit).gone()
            findViewById<View>(R.id.dived_my_exercise_unit).gone()
        } else {
            findViewById<View>(R.id.ll_my_exercise_unit).visible()
            findViewById<View>(R.id.my_exercise_unit).visible()
            findViewById<View>(R.id.dived_my_exercise_unit).visible()
        }
        addUnitTags(displayUnits, findViewById(R.id.ll_exercise_unit_room))
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_exercise_name).text = exerciseName
        // A new exercise has no system units, so that section starts hidden.
        if (exerciseId == -1) {
            findViewById<View>(R.id.ll_food_system).gone()
        } else {
            findViewById<View>(R.id.ll_food_system).visible()
        }
        setupViews()
        findViewById<LinearLayout>(R.id.ll_calory_parameter).setOnClickListener {
            Tracker.onClick(it)
            // Passes exerciseDetail; the chosen values come back as a type 1 event.
            ExerciseCustomUnitActivity.toActivity(this, exerciseDetail, exerciseId)
        }

        // Built-in exercises (id set, type 1) cannot be saved here, so the save button is hidden.
        if (exerciseId != -1 && exerciseType == 1) {
            findViewById<View>(R.id.right).gone()
        } else {
            findViewById<View>(R.id.right).visible()
        }
        // With expanded false, a tap shows the full list, shortens the summary to the first unit,
        // and then hides the pull-down itself.
        findViewById<FrameLayout>(R.id.fl_pull_down).setOnClickListener {
            Tracker.onClick(it)
            if (exerciseDetail.recentUnit == null || exerciseDetail.recentUnit!!.isEmpty()) {
                findViewById<View>(R.id.ll_food_system).gone()
                return@setOnClickListener
            }
            findViewById<View>(R.id.ll_food_system).visible()
            if (exerciseDetail.recentUnit!!.size > 1) {
                if (expanded) {
                    findViewById<View>(R.id.rv_system_unit).gone()
                    findViewById<TextView>(R.id.tv_unit_list).text = unitListText
                } else {
                    findViewById<View>(R.id.rv_system_unit).visible()
                    findViewById<TextView>(R.id.tv_unit_list).text =
                        "${exerciseDetail.recentUnit?.get(0)?.count?.toInt()}${exerciseDetail.recentUnit?.get(0)?.unitText}=${exerciseDetail.recentUnit?.get(0)?.minute?.toInt()}分钟"
                }
                findViewById<View>(R.id.fl_pull_down).gone()
            }
        }
        // New exercises are stamped as type 2 before defaults are filled; the result arrives in
        // saveResultLiveData.
        findViewById<RelativeLayout>(R.id.right).setOnClickListener {
            Tracker.onClick(it)
            if (exerciseId == -1) {
                editedDetail.exerciseType = 2
            }
            fillDetailDefaults(editedDetail)
            viewModel.saveExercise(editedDetail)
        }
        findViewById<ImageView>(R.id.iv_exercise_more).setOnClickListener {
            Tracker.onClick(it)
            // Forwards the current id, type, detail and name under the same keys onCreate reads.
            val intent = Intent(this, ExerciseUnitTypeListActivity::class.java)
            intent.putExtra("exercise_id", exerciseId)
            intent.putExtra("exercise_type", exerciseType)
            intent.putExtra("exercise_detail", exerciseDetail)
            intent.putExtra("exercise_name", exerciseName)
            startActivity(intent)
        }
    }

    private fun loadExerciseData() {
        if (exerciseId == -1) {
            viewModel.requestUnitList()
        } else {
            viewModel.requestExerciseDetail(exerciseId, exerciseType, UserSession.getInstance().userId, 1)
        }
    }

    /**
     * Same built-in check as the save button: id set and type 1.
     */
    private fun setupViews() {
        if (exerciseId != -1 && exerciseType == 1) {
            findViewById<TextView>(R.id.tv_title).text = "运动数据"
        } else {
            findViewById<TextView>(R.id.tv_title).text = "自定义运动数据"
        }
        findViewById<AppCompatImageView>(R.id.iv_left).setColorFilter(SkinManager.getInstance(this).currentSkin.skinColor)
        findViewById<TextView>(R.id.tv_right).text = "保存"
        findViewById<TextView>(R.id.tv_right).setTextColor(SkinManager.getInstance(this).currentSkin.skinColor)
        findViewById<RelativeLayout>(R.id.left).setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_system_unit).adapter = systemAdapter
        findViewById<RecyclerView>(R.id.rv_custom_unit).adapter = customAdapter
        findViewById<RecyclerView>(R.id.rv_custom_unit).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_custom_unit).addItemDecoration(
            RecycleViewDivider(this, RecyclerView.VERTICAL, R.drawable.food_list_divider)
        )
        // The adapter holds customUnits itself, so later in-place changes need only
        // notifyDataSetChanged.
        customAdapter.setNewData(customUnits)
        // Both row views call this listener; the view id tells edit from delete.
        customAdapter.itemClickListener = { view, position ->
            when (view.id) {
                R.id.ll_content -> {
                    // The unit is looked up by adapter position in exerciseDetail.customUnit;
                    // editPosition records the row so the returning event replaces it.
                    val unit = exerciseDetail.customUnit!![position]
                    AddCustomExerciseUnitActivity.toActivity(this, exerciseId, exerciseType, unit, exerciseDetail, exerciseName!!)
                    editPosition = position
                }
                R.id.tv_right_delete -> {
                    // Saved units are deleted on the server, unsaved ones only locally
                    if (customAdapter.data[position].unitId != null) {
                        // Success arrives in unitDeletedLiveData, which reloads the detail.
                        viewModel.deleteCustomUnit(UserSession.getInstance().userId, customAdapter.data[position].unitId!!.toInt())
                    } else {
                        // The local removal also rebuilds the tags, so a matching server unit can
                        // reappear as a tag.
                        customUnits.removeAt(position)
                        exerciseDetail.customUnit = customUnits
                        customAdapter.notifyDataSetChanged()
                        refreshUnitSections(customUnits, exerciseDetail.recentUnit)
                    }
                }
            }
        }
    }

    /**
     * Order matters: extras are read before initView, which branches on id and type, and observers
     * are attached before loadExerciseData starts requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_exercise_data)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        EventBus.getDefault().register(this)

        // Missing extras leave id -1 and type 1.
        intent?.let {
            exerciseId = it.getIntExtra("exercise_id", -1)
            exerciseName = it.getStringExtra("exercise_name")
            exerciseType = it.getIntExtra("exercise_type", 1)
        }
        initView()
        observeData()
        loadExerciseData()
    }

    /**
     * Each row reads "count unitText = minute minutes" with truncated numbers.
     */
    inner class SystemUnitAdapter : BaseQuickAdapter<ExerciseUnit, BaseViewHolder>(R.layout.item_system_unit) {
        override fun convert(helper: BaseViewHolder, item: ExerciseUnit) {
            helper.setText(
                R.id.tv_item_unit,
                "${item.count?.toInt()}${item.unitText}=${item.minute?.toInt()}分钟"
            )
        }
    }

    /**
     * Rows carry an edit area and a delete button that both report to itemClickListener.
     */
    inner class CustomUnitAdapter : BaseQuickAdapter<ExerciseUnit, BaseViewHolder>(R.layout.item_custom_unit) {
        var itemClickListener: ((View, Int) -> Unit)? = null

        override fun convert(helper: BaseViewHolder, item: ExerciseUnit) {
            // The multiple suffix appears only above 1, and the minutes part only when minute is
            // set; e.g. count 2, "cup", multiple 3, minute 15 gives "2cupx3=15" plus the minutes
            // word.
            if (item.minute == null) {
                helper.setText(
                    R.id.tv_item_custom_unit,
                    "${item.count?.toInt()}${item.unitText}${if (item.multiple == null || item.multiple!! <= 1) "" else "x" + item.multiple}"
                )
            } else {
                helper.setText(
                    R.id.tv_item_custom_unit,
                    "${item.count?.toInt()}${item.unitText}${if (item.multiple == null || item.multiple!! <= 1) "" else "x" + item.multiple}=${item.minute?.toInt()}分钟"
                )
            }
            helper.getView<LinearLayout>(R.id.ll_content).setOnClickListener {
                Tracker.onClick(it)
                // layoutPosition is read at click time, so it reflects the row's current position.
                itemClickListener?.invoke(it, helper.layoutPosition)
            }
            helper.getView<TextView>(R.id.tv_right_delete).setOnClickListener {
                Tracker.onClick(it)
                itemClickListener?.invoke(it, helper.layoutPosition)
            }
        }
    }

    /**
     * Balances the register call in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Events from the calorie and unit screens; types other than 1 and 2 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventExerciseReceive(ustomExerciseEvent: EventModels.ExerciseUnitEvent) {
        when (ustomExerciseEvent.type) {
            1 -> {
                // Type 1 copies the four calorie fields into both details so that both the save
                // and later screen launches see them.
                editedDetail.metId = ustomExerciseEvent.detail.metId
                editedDetail.met = ustomExerciseEvent.detail.met
                editedDetail.calory = ustomExerciseEvent.detail.calory
                editedDetail.unitType = ustomExerciseEvent.detail.unitType
                exerciseDetail.metId = ustomExerciseEvent.detail.metId
                exerciseDetail.met = ustomExerciseEvent.detail.met
                exerciseDetail.calory = ustomExerciseEvent.detail.calory
                exerciseDetail.unitType = ustomExerciseEvent.detail.unitType
                refreshCaloryText(editedDetail)
            }
            2 -> {
                // A unit already saved through the network needs no local merge; the screen simply
                // closes.
                if (ustomExerciseEvent.isRequestNet) {
                    finish()
                    return
                }
                // editPosition -1 means a new unit, which goes to the top of the list.
                if (editPosition == -1) {
                    customUnits.add(0, ustomExerciseEvent.exerciseUnit)
                    exerciseDetail.customUnit = customUnits
                } else {
                    var index = -1
                    // The edited position is used when its unitId still matches. Otherwise the last
                    // unit with a matching unitId wins. With no match, nothing changes.
                    customUnits.forEachIndexed { position, unit ->
                        if (unit.unitId == ustomExerciseEvent.exerciseUnit.unitId) {
                            index = position
                        }
                    }
                    // The bounds check keeps a stale editPosition from throwing after the list has
                    // shrunk.
                    if (editPosition < customUnits.size &&
                        customUnits[editPosition].unitId == ustomExerciseEvent.exerciseUnit.unitId
                    ) {
                        index = editPosition
                    }
                    if (index != -1) {
                        customUnits[index] = ustomExerciseEvent.exerciseUnit
                        exerciseDetail.customUnit = customUnits
                    }
                }
                // Refreshes the list and re-filters the tags against the updated custom units.
                customAdapter.notifyDataSetChanged()
                refreshUnitSections(customUnits, exerciseDetail.recentUnit)
            }
        }
    }

    /**
     * Defaults: id -1 opens a new custom exercise and type 1 is the type; the extra keys match
     * onCreate.
     */
    companion object {
        @JvmStatic
        fun toActivity(context: Context, exerciseId: Int = -1, exerciseName: String, exerciseType: Int = 1) {
            val intent = Intent(context, CustomExerciseDataActivity::class.java)
            intent.putExtra("exercise_id", exerciseId)
            intent.putExtra("exercise_name", exerciseName)
            intent.putExtra("exercise_type", exerciseType)
            context.startActivity(intent)
        }
    }
}
