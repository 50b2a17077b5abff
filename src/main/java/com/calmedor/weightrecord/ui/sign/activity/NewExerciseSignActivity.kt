/*
 * Lets the user build or edit an exercise sign card: they pick exercises from a search page or
 * from category pages, enter amounts in a dialog, review the selection in a slide-up panel and
 * save the card with its photos. The SignCard is the shared state. Its exercises field holds a
 * JSON array that every edit parses, changes and writes back, and refreshExerciseViews then
 * redraws the list, counters and calorie progress from that string. The view model's sign-card
 * query runs both at start and before saving a new card, and the initialLoad flag decides whether
 * its result sets up the screen or continues a save into delete, photo upload and the view model
 * save. Leaving by back, the header icon or the photo button either asks whether to save,
 * finishes, or hands the card on to ExercisePicSignActivity.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.common.bean.FoodCategory
import com.calmedor.weightrecord.common.upload.ImageUploader
import com.calmedor.weightrecord.component.ClickFilter
import com.calmedor.weightrecord.db.SignCard
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SignExerciseViewModel
import com.calmedor.weightrecord.ui.adapter.SelectedExerciseAdapter
import com.calmedor.weightrecord.ui.dialog.AddExerciseDialogFragment
import com.calmedor.weightrecord.ui.dialog.ConfirmDialog
import com.calmedor.weightrecord.ui.fragment.CategoryExerciseFragment
import com.calmedor.weightrecord.ui.fragment.SearchExerciseFragment
import com.calmedor.weightrecord.ui.sign.ExercisePicSignActivity
import com.calmedor.weightrecord.ui.sign.SignDataManager
import com.calmedor.weightrecord.ui.sign.SignDetailManager
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.ui.view.VerticalCommonNavigator
import com.calmedor.weightrecord.ui.view.VerticalLineIndicator
import com.calmedor.weightrecord.util.CalorieCalculator
import com.calmedor.weightrecord.util.ColorUtil
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.DensityUtil
import com.yunmai.library.util.ToastUtil
import library.common.util.NetworkUtil

import kotlinx.android.synthetic.main.activity_new_exercise_sign.*

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList
import java.util.Date

import kotlin.math.roundToInt

/**
 * Hosts the exercise picker and the selection panel, and serves as the click listener for the
 * header icon, finish button, panel toggles, dimmed background and add-photo button, all routed
 * through onClick.
 */
class NewExerciseSignActivity : KBaseActivity<SignExerciseViewModel, ViewDataBinding>(), View.OnClickListener {
    /**
     * Card being built or edited; loadIntentData fills it from the signCard extra, and the first
     * query result replaces it when needReset is set.
     */
    lateinit var signCard:SignCard
    /**
     * Shows list; its click handlers index into adapter.data, so list must mirror
     * signCard.exercises after every refresh.
     */
    lateinit var adapter: SelectedExerciseAdapter
    /**
     * Weight used for calorie figures and passed to every child fragment and dialog; it comes from
     * the record for the card's day, or from the user's initial weight when that lookup gives 0.
     */
    var weight = 0f
    /**
     * True when opened from the home add flow; together with onlySave it decides whether back asks
     * to save or hands the card to the photo screen.
     */
    var fromHomeAdd=false
    /**
     * Set by every add, edit or delete of an exercise, or passed in by the intent; exits ask for
     * confirmation only while it is true.
     */
    var didChanged=false
    /**
     * When true, refreshExerciseViews never expands the panel and back always goes on to the photo
     * screen.
     */
    private var onlySave=false
    /**
     * True once the card is known to be stored, either from a non-zero localId or from a matching
     * query result; it is passed to the view model save and lets an empty card be saved, which
     * deletes it.
     */
    var isEditSign=false
    /**
     * Tracks whether the bottom panel is open; it is set as the slide animations start, not when
     * they end.
     */
    var isOpen=false
    /**
     * Moves the vertical indicator to a tab; here only tab clicks drive it.
     */
    private val indicatorHelper= FragmentContainerHelper()
    /**
     * Index 0 is the search page and index i is the category at i - 1 in the loaded list;
     * showFragment indexes into it and tags added fragments with their index.
     */
    private var fragments=ArrayList<Fragment>()
    /**
     * True until saveSignCard runs; tells the query observer whether its result belongs to screen
     * setup or to a save in progress.
     */
    private var initialLoad=true
    /**
     * Comes from the intent; only when it is true does the first query result replace signCard
     * with the stored card.
     */
    private var needReset=true
    /**
     * Backing data of the adapter; each refresh clears it and refills it from a fresh parse of
     * signCard.exercises.
     */
    var list= arrayListOf<SignCard.UserSignCardExercise>()
    /**
     * Detail of the exercise being added through the dialog; it is registered with
     * SignDetailManager once the add succeeds and cleared when a duplicate name is rejected.
     */
    private var selectedDetail: ExerciseDetail?=null
    /**
     * Index of the last clicked tab; -1 means none yet, so the first click on any tab switches
     * fragments, even the search tab already on screen.
     */
    var selectedTab=-1
    /**
     * Image entries parsed from signCard.images by saveSignCard or hasNoPhotos;
     * uploadImagesAndSave reads this list, so one of those must run first.
     */
    private var selectPhotos = ArrayList<String>()

    
    override fun isLightStatusBar(): Triple<Boolean, Boolean, Int> {
        return Triple(true,false,R.color.white)
    }

