/*
 * Lets the user create or edit a custom quantity unit for an exercise, showing a live summary and
 * calorie estimate while the count and minutes are typed. onCreate reads the launch extras into
 * fields. initView then prefills the inputs from any unit being edited and wires the listeners,
 * and observeViewModel waits for the view model's save result. With a real exercise id, a saved
 * unit is merged into the exercise's custom units, written to the local database on the IO
 * dispatcher and posted on EventBus before finishing. Without an exercise id the filled unit is
 * only posted and the screen closes.
 */
package com.calmedor.weightrecord.ui.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.table.CustomExerciseDetail
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.ui.sign.SignDataManager
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.CalorieCalculator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import kotlin.math.roundToInt

/**
 * 添加个性化单位
 */
class AddCustomExerciseUnitActivity : YmBasicActivity() {
    /**
     * Filled in onActivityResult from a result with request code 1.
     */
    private var resultUnit: ExerciseUnit? = null
    private val viewModel: AddCustomExerciseUnitViewModel by viewModels()
    /**
     * Exercise type copied onto the saved unit; 1 unless the launch intent supplies another value.
     */
    private var exerciseType = 1
    /**
     * -1 means there is no exercise id: saving then skips the view model and the database, only
     * posts the unit, and fillUnit stores a null exerciseId.
     */
    private var exerciseId = -1
    /**
     * Supplies unitType, calory, met and the existing custom units for the tip and the database
     * row; stays null if the extra is missing or is not an ExerciseDetail.
     */
    internal var exerciseDetail: ExerciseDetail? = null
    /**
     * The unit being edited, or null when adding. saveOnClick creates one when null, and fillUnit
     * overwrites it in place.
     */
    private var originalUnit:ExerciseUnit? = null
    private var exerciseName: String? = null
    private var unitName: String? = null
    /**
     * Multiplies the entered count in the tip when above 1, and appears after an x in the title
     * whenever it is not 1.
     */
    private var multiple: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_custom_exercise_unit)
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // The extras must be read before initView, which uses them to build the title and prefill
        // the inputs.
        if (null != intent) {
            exerciseId = intent.getIntExtra("exercise_id",-1)
            exerciseType = intent.getIntExtra("exercise_type",1)
            // getIntExtra falls back to 1 when the extra is absent or was stored as null by
            // toActivity.
            multiple = intent.getIntExtra("exercise_unit_multiple",1)
            val bean = intent.getSerializableExtra("exercise_detail")
            if (bean !=null && bean is ExerciseDetail){
                exerciseDetail = bean
            }
            originalUnit = intent.getSerializableExtra("exercise_unit") as ExerciseUnit?
            exerciseName = intent.getStringExtra("exercise_name")
            unitName = intent.getStringExtra("exercise_unit_name")
        }
        initView()
        initData()
        observeViewModel()
    }
    private fun initData(){
    }
    private fun finishOnClick(activity: AddCustomExerciseUnitActivity, view: View) {
        activity.finish()
    }

    private fun saveOnClick(activity: AddCustomExerciseUnitActivity, view: View) {
        // The count and a unit name are required, otherwise only a toast appears and nothing is
        // saved; the minutes field may stay blank.
        if (activity.findViewById<EditText>(R.id.edt_unit_num).text.toString().isEmpty() ||activity.unitName.isNullOrEmpty()
        ){
            Toast.makeText(activity,"数据不完整",Toast.LENGTH_SHORT).show()
            return
        }
        // Adding gets a fresh unit, so adding and editing share the same fill-and-save path.
        if (activity.originalUnit == null) {
            activity.originalUnit = ExerciseUnit()
        }
        // fillUnit returns its argument, so unit and originalUnit are the same filled object.
        val unit = activity.fillUnit(activity.originalUnit!!)
        // With an exercise id the view model saves, and the screen closes only when
        // observeViewModel receives its result.
        if (activity.exerciseId!=-1){
            activity.viewModel.saveOrUpdateExerciseUnit(activity.originalUnit!!,UserSession.getInstance().userId)
        }else{
            // Nothing is stored here; the unit goes to EventBus subscribers with false as the
            // second argument, whereas a stored save posts true.
            EventBus.getDefault().post(EventModels.ExerciseUnitEvent(2, false, null,unit))
            activity.finish()
        }

    }
    private fun initView(){
        findViewById<AppCompatImageView>(R.id.iv_left).setColorFilter(SkinManager.instance.currentSkin.skinColor)
        findViewById<TextView>(R.id.tv_right).setText("保存")
        findViewById<TextView>(R.id.tv_right).setTextColor(SkinManager.instance.currentSkin.skinColor)
        val activity = this
        findViewById<RelativeLayout>(R.id.left).setOnClickListener {
            finishOnClick(activity,it)
        }
        // When editing, count and minutes are shown as whole numbers, so a stored 2.5 appears as
        // 2.
        if (null != originalUnit){
            if (originalUnit!!.count !=null){
                findViewById<EditText>(R.id.edt_unit_num).setText(originalUnit!!.count!!.toInt().toString())
            }
            if (originalUnit!!.minute !=null){
                findViewById<EditText>(R.id.edt_num).setText(originalUnit!!.minute!!.toInt().toString())
            }
            // The edited unit's name and multiple replace the values from the extras, and they
            // must be set before the title and tip below are built.
            if (null != originalUnit){
                unitName = originalUnit!!.unitText
                multiple = originalUnit!!.multiple
            }
        }
        // Example: unitName "cup" with multiple 3 gives "(cupx3)"; a multiple of 1 or null gives
        // "(cup)".
        val showUnit = if (multiple!=null && multiple!=1){
            "($unitName"+"x"+"$multiple)"
        }else{
            "($unitName)"
        }
        findViewById<TextView>(R.id.tv_title).setText("添加自定义单位$showUnit")
        // Fills the tip once for the prefilled values, before the watchers are attached.
        updateTip()
        findViewById<EditText>(R.id.edt_unit_num).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    // Clearing the count puts "1" back, so the field never stays empty; the nested
                    // change also reaches afterTextChanged, which refreshes the tip.
                    findViewById<EditText>(R.id.edt_unit_num).setText("1")
                    return
                }

            }

            // Every edit of either field rebuilds the whole tip from the current field texts.
            override fun afterTextChanged(s: Editable?) {
                updateTip()
            }
        })
        findViewById<EditText>(R.id.edt_num).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                updateTip()
            }
        })
        findViewById<RelativeLayout>(R.id.right).setOnClickListener {
            saveOnClick(activity,it)
        }
    }

    private fun observeViewModel(){
        val activity = this
        // Reacts to units published by the view model after saveOrUpdateExerciseUnit.
        viewModel.exerciseUnit.observe(this, object : androidx.lifecycle.Observer<ExerciseUnit> {
            override fun onChanged(unit: ExerciseUnit?) {
                // A null value is ignored and the screen stays open.
                if (null == unit) {
                    return
                }
                // The database work runs on Dispatchers.IO; after withContext returns, the event,
                // toast and finish run back on the main thread of lifecycleScope.
                activity.lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        val customExerciseDetail = CustomExerciseDetail()
                        customExerciseDetail.userId = UserSession.getInstance().userId
                        customExerciseDetail.exerciseId = activity.exerciseDetail?.exerciseId
                        customExerciseDetail.name = activity.exerciseDetail?.name
                        customExerciseDetail.unit = activity.exerciseDetail?.unit
                        customExerciseDetail.unitType = activity.exerciseDetail?.unitType
                        customExerciseDetail.met = activity.exerciseDetail?.met
                        customExerciseDetail.metId = activity.exerciseDetail?.metId
                        customExerciseDetail.calory = activity.exerciseDetail?.calory
                        customExerciseDetail.exerciseType = activity.exerciseDetail?.exerciseType
                        // Last use time in whole seconds since the epoch.
                        customExerciseDetail.lastTime = (System.currentTimeMillis() / 1000).toInt()
                        //更新个性化单位
                        customExerciseDetail.customUnit = JSON.toJSONString(activity.mergeCustomUnits(unit))
                        // Recent and used units are copied unchanged from exerciseDetail as JSON;
                        // only customUnit takes the new unit.
                        customExerciseDetail.recentUnit = JSON.toJSONString(activity.exerciseDetail?.recentUnit)
                        customExerciseDetail.usedExerciseUnits = JSON.toJSONString(activity.exerciseDetail?.usedExerciseUnits)

                        //本地更新
                        val dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(CustomExerciseDetail::class.java)
                        // One row per exercise and user. Without one a row is created; otherwise
                        // the first match keeps its localId and is overwritten. Without an
                        // exerciseDetail no local row is written.
                        val detail = activity.exerciseDetail
                        if (detail != null) {
                        val list = dao.queryBuilder().where().eq("c_03",detail.exerciseId).and()
                            .eq("c_02",UserSession.getInstance().userId).query()
                        if (list.isNullOrEmpty()){
                            dao.create(customExerciseDetail)
                        }else{
                            customExerciseDetail.localId = list[0].localId
                            dao.update(customExerciseDetail)
                        }
                        }
                    }
                    // Posted only after the database write completes, with true as the second
                    // argument.
                    EventBus.getDefault().post(EventModels.ExerciseUnitEvent(2, true, null,unit))
                    Toast.makeText(activity,"保存成功",Toast.LENGTH_SHORT).show()
                    activity.finish()
                }
            }
        })
    }
    /**
     * Copies the inputs onto the given unit and returns the same object. The count is parsed with
     * toFloat, blank minutes become null, and type is always set to 2 here.
     */
    private fun fillUnit(exerciseUnit: ExerciseUnit):ExerciseUnit{
        exerciseUnit.exerciseId = if (exerciseId !=-1){
            exerciseId
        }else{
            null
        }
        exerciseUnit.setExerciseType(exerciseType)
        exerciseUnit.count = findViewById<EditText>(R.id.edt_unit_num).text.toString().toFloat()
        exerciseUnit.unitText = unitName
        exerciseUnit.multiple = multiple
        exerciseUnit.minute = if (findViewById<EditText>(R.id.edt_num).text.toString()
            .isEmpty()
        ) null else findViewById<EditText>(R.id.edt_num).text.toString().toFloat()
        exerciseUnit.type = 2
        exerciseUnit.userId = UserSession.getInstance().userId
        return exerciseUnit
    }
    /**
     * Rebuilds the summary line from the fields. Until both the count and the unit name exist it
     * returns early and leaves the previous text.
     */
    private fun updateTip(){
        if (findViewById<EditText>(R.id.edt_unit_num).text.toString().isEmpty() ||unitName.isNullOrEmpty()){
            return
        }
        var mulple = multiple
        // The count is parsed as a whole number here, though fillUnit stores it as a float.
        // Example: count 3 with multiple 2 shows 6.
        var realNum = findViewById<EditText>(R.id.edt_unit_num).text.toString().toInt()
        if (mulple!=null && mulple>1){
            realNum *= mulple!!
        }
        // unitType picks the calorie source: 1 uses the detail's own calory, 2 and 3 use MET with
        // body weight, and any other value or a null detail shows no calories.
        if (exerciseDetail?.unitType == 1) {
            if (findViewById<EditText>(R.id.edt_num).text.toString().isEmpty()) {
                findViewById<TextView>(R.id.tv_exercise_tip).text ="$exerciseName,$realNum$unitName"
            } else {
                if (exerciseDetail?.calory == null) {
                    findViewById<TextView>(R.id.tv_exercise_tip).text ="$exerciseName,$realNum${unitName}耗时${findViewById<EditText>(R.id.edt_num).text}分钟"
                } else {
                    // calory is divided by 60 and multiplied by the whole minutes: calory 300 and
                    // 30 minutes give 5 × 30 = 150 kcal, rounded.
                    findViewById<TextView>(R.id.tv_exercise_tip).text ="$exerciseName,$realNum${unitName}耗时${findViewById<EditText>(R.id.edt_num).text}分钟消耗热量${((exerciseDetail?.calory!! / 60) * (findViewById<EditText>(R.id.edt_num).text.toString().toInt())).roundToInt()}千卡"
                }

            }
        } else if (exerciseDetail?.unitType == 2 || exerciseDetail?.unitType == 3) {
            // Latest recorded weight as of now, in seconds. A 0 counts as no record and is
            // replaced by the initial weight when that is positive; otherwise 0 is passed on.
            var latestWeight: Float = SignDataManager.getInstance(MainApplication.mContext).getLatestWeight((System.currentTimeMillis() / 1000).toInt())
            if (latestWeight == 0.0f) {
                if (UserSession.getInstance().getInitialWeight().toFloat() >0) {
                    latestWeight = UserSession.getInstance().getInitialWeight().toFloat()
                }
            }
            // Calories are computed only when minutes are entered, and the minutes are parsed as a
            // float here.
            val calory =
                if (findViewById<EditText>(R.id.edt_num).text.toString().isEmpty()) null else
                        CalorieCalculator.getCalory(
                            exerciseDetail!!.met, latestWeight,
                            findViewById<EditText>(R.id.edt_num).text.toString().toFloat()
                        )
            // Only the calorie text depends on calory; the minutes part is added whenever minutes
            // are filled in.
            if (calory != null) {
                findViewById<TextView>(R.id.tv_exercise_tip).text ="$exerciseName,$realNum$unitName${if (findViewById<EditText>(R.id.edt_num).text.toString().isEmpty()) "" else "耗时" + findViewById<EditText>(R.id.edt_num).text + "分钟，消耗热量" + calory.roundToInt() + "千卡"}"
            } else {
                findViewById<TextView>(R.id.tv_exercise_tip).text ="$exerciseName,$realNum$unitName${if (findViewById<EditText>(R.id.edt_num).text.toString().isEmpty()) "" else ("耗时" + findViewById<EditText>(R.id.edt_num).text + "分钟")}"
            }
        } else {
            // Other unit types show the count and minutes without calories.
            findViewById<TextView>(R.id.tv_exercise_tip).text ="$exerciseName,$realNum$unitName${if (findViewById<EditText>(R.id.edt_num).text.toString().isEmpty()) "" else ("耗时" + findViewById<EditText>(R.id.edt_num).text + "分钟")}"
        }
    }
    /**
     * A unit already in exerciseDetail's list with the same unitId is replaced in place; otherwise
     * t goes first. Example: [A(1), B(2)] with t of unitId 2 gives [A, t], and with unitId 3 gives
     * [t, A, B]. The comparison uses ==, so a null unitId matches an existing null one.
     */
    internal fun mergeCustomUnits(t: ExerciseUnit): java.util.ArrayList<ExerciseUnit> {
        var usedExerciseUnitsNew = java.util.ArrayList<ExerciseUnit>()
        if (exerciseDetail?.customUnit.isNullOrEmpty()) {//没有自定义单位
            usedExerciseUnitsNew.add(t)
        } else {
            // Works on a copy, so exerciseDetail's own list is left unchanged.
            usedExerciseUnitsNew.addAll(exerciseDetail?.customUnit!!)
            var isReplace =false
            exerciseDetail?.customUnit!!.forEachIndexed { index, unit ->
                if (unit.unitId == t.unitId)
                {
                    isReplace = true
                    usedExerciseUnitsNew[index] = t
                }
            }
            if (!isReplace){
                usedExerciseUnitsNew.add(0,t)
            }
        }
        return usedExerciseUnitsNew
    }

    /**
     * Reads only results with request code 1 and RESULT_OK, keeping the returned unit in
     * resultUnit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode==1){
            resultUnit = data?.getSerializableExtra("exercise_unit") as? ExerciseUnit
            if (null !=resultUnit){
                var multipleResult = resultUnit!!.multiple
                if (multipleResult!=null){
                    multipleResult.toInt()
                }
            }

        }

    }

    companion object {

        /**
         * 添加自定义单位，编辑 dto != null
         */
        @JvmStatic
        fun toActivity(context: Context, exerciseId:Int,exerciseType:Int,dto: ExerciseUnit? = null,detail:ExerciseDetail? = null,exerciseName: String,unitName:String?=null,multiple:Int?=null) {
            // Every argument becomes an extra; pass dto to edit an existing unit. An exerciseId of
            // -1 stores nothing locally, and a null multiple is read back as 1.
            val intent = Intent(context, AddCustomExerciseUnitActivity::class.java)
            intent.putExtra("exercise_id",exerciseId)
            intent.putExtra("exercise_unit", dto)
            intent.putExtra("exercise_type", exerciseType)
            intent.putExtra("exercise_detail",detail)
            intent.putExtra("exercise_name", exerciseName)
            intent.putExtra("exercise_unit_name",unitName)
            intent.putExtra("exercise_unit_multiple",multiple)
            context.startActivity(intent)
        }
    }
}