    /**
     * Flies the red_node view from its own position to the screen position of rll_more along a
     * quadratic curve, so an added exercise visibly lands on the selection button. The control
     * point keeps the start x and takes the midway y, so the path bends vertically first: from
     * (100,1200) to (900,1800) the control point is (100,1500). PathMeasure gives the curve's
     * length, and a 600 ms linear ValueAnimator walks that distance from 0 to the end.
     */
    private fun animateRedNodeToMore(a: NewExerciseSignActivity) {
        val location = IntArray(2)
        a.rll_more.getLocationOnScreen(location)
        val x1 = location[0]
        val y1 = location[1]
        // The node is made visible before it is measured. It is hidden again and its translation
        // is cleared at the end, so each run starts from its layout position.
        a.findViewById<RoundLinearLayout>(R.id.red_node).visibility = View.VISIBLE
        a.findViewById<RoundLinearLayout>(R.id.red_node).getLocationOnScreen(location)
        val x0 = location[0]
        val y0 = location[1]
        val path = Path()
        path.moveTo(x0.toFloat(), y0.toFloat())
        //设置二阶贝塞尔曲线的控制点坐标和终点坐标
        path.quadTo(x0.toFloat(), (y0 + y1) / 2f, x1.toFloat(), y1.toFloat())
        val pathMeasure = PathMeasure(path, false)
        val animator = ValueAnimator.ofFloat(0f, pathMeasure.getLength())
        animator.setDuration(600)
        animator.interpolator = LinearInterpolator()
        // 当插值计算进行时，获取中间的每个值，
        // 这里这些值是差值器根据时间的流逝所计算出来的当前的位置（坐标点）
        val currentPosition = FloatArray(2)
        // Each frame maps the animated distance to a point on the curve; the same currentPosition
        // array is reused for every frame.
        animator.addUpdateListener { animation: ValueAnimator? ->
            updateRedNodePosition(
                pathMeasure,
                currentPosition,
                a,
                x0,
                y0,
                animation!!
            )
        }
        // The reset matters because translation is relative to the layout position, so leftover
        // translation would shift the next run's start point.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                a.findViewById<RoundLinearLayout>(R.id.red_node).visibility = View.INVISIBLE
                a.findViewById<RoundLinearLayout>(R.id.red_node).translationX = 0f
                a.findViewById<RoundLinearLayout>(R.id.red_node).translationY = 0f
            }
        })
        animator.start()
    }

    /**
     * getPosTan writes the point at the given distance along the curve into currentPosition.
     * Subtracting the start (x0, y0) turns it into a translation from the node's own position:
     * point (500,1400) with start (100,1200) gives translation (400,200).
     */
    private fun updateRedNodePosition(
        pathMeasure: PathMeasure,
        currentPosition: FloatArray,
        activity: NewExerciseSignActivity,
        x0: Int,
        y0: Int,
        animation: ValueAnimator,
    ) {
        val value = animation.animatedValue as Float
        // 这里获取到了当前点的坐标值
        pathMeasure.getPosTan(value, currentPosition, null)
        activity.findViewById<RoundLinearLayout>(R.id.red_node).translationX =
            currentPosition[0] - x0
        activity.findViewById<RoundLinearLayout>(R.id.red_node).translationY =
            currentPosition[1] - y0
    }

    /**
     * Replaces the first stored entry whose exerciseId matches the edited exercise, rewrites the
     * JSON and redraws. With no stored exercises it returns without redrawing; with no matching id
     * the list is written back unchanged.
     */
    private fun replaceExercise(addExercise: SignCard.UserSignCardExercise) {
        val exerciseArray = JSON.parseArray(signCard.exercises, SignCard.UserSignCardExercise::class.java)
        if (exerciseArray == null || exerciseArray.size == 0) {
            return
        }
        for (i in 0..exerciseArray.size - 1) {
            if (exerciseArray[i].exerciseId == addExercise.exerciseId) {
                exerciseArray[i] = addExercise
                break
            }
        }
        signCard.exercises = JSON.toJSONString(exerciseArray)
        refreshExerciseViews(false)
    }

    /**
     * 隐藏底部面板
     */
    private fun hideBottomPanel() {
        // Slides rl_bottom down by its own full height over 300 ms; fillAfter holds it there until
        // the views are set GONE at the end.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1.0f
        )
        animation.duration = 300
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                rl_bottom!!.visibility = View.GONE
                view_bg!!.visibility = View.GONE
                rv_selected_exercise!!.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        rl_bottom!!.startAnimation(animation)
        // Cleared immediately rather than in onAnimationEnd, so a tap during the slide opens the
        // panel again.
        isOpen = false
    }

    /**
     * Converts a confirmed dialog amount into a stored exercise entry. Minutes scale the unit's
     * minute value by count / unit.count: a unit of 10 that takes 20 minutes, with a count of 30,
     * gives 30 / 10 * 20 = 60 minutes. unit.count, exerciseId and exerciseType are read with !!,
     * so they must be non-null.
     */
    private fun buildExercise(count: Float, exerciseDetail: ExerciseDetail, unit: ExerciseUnit): SignCard.UserSignCardExercise {
        val sign = SignCard.UserSignCardExercise()
        sign.exerciseId = exerciseDetail.exerciseId!!
        sign.exerciseName = exerciseDetail.name
        sign.exerciseType = exerciseDetail.exerciseType!!
        sign.count = count
        sign.minute = count / unit.count!! * (unit.minute ?: 0f)
        sign.multiple = unit.multiple?:1
        sign.unitType = exerciseDetail.unitType
        // The multiple is appended only when it is set and not 1, so a unit with multiple 3
        // becomes its text followed by x3.
        sign.unit = unit.unitText+(if (unit.multiple!=null&& unit.multiple!=1) "x${unit.multiple}" else "")
        // Unit type 1 scales the detail's own calory the same way: calory 5, count 30, unit.count
        // 10 and minute 20 give 5 * 30 / 10 * 20 = 300. Other unit types pass met, weight and the
        // same minutes to CalorieCalculator. A null calory stays null, and refreshExerciseViews
        // then marks the totals as an estimate.
        val calories: Float? = if (exerciseDetail.unitType == 1)
            exerciseDetail.calory?.times(count)?.div(unit.count!!)?.times(unit.minute ?: 0f)
        else CalorieCalculator.calculateCalorie(
            exerciseDetail.met,
            weight,
            count / unit.count!! * (unit.minute ?: 0f)
        )
        sign.calory = calories?.roundToInt()
        return sign
    }
    /**
     * Reads the intent, wires the selection list, observers and views, and then takes one of two
     * paths. A new card (localId 0) is first looked up in storage by eventTime and cardType; a
     * card with a localId goes straight into edit mode. Both paths end by loading the exercise
     * categories, which builds the fragments and the tab strip.
     */
    public override fun onInit(savedInstanceState: Bundle?) {
        loadIntentData()
        adapter = SelectedExerciseAdapter(list)
        rv_selected_exercise!!.layoutManager = LinearLayoutManager(this)
        rv_selected_exercise!!.itemAnimator = DefaultItemAnimator()
        rv_selected_exercise!!.adapter = adapter
        // Empty view the adapter shows while no exercise is selected.
        val view = layoutInflater.inflate(R.layout.select_empty_layout, null)
        view.findViewById<TextView>(R.id.tv_reply).text="暂未添加运动"
        adapter.setEmptyView(view)
        setupViews()
        viewModel.getToastLiveData().observe(this,
            Observer { s: String? ->
                ToastUtil.showToast(s, MainApplication.mContext)
            })
        // In this class, details are requested only by taps in the selection list, so a detail
        // opens the dialog in edit mode with signExercise.
        viewModel.getExerciseDetailLiveData().observe(this, object : Observer<ExerciseDetail> {
            override fun onChanged(t: ExerciseDetail?) {
                if (t != null) {
                    showEditExerciseDialog(t,true)
                }
            }
        })
        // Result of deleting an empty stored card: success posts a ScrollPositionEvent and closes
        // the screen, failure shows a toast and stays.
        viewModel.getDeleteSignLiveData().observe(this, {
            if (it) {
                EventBus.getDefault().post(EventModels.ScrollPositionEvent())
                finish()
            } else ToastUtil.showToast("保存失败", MainApplication.mContext)
        })
        // Serves two phases. At start it decides whether the card already exists and copies
        // localId and id from the stored match into a card that has none. During a save
        // (initialLoad false) it sends an empty existing card to deletion and anything else to
        // photo upload and save.
        viewModel.getQuerySignLiveData().observe(this,{
            if (it != null) {
                isEditSign = true
                if (signCard.localId == 0) {
                    signCard.localId = it.localId
                    signCard.id = it.id
                }
            } else  isEditSign = signCard.localId!=0
            if(initialLoad) {
                // The in-memory card is swapped for the stored one only when needReset is set;
                // otherwise the passed content is kept.
                if (isEditSign&&needReset) signCard = it!!
                refreshExerciseViews(false)
                viewModel.loadExerciseCategories(UserSession.getInstance().userId,1)
            }else
                if(isEditSign&&isEmptyRecord())
                    viewModel.deleteSignCard(signCard)
                else
                        uploadImagesAndSave()
        })
        // Categories add one fragment and one tab each after the search page, so tab index and
        // fragment index stay aligned.
        viewModel.getCategoryLiveData().observe(this,{
            addFragments(it)
            initIndicator(it)
        })
        // The screen finishes whether or not the save returned a card; only a non-null result
        // posts SignCardSelectEvent with the edit flag and the card.
        viewModel.getSaveSignLiveData().observe(this,{
            if(it!=null)
                EventBus.getDefault().post(EventModels.SignCardSelectEvent(isEditSign,signCard))
            hideLoadDialog()
                finish()
        })
        // localId 0 means the card has not yet been matched to storage, so its existence is
        // checked first.
        if (signCard.localId == 0) viewModel.querySignCard( signCard.eventTime,signCard.cardType)
        else {
            isEditSign = true
            refreshExerciseViews(false)
            viewModel.loadExerciseCategories(UserSession.getInstance().userId,1)
        }
    }
    /**
     * Reads the card and the flags sent by toActivity; missing boolean extras default to false.
     * Weight comes from the record for the card's eventTime and falls back to the user's initial
     * weight when that lookup returns 0.
     */
    private fun loadIntentData(){
        (intent.getSerializableExtra("signCard") as SignCard?)?.let { signCard = it }
        fromHomeAdd=intent.getBooleanExtra("fromHomeAdd",false)
        didChanged=intent.getBooleanExtra("didChanged",false)
        needReset = intent.getBooleanExtra("needReset",false)
        onlySave=intent.getBooleanExtra("onlySave",false)
        weight = SignDataManager.getInstance(MainApplication.mContext)
            .getWeightOn(signCard.eventTime)
        if (weight == 0f) {
            weight = UserSession.getInstance().initialWeight.toFloat()
        }
    }

    /**
     * 创建搜索页及各分类运动页的fragment
     */
    private fun addFragments(it:List<FoodCategory>){
        // The search page goes in first at index 0, carrying only the weight; showFragment(0) at
        // the end puts it on screen.
        val bundle= Bundle()
        bundle.putFloat("weight",weight)
        val searchExerciseFragment= SearchExerciseFragment.newInstance(bundle)
        fragments.add(searchExerciseFragment)
        // The category at position i becomes fragment index i + 1, matching the tab order in
        // initIndicator; each category id must be non-null.
        for(i in 0 .. it.size-1){
            val bundle= Bundle()
            bundle.putString("categoryName",it[i].name)
            bundle.putInt("categoryId",it[i].id!!)
            bundle.putFloat("weight",weight)
            val categoryExerciseFragment=CategoryExerciseFragment.newInstance(bundle)
            fragments.add(categoryExerciseFragment)
        }
        showFragment(0)
    }

    /**
     * Builds a vertical tab strip with one search tab plus one tab per category, drawn in the
     * theme colour. Clicking a tab moves the indicator and shows the fragment with the same index,
     * and does nothing when that tab is already selected.
     */
    private fun initIndicator(it:List<FoodCategory>) {
        val textColorId = themeFormId.skinColor
        val activity=this
        val commonNavigator = VerticalCommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // One extra tab for search at index 0; the title at index i shows category i - 1.
                return it.size+1
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                
                return VerticalLineIndicator(context).apply {
                    setMode(1)
                    setColors(textColorId)
                    setXOffset(10f)
                }
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                
                return ClipPagerTitleView(context).apply {
                    if(index==0)
                        text="搜索"
                    else text = it[index-1].name
                    textSize = UIUtil.dip2px(context, 14.0.toDouble()).toFloat()
                    setTextColor(Color.parseColor("#666666"))
                    clipColor=textColorId
                    setOnClickListener {
                        if(activity.selectedTab != index) {
                            selectedTab = index
                            indicatorHelper.handlePageSelected(index)
                            showFragment(index)
                        }
                    }
                }
            }
        }
        magic_indicator!!.navigator = commonNavigator
        // The helper must be attached before handlePageSelected can move this indicator.
        indicatorHelper.attachMagicIndicator(magic_indicator)
    }

    /**
     * Recomputes the card's calory and duration from its exercises. Calory is the integer sum of
     * the entries that have one and stays null when none do. Duration sums minutes as floats held
     * in a string and rounds at the end: for minutes 12.5 and 20.3 the string goes from null to
     * "12.5", then "32.8", then "33". Both fields are cleared first, so a card with no exercises
     * saves with null totals.
     */
    private fun computeTotals() {
        signCard.calory = null
        signCard.duration = null
        if (!signCard.exercises.isNullOrEmpty()) {
            for (detail in JSON.parseArray(signCard.exercises,
                    SignCard.UserSignCardExercise::class.java)) {
                if (detail.calory != null) {
                    if (signCard.calory != null) {
                        // The first non-null calory seeds the sum, and later ones are added as
                        // Int.
                        signCard.calory = (signCard.calory as Int) + detail.calory!!.toInt()
                    } else {
                        signCard.calory = detail.calory
                    }
                }
                if (detail.minute != null) {
                    if (signCard.duration != null) {
                        signCard.duration = ((signCard.duration as String).toFloat()
                                + detail.minute!!.toFloat()).toString()
                    } else {
                        signCard.duration = detail.minute.toString()
                    }
                }
            }
        }
        if (signCard.duration != null) {
            signCard.duration = (signCard.duration as String).toFloat().roundToInt().toString()
        }
    }

    /**
     * Colours and wires the header, finish button, panel controls and photo button, then handles
     * taps in the selection list: the delete icon removes an entry, and a tap on the row opens the
     * edit dialog.
     */
    private fun setupViews() {
        val color = themeFormId.skinColor
        id_left_iv.setColorFilter(color)
        rl_finish_sign.setSolidColor(color)
        // Keeps the theme colour's RGB and forces its alpha to 0x26, about 15% opacity, so
        // 0xFF3366CC becomes 0x263366CC.
        rll_more.setSolidColor((color and 0xFFFFFF) or 0x26000000)
        tv_select_num.setTextColor(color)
        rl_add_pic.setStroke(color, DensityUtil.dp(1f))
        tv_add_pic.setTextColor(color)
        id_left_iv.visibility= View.VISIBLE
        id_title_tv.text = "添加" + signCard.cardName
        id_left_iv.setOnClickListener(this)
        rl_finish_sign.setOnClickListener(this)
        rl_add_pic.setOnClickListener(this)
        rll_more.setOnClickListener(this)
        view_bg.setOnClickListener(this)
        rcl_parent.setOnClickListener(this)
        val activity=this
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id== R.id.iv_del) {
                val exerciseArray = JSON.parseArray(signCard.exercises, SignCard.UserSignCardExercise::class.java)
                didChanged=true
                val it: MutableIterator<SignCard.UserSignCardExercise> = exerciseArray.iterator()
                while (it.hasNext()) {
                    val exercise = it.next()
                    // The row is read from adapter.data at position, which relies on list keeping
                    // the stored JSON order.
                    if (exercise.exerciseId == (activity.adapter.data[position] as SignCard.UserSignCardExercise).exerciseId) {
                        it.remove()
                        break
                    }
                }
                SignDetailManager.instance.removeExercise( (activity.adapter.data[position] as SignCard.UserSignCardExercise).exerciseName)
                signCard.exercises = if (exerciseArray.size == 0) null else JSON.toJSONString(exerciseArray)
                refreshExerciseViews(false)
            }
        }
        adapter.setOnItemClickListener { _, view, position ->
            //快速点击
            if (ClickFilter.isFastClick(view.id)) {
                return@setOnItemClickListener
            }
            val exerciseItem = activity.adapter.data[position] as SignCard.UserSignCardExercise
            //有卡路里或非类型1的运动，拉取详情后弹出编辑对话框
            if (exerciseItem.exerciseType != 1  ||  exerciseItem.calory !=null )  {
                // Kept so showEditExerciseDialog can pass it to the dialog as the signExercise
                // argument once the detail arrives.
                activity.signExercise = activity.adapter.data[position] as SignCard.UserSignCardExercise
                activity.viewModel.loadExerciseDetail( exerciseItem.exerciseId, exerciseItem.exerciseType, UserSession.getInstance().userId,1)
            } else return@setOnItemClickListener
        }
    }
    /**
     * Entry last tapped in the selection list; serialised into the edit dialog's arguments.
     */
    private var signExercise: SignCard.UserSignCardExercise? = null
    /**
     * A card counts as empty only when it has no exercises (null, an empty string or the string
     * []), no text and no photos other than entries starting with res. Because of the && short
     * circuit, hasNoPhotos, and with it the refresh of selectPhotos, runs only when the first two
     * conditions hold.
     */
    private fun isEmptyRecord(): Boolean {
        if (signCard.exercises.isNullOrEmpty() || signCard.exercises == "[]") {
            return if (signCard.text.isNullOrEmpty() && hasNoPhotos()) true else false
        }
        return false
    }

    /**
     * Parses signCard.images into selectPhotos, drops entries starting with res, and returns true
     * when nothing is left, when the array is empty or when images is null. selectPhotos keeps the
     * filtered list afterwards, and uploadImagesAndSave reads it.
     */
    private fun hasNoPhotos(): Boolean {
        if (signCard.images != null) {
            selectPhotos = JSON.parseArray(signCard.images, String::class.java) as ArrayList<String>
            if (selectPhotos.size > 0) {
                val it: MutableIterator<String> = selectPhotos.iterator()
                while (it.hasNext()) {
                    val url = it.next()
                    if (url.startsWith("res")) {
                        it.remove()
                    }
                }
                if (selectPhotos.size == 0) {
                    return true
                }
            } else return true
        } else return true
        return false
    }

    /**
     * 展示编辑对话框
     */
    fun showEditExerciseDialog(selectExerciseDetail: ExerciseDetail,isEdit:Boolean) {
        // Opens the amount dialog for one exercise with the card type, weight and eventTime. In
        // edit mode it also passes the tapped entry as signExercise, and the result replaces that
        // entry by exerciseId. Otherwise the detail is kept in selectedDetail and the result is
        // appended through addExerciseToCard.
        val addExerciseDialogFragment = AddExerciseDialogFragment()
        val bundle = Bundle()
        bundle.putString("exerciseDetail", JSON.toJSONString(selectExerciseDetail))
        bundle.putInt("cardType",signCard.cardType)
        bundle.putBoolean("isEdit",isEdit)
        bundle.putFloat("weight",weight)
        bundle.putInt("eventTime",signCard.eventTime)
        if(isEdit)
            bundle.putString("signExercise",JSON.toJSONString(signExercise))
        else
            selectedDetail=selectExerciseDetail
        addExerciseDialogFragment.arguments=bundle
        addExerciseDialogFragment.show(supportFragmentManager, "SearchExerciseFragment")
        // Every confirmed amount marks the card as changed before the entry is built and merged.
        addExerciseDialogFragment.setUnitCompleteListener(object : AddExerciseDialogFragment.OnUnitCompleteListener{
            override fun onUnitComplete(
                exerciseDetail: ExerciseDetail,
                count: Float,
                recentUnit: ExerciseUnit,
                dialogFragment: AddExerciseDialogFragment?
            ) {
                didChanged=true
                val addExercise = buildExercise(count, exerciseDetail, recentUnit)
                if(isEdit)
                    replaceExercise(addExercise)
                else addExerciseToCard(addExercise,dialogFragment)
            }

        })
    }

    /**
     * 展示编辑对话框
     */
    fun showEditExerciseDialog(selectExerciseDetail: ExerciseDetail,selectUnit: ExerciseUnit) {
        // Same add flow as the non-edit case, but with a unit already chosen and passed as
        // selectUnit; results always go through addExerciseToCard, where duplicate names are
        // rejected.
        val addExerciseDialogFragment=AddExerciseDialogFragment()
        val bundle = Bundle()
        bundle.putString("exerciseDetail", JSON.toJSONString(selectExerciseDetail))
        bundle.putInt("cardType",signCard.cardType)
        bundle.putBoolean("isEdit",false)
        bundle.putFloat("weight",weight)
        bundle.putInt("eventTime",signCard.eventTime)
        bundle.putString("selectUnit",JSON.toJSONString(selectUnit))
        selectedDetail=selectExerciseDetail
        addExerciseDialogFragment.arguments=bundle
        addExerciseDialogFragment.show(supportFragmentManager, "SearchExerciseFragment")
        addExerciseDialogFragment.setUnitCompleteListener(object : AddExerciseDialogFragment.OnUnitCompleteListener{
            override fun onUnitComplete(
                exerciseDetail: ExerciseDetail,
                count: Float,
                recentUnit: ExerciseUnit,
                dialogFragment: AddExerciseDialogFragment?
            ) {
                didChanged=true
                val addExercise = buildExercise(count, exerciseDetail, recentUnit)
                addExerciseToCard(addExercise,dialogFragment)
            }

        })
    }
    /**
     * Fills in the bookkeeping fields, recomputes totals and continues along one of three paths. A
     * card without a localId is looked up first, and the query observer finishes the save. A
     * stored empty card is deleted. Anything else goes to photo upload and save.
     */
    private fun saveSignCard() {
        signCard.userId = UserSession.getInstance().userId
        // afterthought is 0 when eventTime, in seconds, falls on today and 1 otherwise, so a card
        // for yesterday gets 1.
        if (DateUtils.isSameDay(
                Date(signCard.eventTime.toLong()*1000),
                Date()
            )
        ) {
            signCard.afterthought = 0
        } else {
            signCard.afterthought = 1
        }
        // createTime is set once, in Unix seconds, so later edits keep the first value.
        if (signCard.createTime == 0) signCard.createTime = (System.currentTimeMillis() / 1000).toInt()
        if (signCard.images != null) {
            selectPhotos = JSON.parseArray(signCard.images, String::class.java) as ArrayList<String>
        }
        // Must be cleared before the query, so its observer treats the result as part of this save
        // and not as screen setup.
        initialLoad=false
        computeTotals()
        if(signCard.localId==0)
            viewModel.querySignCard( signCard.eventTime,signCard.cardType)
        else
            if(isEmptyRecord())
                viewModel.deleteSignCard(signCard)
            else
                uploadImagesAndSave()
    }

    /**
     * Registers the exercise chosen in the add dialog with SignDetailManager; does nothing when
     * none was chosen.
     */
    private fun rememberSelectedDetail(){
        if(selectedDetail==null) return
        SignDetailManager.instance.addExercise(selectedDetail!!)
    }

    /**
     * Redraws everything derived from signCard.exercises: the finish button colours, the selection
     * list, the counters, the estimate marker and the calorie progress against the target for the
     * current weight. A string that parses to an empty array is normalised to null, so later
     * checks see the same state as having no exercises.
     */
    private fun refreshExerciseViews( needExpand:Boolean) {
        // The finish button looks disabled only for a new, empty card; a stored card stays enabled
        // so that saving it empty deletes it.
        rl_finish_sign.setSolidColor( if (isEmptyRecord()&&!isEditSign) ColorUtil.getColor(
            R.color.color_F5F5F5) else themeFormId.skinColor)
        sure_tv.setTextColor(ColorUtil.getColor(if (isEmptyRecord()&&!isEditSign) R.color.color_C7C7C7 else R.color.white))
        val targetCalorie = CalorieCalculator.calcTargetCalorie(weight)
        var currentCalorie = 0
        var isEstimate = false
        if (!signCard.exercises.isNullOrEmpty()) {
            list.clear()
            val exerciseArray = JSON.parseArray(signCard.exercises,
                    SignCard.UserSignCardExercise::class.java)
            if(exerciseArray==null || exerciseArray.size==0){
                adapter.setNewData(list)
                signCard.exercises = null
                tv_select_num.text = "0"
                tv_exercise_num.text="还未添加运动"
                tv_calorie_title.text="推荐消耗"
                tv_select_num.visibility=View.GONE
            }else {
                for (signCardExercise in exerciseArray) {
                    currentCalorie += if (signCardExercise.calory != null) signCardExercise.calory!!.toInt() else 0
                    // Totals are marked as an estimate when any entry lacks a calory or has
                    // unitType 2.
                    if (!isEstimate &&( signCardExercise.calory == null || signCardExercise.unitType==2)) isEstimate =
                        true
                }
                tv_select_num.visibility=View.VISIBLE
                tv_select_num.text = "" + exerciseArray.size
                tv_exercise_num.text="已添加运动(${exerciseArray.size})"
                tv_calorie_title.text="已经消耗 / 推荐消耗"
                val exerciseArray0 = JSON.parseArray(signCard.exercises, SignCard.UserSignCardExercise::class.java)
                list.addAll(exerciseArray0)
                adapter.setNewData(list)
                // The panel opens 400 ms later only when the caller asks for it and the screen is
                // not in onlySave mode.
                if(!onlySave&&needExpand)
                    rl_bottom.postDelayed(this::expandBottomPanel, 400)

            }
        } else {
            list.clear()
            adapter.setNewData(list)
            signCard.exercises = null
            tv_select_num.text = "0"
            tv_calorie_title.text="推荐消耗"
            tv_exercise_num.text="还未添加运动"
            tv_select_num.visibility=View.GONE
        }
        tv_estimate.visibility=if (isEstimate) View.VISIBLE else View.INVISIBLE
        // targetCalorie is read with !!, so calcTargetCalorie must return a value.
        cpb_exercise.setProgress(currentCalorie, targetCalorie!!)
        // With entries the label reads current/target, for example 150/400, followed by a tab;
        // with none it shows only the target, in a lighter colour.
        val s = "${if (list.size == 0) "" else "${currentCalorie}/"}$targetCalorie\t"
        tv_get_calorie.text = s
        tv_get_calorie.setTextColor(ColorUtil.getColor(if (list.size == 0) R.color.color_999999 else R.color.color_333333))
    }
    /**
     * Target of the delayed post in refreshExerciseViews.
     */
    private fun expandBottomPanel() {
        showBottomPanel()
    }

    /**
     * Asks whether to save before leaving. The negative button finishes without saving; the
     * positive one runs saveSignCard, whose observers finish the screen after a save or a
     * successful delete. It does nothing once the activity is already finishing.
     */
    private fun showExitConfirm() {
        if (isFinishing) return

        val activity = this

        ConfirmDialog.Builder(this, "返回前是否保存已添加的数据？")
            .setTitle("温馨提示").setCancelable(true)
            .setNegativeButton("不保存") { di, _ ->
                di.dismiss()
                activity.finish()
            }
            .setPositiveButton("保存") { di, _ ->
                di.dismiss()
                activity.saveSignCard()
            }
            .create().show()
    }

    /**
     * In the home add flow without onlySave, back asks about saving a stored card only when
     * something changed, and a new card only when something changed and it is not empty; otherwise
     * it leaves normally. The final else pairs with the outer if, so every other case hands the
     * current card and flags to ExercisePicSignActivity before leaving.
     */
    override fun onBackPressed() {
        if(fromHomeAdd && !onlySave)
            if(isEditSign){
                if(didChanged)
                    showExitConfirm()
                else
                    super.onBackPressed()
            } else if (didChanged && !isEmptyRecord()) {
                showExitConfirm()
            } else super.onBackPressed()
        else{
            ExercisePicSignActivity.to(this,signCard.cardType, signCard, fromHomeAdd, isEditSign, didChanged)
            super.onBackPressed()
        }
    }
    /**
     * Routes the clicks registered in setupViews.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // The header icon follows the same save prompt rules as onBackPressed, but it simply
            // finishes and never goes on to the photo screen.
            R.id.id_left_iv -> if(isEditSign){
                if(didChanged)
                    showExitConfirm()
                else
                    finish()
            } else if (didChanged && !isEmptyRecord()) {
                showExitConfirm()
            } else finish()
            R.id.rll_more -> if(isOpen) hideBottomPanel() else showBottomPanel()
            R.id.rl_finish_sign -> {
                // A new empty card cannot be saved; a stored one can, which leads to its deletion
                // in saveSignCard.
                if (isEmptyRecord()&&!isEditSign) {
                    ToastUtil.showToast("请添加记录后再保存。", MainApplication.mContext)
                    return
                }
                saveSignCard()
            }
            // The dimmed background only closes the panel, while the parent row toggles it.
            R.id.view_bg ->if(isOpen) hideBottomPanel()
            R.id.rcl_parent -> if(isOpen) hideBottomPanel() else showBottomPanel()
            R.id.rl_add_pic ->{
                // Hands the unsaved card and its flags to the photo screen and closes this one,
                // which carries the flow on.
                ExercisePicSignActivity.to(this,signCard.cardType, signCard, fromHomeAdd, isEditSign, didChanged)
                finish()
            }
        }
    }
    /**
     * Hides every added fragment except the target, then in the same transaction adds the target,
     * tagged with its index, on first use, or shows it afterwards. The tag lookup keeps a fragment
     * already registered under that index from being added a second time.
     */
    internal fun showFragment(index: Int) {
        //开启事务
        val fragmentManager= supportFragmentManager
        val transaction=fragmentManager.beginTransaction()
        for(i in 0 .. fragments.size-1){
            if(i != index){
                val fragment=fragments[i]
                if(fragment.isAdded){
                    transaction.hide(fragment)
                }
            }
        }
        val fragment=fragments[index]
        if(!fragment.isAdded &&
            fragmentManager.findFragmentByTag(index.toString()) == null
        ){
            transaction.add(R.id.fragment_container,fragment,index.toString())
        }else{
            transaction.show(fragment)
        }
        // commit() is asynchronous, so the change is applied on a later main-thread pass.
        transaction.commit()
    }

    /**
     * show底部面板
     */
    private fun showBottomPanel() {
        // The views are made visible before the slide, which starts with rl_bottom one full height
        // below its place and moves it up over 300 ms.
        rl_bottom!!.visibility = View.VISIBLE
        view_bg!!.visibility = View.VISIBLE
        rv_selected_exercise!!.visibility = View.VISIBLE
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0f)
        animation.duration = 300
        animation.fillAfter = true
        rl_bottom.startAnimation(animation)
        isOpen = true
    }

    /**
     * 上传图片,并且保存
     */
    private fun uploadImagesAndSave() {
        // Shows the loading dialog, then saves the card with its image list. Entries starting with
        // http are kept, entries starting with res are dropped, and every other entry is uploaded
        // first. With one entry of each kind, the saved list holds the http entry followed by the
        // URL returned for the uploaded one. The save observer hides the dialog; on upload error
        // it is hidden here, nothing is saved and the screen stays open.
        showLoadDialog(true)
        val resultTags: MutableList<String> = mutableListOf()
        if (selectPhotos.size > 0) {
            val notUploadPhotos: MutableList<String> = mutableListOf()
            for (it in selectPhotos) {
                if (it.startsWith("res") || it.startsWith("http")) {
                    if(it.startsWith("http"))
                        resultTags.add(it)
                } else {
                    // 需要上传的图片
                    notUploadPhotos.add(it)
                }
            }
            if (notUploadPhotos.size > 0) {
                // 有些图片不用上传，有些图片需要上传
                ImageUploader.getInstance(this).uploadImages(notUploadPhotos, object : ImageUploader.UploadCallback  {
                    override fun onError(err: String) {
                        if (!NetworkUtil.isNetworkAvailable(applicationContext)) {
                            Toast.makeText(applicationContext, getString(R.string.something_wrong_no_network), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(applicationContext, getString(R.string.something_wrong_network_error), Toast.LENGTH_SHORT).show()
                        }
                        hideLoadDialog()
                    }
                    // When nothing is kept and nothing comes back, images is left as it was.
                    override fun onSuccess(url: ArrayList<String>) {
                        // 需要保存的图片
                        resultTags.addAll(url)
                        // 不用上传的图片+需要上传的图片
                        if (resultTags.size > 0) {
                            signCard.images = JSON.toJSONString(resultTags)
                        }
                        viewModel.saveSignCard(signCard,isEditSign)
                    }
                })
            } else {
                if (resultTags.size == 0) signCard.images = null else signCard.images = JSON.toJSONString(resultTags)
                viewModel.saveSignCard(signCard,isEditSign)
            }
        } else {
            signCard.images = null
            viewModel.saveSignCard(signCard,isEditSign)
        }
    }

    /**
     * Appends a built exercise to the card's JSON but rejects one whose name is already present.
     * The duplicate path shows a toast, forgets selectedDetail and returns before dismissing,
     * which leaves the dialog open. On success the dialog closes, the red node animation runs
     * after the next layout pass, and the views refresh.
     */
    private fun addExerciseToCard(addExercise: SignCard.UserSignCardExercise, dialogFragment: AddExerciseDialogFragment?) {
        var exerciseArray: MutableList<SignCard.UserSignCardExercise>
        if (signCard.exercises.isNullOrEmpty()) {
            exerciseArray = mutableListOf(addExercise)
            signCard.exercises = JSON.toJSONString(exerciseArray)
            rememberSelectedDetail()
        } else {
            exerciseArray = JSON.parseArray(signCard.exercises,
                    SignCard.UserSignCardExercise::class.java)
            for (i in 0..exerciseArray.size-1) {
                val signCardExercise = exerciseArray[i]
                // Duplicates are found by name here, while replaceExercise matches edits by
                // exerciseId.
                if(signCardExercise.exerciseName == addExercise.exerciseName){
                    ToastUtil.showToast("不能添加相同运动名", MainApplication.mContext)
                    selectedDetail=null
                    return
                }
            }
            rememberSelectedDetail()
            exerciseArray.add(addExercise)
            signCard.exercises = JSON.toJSONString(exerciseArray)
        }
        dialogFragment?.dismiss()
        val activity=this
        // Posted so rll_more has been laid out and reports a usable screen position when the
        // animation measures it.
        rll_more.post {
            animateRedNodeToMore(activity)
        }
        refreshExerciseViews(false )
    }

    override fun layoutId(): Int {
        return R.layout.activity_new_exercise_sign
    }

    companion object {
        /**
         * Starts the screen for a new card of the given type. On a day other than today, eventTime
         * moves to the type's time on that day through getMealTimeUnix; on today it becomes the
         * current time in seconds. Types 2002 to 2005 get their own card name, and any other type
         * keeps the default. The card is sent with fromHomeAdd and needReset set, so a stored card
         * for that time replaces it on load.
         */
        @JvmStatic
        fun toActivity(context: Context, eventTime: Int, signType: Int) {
            val signCard = SignCard()
            signCard.cardType = signType
            signCard.eventTime = eventTime
            signCard.satiety = "刚好合适"
            var desc = "运动"
            signCard.cardName = desc
            if (!DateUtils.isSameDay(
                    Date(eventTime.toLong() * 1000),
                    Date()
                )
            ) {
                signCard.eventTime = DateUtils.getMealTimeUnix(
                    Date(eventTime.toLong()*1000),
                    signType
                )
            } else {
                signCard.eventTime = (Date().time / 1000).toInt()
            }
            when (signType) {
                2002 -> desc = "早晨运动"
                2003 -> desc = "上午运动"
                2004 -> desc = "下午运动"
                2005 -> desc = "晚上运动"
                else -> {}
            }
            signCard.cardName = desc
            val intent = Intent(context, NewExerciseSignActivity::class.java)
            intent.putExtra("signCard", signCard)
            intent.putExtra("fromHomeAdd", true)
            intent.putExtra("didChanged", false)
            intent.putExtra("needReset", true)
            intent.putExtra("onlySave", false)
            context.startActivity(intent)
        }

        /**
         * Opens a passed or stored card with onlySave false.
         */
        @JvmStatic
        fun toActivity(context: Context, signCard: SignCard?, fromHomeAdd: Boolean, didChanged: Boolean) {
            toActivity(context, signCard, fromHomeAdd, didChanged, false)
        }

        /**
         * Opens a card that is passed on or edited. needReset is false, so a query match only
         * supplies localId and id, and the passed content is kept. Without a card, the signCard
         * extra is left out.
         */
        @JvmStatic
        fun toActivity(
            context: Context,
            signCard: SignCard?,
            fromHomeAdd: Boolean,
            didChanged: Boolean,
            onlySave: Boolean
        ) {
            val intent = Intent(context, NewExerciseSignActivity::class.java)
            if (signCard != null) {
                intent.putExtra("signCard", signCard)
            }
            intent.putExtra("fromHomeAdd", fromHomeAdd)
            intent.putExtra("didChanged", didChanged)
            intent.putExtra("needReset", false)
            intent.putExtra("onlySave", onlySave)
            context.startActivity(intent)
        }
    }

}
