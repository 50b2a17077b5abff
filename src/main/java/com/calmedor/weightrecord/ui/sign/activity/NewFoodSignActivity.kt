/*
 * Lets the user pick foods into one meal record (a SignCard) and save it. onInit reads the intent
 * extras, wires the selected-food list and registers the view-model observers, then calls
 * reloadSignData; the signLiveData result decides whether this is an edit and, on first load, asks
 * for the day's foods. The card's foods live as a JSON string in signCard.foods: every add, edit
 * and delete parses it, changes the list and writes it back, then refreshNutritionViews re-derives
 * the totals and the shown list from that string. Saving goes through saveSign, which clears
 * firstLoad and calls reloadSignData again so the same observer uploads the photos and saves.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.mylhyl.circledialog.BaseCircleDialog
import com.mylhyl.circledialog.CircleDialog
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseActivity
import com.calmedor.weightrecord.common.bean.AppOnlineConfigResponse
import com.calmedor.weightrecord.common.bean.FoodCategory
import com.calmedor.weightrecord.common.bean.FoodDetail
import com.calmedor.weightrecord.common.bean.WeightLabel
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.upload.ImageUploader
import com.calmedor.weightrecord.component.ClickFilter
import com.calmedor.weightrecord.component.DensityUtils
import com.calmedor.weightrecord.db.SignCard
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.feature.diet.viewModel.DietPlanDetailActivity
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SignFoodViewModel
import com.calmedor.weightrecord.ui.adapter.SelectedFoodAdapter
import com.calmedor.weightrecord.ui.dialog.AddFoodDialogFragment
import com.calmedor.weightrecord.ui.dialog.ConfirmDialog
import com.calmedor.weightrecord.ui.fragment.CategoryFoodListFragment
import com.calmedor.weightrecord.ui.fragment.SearchFoodFragment
import com.calmedor.weightrecord.ui.sign.SignDataManager
import com.calmedor.weightrecord.ui.sign.SignDetailManager
import com.calmedor.weightrecord.ui.target.BodyMetrics
import com.calmedor.weightrecord.ui.view.ColorProgressBar
import com.calmedor.weightrecord.ui.view.ImageDraweeView
import com.calmedor.weightrecord.ui.view.RoundConstraintLayout
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.ui.view.RoundRelativeLayout
import com.calmedor.weightrecord.ui.view.VerticalCommonNavigator
import com.calmedor.weightrecord.util.CalorieCalculator
import com.calmedor.weightrecord.util.ColorUtil
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.DensityUtil
import com.yunmai.library.util.NumberUtil
import com.yunmai.library.util.ToastUtil
import java.util.Date
import kotlin.math.roundToInt
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own click listener; onClick dispatches on the view ids registered in
 * applyThemeColors.
 */
class NewFoodSignActivity : KBaseActivity<SignFoodViewModel, ViewDataBinding>(), View.OnClickListener {

    /**
     * Assigned only in showMoreDialog; the dialog's two button listeners dismiss it through this
     * field.
     */
    private lateinit var dialog: BaseCircleDialog

    /**
     * Starts from the intent extra and is set true by every add, edit and delete; back navigation
     * asks whether to save only when it is true.
     */
    var didChanged = false
    /**
     * Mirrors the bottom panel: showBottomPanel sets it true, and hideBottomPanel sets it false as
     * soon as the slide starts.
     */
    var isOpen = false
    /**
     * The food chosen in add mode. It is handed to SignDetailManager by recordPendingFood and
     * cleared when a duplicate name is rejected.
     */
    private var selectedFoodDetail: FoodDetail? = null

    /**
     * Created in onInit before applyThemeColors, which registers its item listeners.
     */
    lateinit var adapter: SelectedFoodAdapter
    private var pendingFlag = false

    /**
     * Most methods dereference this with !!, so it must be non-null once readIntentExtras has run.
     */
    @JvmField
    var signCard: SignCard? = null

    /**
     * Shared with CategoryNavigatorAdapter, which calls handlePageSelected on it when a tab is
     * tapped.
     */
    @JvmField
    val magicIndicatorHelper = FragmentContainerHelper()

    /**
     * Index 0 holds the search fragment and index i the fragment for category i - 1, matching the
     * navigator; each fragment is added with its index as tag.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Used as calorie-target inputs until the diet-plan observer overwrites them from the plan or
     * the user profile.
     */
    var sex = 1
    var height = 160
    /**
     * Nullable, but refreshNutritionViews unwraps it with !!; the diet-plan observer replaces a
     * missing plan value with 1.
     */
    private var activityModel: Int? = 1
    /**
     * True until saveSign runs; it decides whether a signLiveData result starts the first load or
     * triggers the save.
     */
    private var firstLoad = true
    /**
     * When true and a stored record is found on first load, the stored record replaces the card
     * from the intent.
     */
    private var needReset = true
    /**
     * When true, refreshNutritionViews never opens the panel on its own, and back always returns
     * to FoodPicSignActivity.
     */
    private var onlySave = false
    /**
     * The row tapped in the selected-food list; showEditFoodDialog sends it to the edit dialog as
     * JSON.
     */
    private var signFood: SignCard.UserSignCardFood? = null

    /**
     * Backing list given to the adapter; refreshNutritionViews clears and refills it, so its size
     * is the number of foods shown.
     */
    var list = ArrayList<SignCard.UserSignCardFood>()
    /**
     * Plan name; comparing it with the default name picks the goal code and the dialog text.
     */
    private var dietPlan = "均衡饮食"

    /**
     * Starts at -1, so the first tap on any tab, including index 0, passes the check in
     * CategoryNavigatorAdapter.
     */
    @JvmField
    var selectedTab = -1
    /**
     * Entries starting with "http" count as already uploaded and "res" entries are ignored; any
     * other entry is a local file to upload.
     */
    private var selectPhotos = ArrayList<String>()
    /**
     * year comes from the diet plan or profile, and weight from readIntentExtras; both feed
     * CalorieCalculator.
     */
    var year = 0
    var weight = 0.0f
    /**
     * Stays null unless a diet plan supplies a gap; it is passed through to every target
     * calculation.
     */
    var caloryGap: Int? = null
    var fromHomeAdd = false
    /**
     * Set by the signLiveData observer: true when a stored record exists for the card. It allows
     * saving an emptied record and is passed to save.
     */
    var isEditSign = false

    /**
     * Appends a built food to the card's JSON list, animates a marker dot from its place to the
     * "more" button, and refreshes the totals. A food whose name is already in the list is
     * rejected with a toast. The method then returns before the dialog is dismissed, so the dialog
     * stays open; for example, adding apple to a list that holds apple keeps the dialog up.
     */
    private fun addFoodToCard(addFood: SignCard.UserSignCardFood, dialogFragment: AddFoodDialogFragment?) {
        // A null or empty foods string starts a new one-element list.
        if (signCard!!.foods == null || signCard!!.foods.isEmpty()) {
            signCard!!.foods = JSON.toJSONString(listOf(addFood))
            recordPendingFood()
        } else {
            val foodList = JSON.parseArray(signCard!!.foods, SignCard.UserSignCardFood::class.java)
            for (i in foodList.indices) {
                if (foodList[i].foodName == addFood.foodName) {
                    ToastUtil.show("不能添加相同食物名", MainApplication.mContext)
                    selectedFoodDetail = null
                    return
                }
            }
            // The pending food is recorded only after the duplicate-name check has passed.
            recordPendingFood()
            foodList.add(addFood)
            signCard!!.foods = JSON.toJSONString(foodList)
        }

        dialogFragment?.dismiss()

        // post defers the block until this method, including refreshNutritionViews, has returned,
        // so the dot is made visible before its screen position is read.
        findViewById<RoundLinearLayout>(R.id.rll_more).post {
            // 获取动画终点位置
            val endLocation = IntArray(2)
            val startLocation = IntArray(2)
            findViewById<RoundLinearLayout>(R.id.rll_more).getLocationOnScreen(endLocation)
            val endX = endLocation[0]
            val endY = endLocation[1]
            findViewById<RoundLinearLayout>(R.id.red_node).setVisibility(View.VISIBLE)
            findViewById<RoundLinearLayout>(R.id.red_node).getLocationOnScreen(startLocation)
            val startX = startLocation[0]
            val startY = startLocation[1]
            val path = Path()
            path.moveTo(startX.toFloat(), startY.toFloat())
            // The control point is (startX, midpoint Y), so the dot leaves vertically and bends
            // toward the end. For example, start (100, 800) and end (600, 1600) give control (100,
            // 1200).
            path.quadTo(startX.toFloat(), (startY + endY) / 2.0f, endX.toFloat(), endY.toFloat())
            val pathMeasure = PathMeasure(path, false)
            // Animates the distance along the curve over 600 ms at constant speed; getPosTan turns
            // each distance into a point.
            val animator = ValueAnimator.ofFloat(0.0f, pathMeasure.length)
            animator.setDuration(600L)
            animator.setInterpolator(LinearInterpolator())
            val currentPostion = FloatArray(2)
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                pathMeasure.getPosTan(value, currentPostion, null)
                val position = "x:" + currentPostion[0] + ";y:" + currentPostion[1]
                // Translation is relative to the dot's laid-out position, hence the start
                // coordinates are subtracted.
                findViewById<RoundLinearLayout>(R.id.red_node).setTranslationX(currentPostion[0] - startX)
                findViewById<RoundLinearLayout>(R.id.red_node).setTranslationY(currentPostion[1] - startY)
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // Hiding the dot and zeroing its translation puts it back at its origin for
                    // the next add.
                    findViewById<RoundLinearLayout>(R.id.red_node).setVisibility(View.INVISIBLE)
                    findViewById<RoundLinearLayout>(R.id.red_node).setTranslationX(0.0f)
                    findViewById<RoundLinearLayout>(R.id.red_node).setTranslationY(0.0f)
                }
            })
            animator.start()
        }
        // Runs immediately with false, so the totals update without opening the bottom panel.
        refreshNutritionViews(false)
    }

    /**
     * Splits selectPhotos into kept remote URLs and local files, and drops "res" entries. When
     * local files exist, SignImageUploadCallback saves after the upload. Otherwise images becomes
     * the URL JSON, or null when no URL is left, and the card is saved now. For example, one
     * "http" entry, one "res" entry and one local path keep one URL and upload one file.
     */
    private fun saveImagesAndSubmit() {
        // The loading dialog is hidden by the saveFinishedLiveData observer or by the upload error
        // callback.
        showLoadDialog(true)
        val urls = ArrayList<String>()
        if (selectPhotos.size > 0) {
            val imgs = ArrayList<String>()
            for (s in selectPhotos) {
                if (s.startsWith("res") || s.startsWith("http")) {
                    if (s.startsWith("http")) {
                        urls.add(s)
                    }
                } else {
                    imgs.add(s)
                }
            }
            if (imgs.size > 0) {
                ImageUploader.getInstance(this).upload(imgs, SignImageUploadCallback(urls, this))
            } else {
                if (urls.size == 0) {
                    signCard!!.images = null
                } else {
                    signCard!!.images = JSON.toJSONString(urls)
                }
                viewModel.save(signCard!!, isEditSign)
            }
        } else {
            signCard!!.images = null
            viewModel.save(signCard!!, isEditSign)
        }
    }

    /**
     * Used in edit mode: replaces the first entry whose foodId matches. If no entry matches, the
     * list is written back unchanged; if the list is null or empty, nothing is written or
     * refreshed.
     */
    private fun updateFood(addFood: SignCard.UserSignCardFood) {
        val foodList = JSON.parseArray(signCard!!.foods, SignCard.UserSignCardFood::class.java)
        if (foodList != null && foodList.size != 0) {
            for (i in foodList.indices) {
                if (foodList[i].foodId == addFood.foodId) {
                    foodList[i] = addFood
                    break
                }
            }
            signCard!!.foods = JSON.toJSONString(foodList)
            refreshNutritionViews(false)
        }
    }

    private fun resetState() {
    }

    /**
     * Slides the panel down by its own height over 300 ms; fillAfter holds it off-screen until the
     * end callback sets the views to GONE.
     */
    private fun hideBottomPanel() {
        val transAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f
        )
        transAnim.duration = 300L
        transAnim.fillAfter = true
        transAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<RoundRelativeLayout>(R.id.rl_bottom).setVisibility(View.GONE)
                findViewById<TextView>(R.id.view_bg).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.rv_selected_food).setVisibility(View.GONE)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        findViewById<RoundRelativeLayout>(R.id.rl_bottom).startAnimation(transAnim)
        // Cleared at the start of the slide, so a tap during the animation opens the panel again.
        isOpen = false
    }

    /**
     * Converts a count in a chosen unit into grams, then scales each per-100 g nutrient by grams /
     * 100. For an exact unit, grams = count / unit.count (default 1) × unit.quantity: count 2 of a
     * 50 g unit gives 100 g, and 20 g carbohydrate per 100 g gives 20. For an estimate unit, grams
     * = estimateWeight(sex, BMI, rate) × count. With neither unit, grams and all nutrients are
     * unknown.
     */
    private fun buildFood(
        count: Float,
        foodDetail: FoodDetail,
        unit: FoodDetail.RecentUnit?,
        estimateUnit: AppOnlineConfigResponse.EstimateUnit?
    ): SignCard.UserSignCardFood {
        val food = SignCard.UserSignCardFood()
        val weightValue: Float?
        if (unit != null) {
            // A unit without a quantity leaves the grams unknown. The nutrients then stay null,
            // which later makes refreshNutritionViews show the estimate marker.
            weightValue = if (unit.quantity == null) {
                null
            } else {
                (count / (unit.count ?: 1.0f)) * unit.quantity!!.toFloat()
            }
            food.unit = unit.unitText
            food.unitType = SignCard.UserSignCardFood.ACTUARY
        } else if (estimateUnit != null) {
            val userSession = UserSession.getInstance().user
            weightValue = CalorieCalculator.estimateWeight(
                userSession.sex!!,
                BodyMetrics.calcBmi(weight, userSession.height!!.toFloat()),
                estimateUnit.rate!!.toFloat()
            ) * count
            food.unitCategory = estimateUnit.unitCategory
            food.unit = "拳"
            food.unitType = SignCard.UserSignCardFood.ESTIMATE
        } else {
            weightValue = null
        }
        food.count = count
        if (weightValue == null) {
            food.carbohydrate = null
            food.protein = null
            food.fat = null
            food.calory = null
        } else {
            food.carbohydrate = if (foodDetail.carbohydrate != null) {
                NumberUtil.round(foodDetail.carbohydrate!!.toFloat() * weightValue / 100, 1)
            } else null
            food.protein = if (foodDetail.protein != null) {
                NumberUtil.round(foodDetail.protein!!.toFloat() * weightValue / 100, 1)
            } else null
            food.fat = if (foodDetail.fat != null) {
                NumberUtil.round(foodDetail.fat!!.toFloat() * weightValue / 100, 1)
            } else null
            // Calories also scale per 100 g and round to an integer; for example, 250 per 100 g at
            // 150 g gives 375.
            val calVal = if (foodDetail.calory == null) null else foodDetail.calory!! * (weightValue / 100)
            food.calory = calVal?.roundToInt()
        }
        food.foodId = foodDetail.foodId!!
        food.foodName = foodDetail.name
        // An unknown weight is stored as 0 so the field itself is never null.
        food.weight = weightValue ?: 0.0f
        // A missing type defaults to 1. Type-1 foods without calories cannot be reopened for
        // editing from the list.
        food.foodType = foodDetail.foodType ?: 1
        return food
    }

    /**
     * Must run first: the card from the intent is dereferenced right away. A recorded weight of 0
     * at the event time falls back to the user's initial weight.
     */
    private fun readIntentExtras() {
        signCard = intent.getSerializableExtra("signCard") as SignCard?
        fromHomeAdd = intent.getBooleanExtra("fromHomeAdd", false)
        didChanged = intent.getBooleanExtra("didChanged", false)
        needReset = intent.getBooleanExtra("needReset", false)
        onlySave = intent.getBooleanExtra("onlySave", false)
        weight = SignDataManager.getInstance(MainApplication.mContext).getWeightAt(signCard!!.eventTime)
        if (weight == 0.0f) {
            weight = UserSession.getInstance().initialWeight!!.toFloat()
        }
    }

    /**
     * Builds the search fragment and then one fragment per category, in navigator order, each
     * carrying the plan name and card type. It then shows index 0.
     */
    private fun setupFragments(categories: List<FoodCategory>) {
        var args = Bundle()
        args.putString("dietPlan", dietPlan)
        args.putInt("cardType", signCard!!.cardType)
        val searchFragment = SearchFoodFragment.newInstance(args)
        fragments.add(searchFragment)

        for (i in categories.indices) {
            args = Bundle()
            args.putString("categoryName", categories[i].name)
            args.putInt("categoryId", categories[i].id!!)
            args.putString("dietPlan", dietPlan)
            args.putInt("cardType", signCard!!.cardType)
            val categoryFragment = CategoryFoodListFragment.newInstance(args)
            fragments.add(categoryFragment)
        }

        selectFragment(0)
    }

    /**
     * The adapter maps navigator indices onto the same fragment indices. Attaching the helper lets
     * handlePageSelected move the indicator.
     */
    private fun setupNavigator(categories: List<FoodCategory>) {
        val color = themeFormId.skinColor
        val commonNavigator = VerticalCommonNavigator(this)
        val adapter = CategoryNavigatorAdapter(categories, color, this)
        commonNavigator.setAdapter(adapter)
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
        magicIndicatorHelper.attachMagicIndicator(findViewById<MagicIndicator>(R.id.magic_indicator))
    }

    /**
     * Recomputes the card totals from its food list. Each nutrient is reset to null, then summed
     * over foods that have it, so it stays null only when every food lacks it. For example,
     * calories 120, null and 80 give 200.
     */
    private fun sumNutrition() {
        signCard!!.carbohydrate = null
        signCard!!.protein = null
        signCard!!.fat = null
        signCard!!.calory = null
        if (signCard!!.foods == null || signCard!!.foods.isEmpty()) return

        val foodList = JSON.parseArray(signCard!!.foods, SignCard.UserSignCardFood::class.java)
        for (food in foodList) {
            if (food.carbohydrate != null) {
                signCard!!.carbohydrate = if (signCard!!.carbohydrate != null)
                    signCard!!.carbohydrate!! + food.carbohydrate!!
                else food.carbohydrate
            }
            if (food.fat != null) {
                signCard!!.fat = if (signCard!!.fat != null)
                    signCard!!.fat!! + food.fat!!
                else food.fat
            }
            if (food.protein != null) {
                signCard!!.protein = if (signCard!!.protein != null)
                    signCard!!.protein!! + food.protein!!
                else food.protein
            }
            if (food.calory != null) {
                signCard!!.calory = if (signCard!!.calory != null)
                    signCard!!.calory!! + food.calory!!
                else food.calory
            }
        }
    }

    private fun applyThemeColors() {
        val color = themeFormId.skinColor
        findViewById<AppCompatImageView>(R.id.id_left_iv).setColorFilter(color)
        findViewById<RoundLinearLayout>(R.id.rl_finish_sign).setSolidColor(color)
        // Keeps the RGB of the skin colour and forces alpha 0x26 (about 15% opacity); for example,
        // 0xFF3366CC becomes 0x263366CC.
        findViewById<RoundLinearLayout>(R.id.rll_more).setSolidColor((0x26000000 or (color and 0xffffff)))
        findViewById<TextView>(R.id.tv_select_num).setTextColor(color)
        findViewById<RoundRelativeLayout>(R.id.rl_add_pic).setBorder(color, DensityUtil.dp2px(1.0f))
        findViewById<TextView>(R.id.tv_add_pic).setTextColor(color)
        findViewById<AppCompatImageView>(R.id.id_left_iv).setVisibility(View.VISIBLE)
        findViewById<ImageDraweeView>(R.id.id_right_iv).setVisibility(View.VISIBLE)
        findViewById<AppCompatTextView>(R.id.id_title_tv).setText("添加" + signCard!!.cardName)
        findViewById<AppCompatImageView>(R.id.id_left_iv).setOnClickListener(this)
        findViewById<ImageDraweeView>(R.id.id_right_iv).setOnClickListener(this)
        findViewById<RoundLinearLayout>(R.id.rl_finish_sign).setOnClickListener(this)
        findViewById<RoundRelativeLayout>(R.id.rl_add_pic).setOnClickListener(this)
        findViewById<RoundLinearLayout>(R.id.rll_more).setOnClickListener(this)
        findViewById<TextView>(R.id.view_bg).setOnClickListener(this)
        findViewById<RoundConstraintLayout>(R.id.rcl_parent).setOnClickListener(this)

        // Delete removes the first entry with the tapped row's foodId and removes the food from
        // SignDetailManager by name. It writes null when the list becomes empty, so later checks
        // see no foods.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_del) {
                val foodList = JSON.parseArray(signCard!!.foods, SignCard.UserSignCardFood::class.java)
                didChanged = true
                val iterator = foodList.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().foodId == adapter.data[position].foodId) {
                        iterator.remove()
                        break
                    }
                }
                SignDetailManager.instance.removeFood(adapter.data[position].foodName)
                signCard!!.foods = if (foodList.size == 0) null else JSON.toJSONString(foodList)
                refreshNutritionViews(false)
            }
        }

        // Fast repeated taps are ignored. Type-1 foods without calories do nothing; for other
        // foods the tap remembers the row and requests details, and foodDetailLiveData then opens
        // the dialog in edit mode.
        adapter.setOnItemClickListener { baseAdapter, view, position ->
            if (ClickFilter.isFastClick(view.id)) return@setOnItemClickListener
            val food = baseAdapter.data[position] as SignCard.UserSignCardFood
            if (food.foodType != 1 || food.calory != null) {
                signFood = food
                viewModel.loadFoodDetail(UserSession.getInstance().userId, food.foodType, 2, food.foodId)
            }
        }
    }

    /**
     * A record is empty only when it has no foods (null, blank or "[]"), no text and no images
     * other than "res" entries. Because of hasNoValidImages, every call also refreshes
     * selectPhotos when the card has images.
     */
    private fun isEmptyRecord(): Boolean {
        if (signCard!!.foods != null && signCard!!.foods.length != 0 && signCard!!.foods != "[]") return false
        if (signCard!!.text != null && signCard!!.text.length != 0) return false
        return hasNoValidImages()
    }

    /**
     * Replaces selectPhotos with the card's parsed images minus "res" entries and reports whether
     * none are left. For example, one "res" entry and one local path leave one, so it returns
     * false; when images is null, selectPhotos is left untouched.
     */
    private fun hasNoValidImages(): Boolean {
        if (signCard!!.images != null) {
            selectPhotos = JSON.parseArray(signCard!!.images, String::class.java) as ArrayList<String>
            if (selectPhotos.size > 0) {
                val iterator = selectPhotos.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().startsWith("res")) {
                        iterator.remove()
                    }
                }
                return selectPhotos.isEmpty()
            }
            return true
        }
        return true
    }

    /**
     * Does nothing unless a food was chosen in add mode.
     */
    private fun recordPendingFood() {
        if (selectedFoodDetail == null) {
            return
        }
        SignDetailManager.instance.addFood(selectedFoodDetail!!)
    }

    /**
     * Prepares the card but does not save it directly. It sets the user id, an afterthought flag
     * (0 for an event today, 1 otherwise), a one-time creation time in seconds, the photos and the
     * totals. It then requests the stored record again, and the signLiveData observer performs the
     * save.
     */
    private fun saveSign() {
        signCard!!.userId = UserSession.getInstance().userId
        // eventTime is in seconds, so it is multiplied by 1000 for Date.
        if (DateUtils.isSameDay(Date(signCard!!.eventTime * 1000L), Date())) {
            signCard!!.afterthought = 0
        } else {
            signCard!!.afterthought = 1
        }
        if (signCard!!.createTime == 0) {
            signCard!!.createTime = (System.currentTimeMillis() / 1000).toInt()
        }
        if (signCard!!.images != null) {
            selectPhotos = JSON.parseArray(signCard!!.images, String::class.java) as ArrayList<String>
        }
        // Must be cleared before reloadSignData, or the observer would treat the result as the
        // initial load.
        firstLoad = false
        sumNutrition()
        viewModel.reloadSignData(signCard!!.eventTime, signCard!!.cardType)
    }

    /**
     * Redraws everything derived from the food list. The finish button greys out for an empty new
     * record. Targets come from CalorieCalculator, and totals treat missing nutrients as 0. Any
     * food without calories shows the estimate marker. With foods, it refills list and adapter,
     * and opens the panel after 400 ms when toExpand is set and onlySave is not.
     */
    private fun refreshNutritionViews(toExpand: Boolean) {
        var needExpand = toExpand
        val skinColorFormId = themeFormId.skinColor
        findViewById<RoundLinearLayout>(R.id.rl_finish_sign).setSolidColor(
            if (isEmptyRecord() && !isEditSign) ColorUtil.getColor(R.color.color_F5F5F5) else skinColorFormId
        )
        findViewById<TextView>(R.id.sure_tv).setTextColor(
            ColorUtil.getColor(if (isEmptyRecord() && !isEditSign) R.color.color_C7C7C7 else R.color.white)
        )
        val occasion = signCard!!.cardType
        val activityRatio = activityModel!!
        // Goal code 4 is used for the default plan name and 5 for any other plan.
        val goal = if (dietPlan == "均衡饮食") 4 else 5
        val targetCalorie = CalorieCalculator.calcCalorieTarget(occasion, year, sex, height, weight, activityRatio, goal, caloryGap)
        // The first argument picks the nutrient: 1 carbohydrate, 2 protein, 3 fat.
        val carbohydrateTarget = CalorieCalculator.calcNutrientTarget(1, occasion, year, sex, height, weight, activityRatio, goal, caloryGap)
        val proteinTarget = CalorieCalculator.calcNutrientTarget(2, occasion, year, sex, height, weight, activityRatio, goal, caloryGap)
        val fatTarget = CalorieCalculator.calcNutrientTarget(3, occasion, year, sex, height, weight, activityRatio, goal, caloryGap)

        var carbohydrateTotal = 0.0f
        var proteinTotal = 0.0f
        var fatTotal = 0.0f
        var calorieTotal = 0.0f
        var needRecordMeal = false

        if (signCard!!.foods != null && signCard!!.foods.length != 0) {
            list.clear()
            val foodList = JSON.parseArray(signCard!!.foods, SignCard.UserSignCardFood::class.java)
            if (foodList != null && foodList.size != 0) {
                findViewById<TextView>(R.id.tv_calorie_title).setText("已经摄入 / 推荐摄入")
                for (food in foodList) {
                    carbohydrateTotal += food.carbohydrate ?: 0.0f
                    proteinTotal += food.protein ?: 0.0f
                    fatTotal += food.fat ?: 0.0f
                    calorieTotal += (food.calory ?: 0).toFloat()
                    if (!needRecordMeal && food.calory == null) {
                        needRecordMeal = true
                    }
                }
                findViewById<TextView>(R.id.tv_select_num).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_select_num).setText("${foodList.size}")
                findViewById<TextView>(R.id.tv_food_num).text = "已添加食物(${foodList.size})"
                val moreFoods = JSON.parseArray<SignCard.UserSignCardFood>(signCard!!.foods, SignCard.UserSignCardFood::class.java)
                list.addAll(moreFoods)
                adapter.setNewData(list)
                if (!onlySave && needExpand) {
                    findViewById<RoundRelativeLayout>(R.id.rl_bottom).postDelayed({ showBottomPanel() }, 400L)
                }
            } else {
                adapter.setNewData(list)
                // A parsed list that is empty, such as "[]", is normalised to null on the card.
                signCard!!.foods = null
                findViewById<TextView>(R.id.tv_select_num).text = "0"
                findViewById<TextView>(R.id.tv_calorie_title).setText("推荐摄入")
                findViewById<TextView>(R.id.tv_food_num).text = "还未添加食物"
                findViewById<TextView>(R.id.tv_select_num).setVisibility(View.GONE)
            }
        } else {
            list.clear()
            adapter.setNewData(list)
            signCard!!.foods = null
            findViewById<TextView>(R.id.tv_select_num).text = "0"
            findViewById<TextView>(R.id.tv_food_num).text = "还未添加食物"
            findViewById<TextView>(R.id.tv_select_num).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_calorie_title).setText("推荐摄入")
        }

        resetState()

        findViewById<TextView>(R.id.tv_estimate).setVisibility(if (needRecordMeal) View.VISIBLE else View.INVISIBLE)
        // Shows the rounded total against the target; for example, 45.6 g against a target of 120
        // shows "46/120克".
        findViewById<TextView>(R.id.tv_carbohydrate).text = carbohydrateTotal.roundToInt().toString() + "/" + carbohydrateTarget + "克"
        findViewById<TextView>(R.id.tv_protein).text = proteinTotal.roundToInt().toString() + "/" + proteinTarget + "克"
        findViewById<TextView>(R.id.tv_fat).text = fatTotal.roundToInt().toString() + "/" + fatTarget + "克"
        // With no foods only the target is shown, in grey; otherwise "eaten/target" is shown.
        findViewById<TextView>(R.id.tv_get_calorie).text =
            (if (list.size == 0) targetCalorie.toString() + "\t" else calorieTotal.roundToInt().toString() + "/" + targetCalorie + "\t")
        findViewById<TextView>(R.id.tv_get_calorie).setTextColor(
            ColorUtil.getColor(if (list.size == 0) R.color.color_999999 else R.color.color_333333)
        )
        findViewById<ColorProgressBar>(R.id.cpb_carbohydrate).setProgress(carbohydrateTotal.roundToInt(), carbohydrateTarget)
        findViewById<ColorProgressBar>(R.id.cpb_protein).setProgress(proteinTotal.roundToInt(), proteinTarget)
        findViewById<ColorProgressBar>(R.id.cpb_fat).setProgress(fatTotal.roundToInt(), fatTarget)
    }

    /**
     * Makes the views visible first, then slides the panel up from one panel-height below.
     */
    private fun showBottomPanel() {
        findViewById<RoundRelativeLayout>(R.id.rl_bottom).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.view_bg).setVisibility(View.VISIBLE)
        findViewById<RecyclerView>(R.id.rv_selected_food).setVisibility(View.VISIBLE)
        val transAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        transAnim.duration = 300L
        transAnim.fillAfter = true
        findViewById<RoundRelativeLayout>(R.id.rl_bottom).startAnimation(transAnim)
        isOpen = true
    }

    /**
     * Skipped while finishing. Discarding closes the screen; saving goes through saveSign, and the
     * screen closes after the save result arrives.
     */
    private fun confirmExit() {
        if (isFinishing) {
            return
        }
        ConfirmDialog.Builder(this, "返回前是否保存已添加的数据？")
            .setTitle("温馨提示")
            .setCancelable(true)
            .setNegativeButton("不保存") { dialogInterface, which ->
                com.bytedance.applog.tracker.Tracker.onClick(dialogInterface, which)
                dialogInterface.dismiss()
                finish()
            }
            .setPositiveButton("保存") { dialogInterface, which ->
                com.bytedance.applog.tracker.Tracker.onClick(dialogInterface, which)
                dialogInterface.dismiss()
                saveSign()
            }
            .create().show()
    }

    /**
     * Keeps at most one type-4 label, placed first. It removes the first existing type-4 label and
     * inserts the new one at index 0; for example, [A (type 1), P (type 4)] becomes [new, A].
     */
    private fun updatePlanLabel(planLabel: WeightLabel) {
        if (signCard!!.labels == null || signCard!!.labels.length == 0) {
            signCard!!.labels = JSON.toJSONString(listOf(planLabel))
        } else {
            val labelList = JSON.parseArray(signCard!!.labels, WeightLabel::class.java)
            val iterator = labelList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().type == 4) {
                    iterator.remove()
                    break
                }
            }
            labelList.add(0, planLabel)
            signCard!!.labels = JSON.toJSONString(labelList)
        }
    }

    /**
     * Shows a bottom dialog whose text depends on the current plan. One button opens the plan
     * detail screen for dietPlan, and the other only closes the dialog.
     */
    private fun showMoreDialog() {
        dialog = CircleDialog.Builder()
            .setBodyView(R.layout.normal_dialog) { dialogHolder ->
                dialogHolder.dialogView.findViewById<TextView>(R.id.tv_content)
                    .setText(if (dietPlan == "均衡饮食") "均衡饮食计划详情" else "生酮饮食计划详情")
                dialogHolder.dialogView.findViewById<RoundLinearLayout>(R.id.rl_revser)
                    .setOnClickListener { view ->
                        com.bytedance.applog.tracker.Tracker.onClick(view)
                        DietPlanDetailActivity.to(this@NewFoodSignActivity, dietPlan, "hidden")
                        dialog.dismiss()
                    }
                dialogHolder.dialogView.findViewById<RoundLinearLayout>(R.id.rl_cancle)
                    .setOnClickListener { view ->
                        com.bytedance.applog.tracker.Tracker.onClick(view)
                        dialog.dismiss()
                    }
            }
            .configDialog { params ->
                params.gravity = Gravity.BOTTOM
                // Order is left, top, right, bottom; the sides go through dp2px while the bottom
                // value 50 is passed as is.
                params.mPadding = intArrayOf(DensityUtils.dp2px(15.0f), 0, DensityUtils.dp2px(15.0f), 50)
            }
            .show(supportFragmentManager)
    }

    override fun isLightStatusBar(): Triple<Boolean, Boolean, Int> {
        return Triple(true, false, R.color.white)
    }

    /**
     * When the screen was not opened from home, or onlySave is set, back reopens the photo screen
     * with the current state and closes this one. An edited record asks to save only if changed. A
     * new record asks only if it is changed and not empty.
     */
    override fun onBackPressed() {
        if (!fromHomeAdd || onlySave) {
            FoodPicSignActivity.to(this@NewFoodSignActivity, signCard!!.cardType, signCard!!,
                fromHomeAdd, isEditSign, didChanged)
            super.onBackPressed()
        } else if (isEditSign) {
            if (didChanged) {
                confirmExit()
            } else {
                super.onBackPressed()
            }
        } else if (didChanged && !isEmptyRecord()) {
            confirmExit()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        com.bytedance.applog.tracker.Tracker.onClick(v)
        // Mirrors the last two branches of onBackPressed but finishes directly.
        if (v.id == R.id.id_left_iv) {
            if (isEditSign) {
                if (didChanged) {
                    confirmExit()
                } else {
                    finish()
                }
            } else if (didChanged && !isEmptyRecord()) {
                confirmExit()
            } else {
                finish()
            }
        } else if (v.id == R.id.id_right_iv) {
            showMoreDialog()
        } else if (v.id == R.id.rcl_parent) {
            // The content area and the "more" button both toggle the panel, while the dimmed
            // background only closes it.
            if (isOpen) {
                hideBottomPanel()
            } else {
                showBottomPanel()
            }
        } else if (v.id == R.id.rl_add_pic) {
            // Hands the current card and flags to the photo screen and closes this one.
            FoodPicSignActivity.to(this@NewFoodSignActivity, signCard!!.cardType, signCard!!,
                fromHomeAdd, isEditSign, didChanged)
            finish()
        } else if (v.id == R.id.rl_finish_sign) {
            // A new empty record cannot be saved. An edited record may be saved empty, and the
            // signLiveData observer then calls updateSign.
            if (isEmptyRecord() && !isEditSign) {
                ToastUtil.show("请添加记录后再保存。", MainApplication.mContext)
                return
            }
            saveSign()
        } else if (v.id == R.id.rll_more) {
            if (isOpen) {
                hideBottomPanel()
            } else {
                showBottomPanel()
            }
        } else if (v.id == R.id.view_bg) {
            if (isOpen) {
                hideBottomPanel()
            }
        }
    }

    /**
     * Order matters. The extras must be read before signCard is used, and the adapter must exist
     * before applyThemeColors. All observers are registered before reloadSignData so its first
     * result is handled.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        readIntentExtras()

        adapter = SelectedFoodAdapter(list)
        findViewById<RecyclerView>(R.id.rv_selected_food).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_selected_food).setItemAnimator(DefaultItemAnimator())
        findViewById<RecyclerView>(R.id.rv_selected_food).setAdapter(adapter)

        val emptyView = layoutInflater.inflate(R.layout.select_empty_layout, null)
        emptyView.findViewById<TextView>(R.id.tv_reply).text = "暂未添加食物"
        adapter.setEmptyView(emptyView)

        applyThemeColors()

        viewModel.toastEvent.observe(this, ToastObserver())

        viewModel.foodDetailLiveData.observe(this) { foodDetail ->
            if (foodDetail != null) {
                showEditFoodDialog(foodDetail, true)
            }
        }
        // A successful save posts a scroll event and closes the screen; a failure only shows a
        // toast.
        viewModel.saveResultLiveData.observe(this) { success ->
            if (success) {
                EventBus.getDefault().post(EventModels.ScrollPositionEvent())
                finish()
            } else {
                ToastUtil.show("保存失败", MainApplication.mContext)
            }
        }
        // Copies the stored ids into the working card, so a later save targets the same stored
        // record.
        viewModel.signLiveData.observe(this) { existingSign ->
            if (existingSign != null) {
                isEditSign = true
                signCard!!.localId = existingSign.localId
                signCard!!.id = existingSign.id
            } else {
                isEditSign = false
            }
            if (firstLoad) {
                if (isEditSign && needReset) {
                    // Only on first load and only when needReset: the stored record replaces the
                    // card from the intent.
                    signCard = existingSign!!
                }
                resetState()
                viewModel.loadFoodsForDate(DateUtils.toDateNum(Date(signCard!!.eventTime * 1000L)))
            } else if (isEditSign && isEmptyRecord()) {
                viewModel.updateSign(signCard!!)
            } else {
                saveImagesAndSubmit()
            }
        }
        // Without a plan, the default name and the profile's year, height and sex are used. With a
        // plan, its fields are copied and its label is written to the card. In both cases the
        // totals are redrawn with the panel allowed to open.
        viewModel.dietPlanLiveData.observe(this) { dietPlanBean ->
            val planLabel = WeightLabel()
            planLabel.type = 4
            planLabel.userid = UserSession.getInstance().userId
            if (dietPlanBean == null) {
                planLabel.name = "均衡饮食"
                year = UserSession.getInstance().user.year!!
                height = UserSession.getInstance().user.height!!
                sex = UserSession.getInstance().user.sex!!
                activityModel = 1
            } else {
                planLabel.name = dietPlanBean.planName!!
                dietPlan = dietPlanBean.planName!!
                caloryGap = dietPlanBean.caloryGap
                year = dietPlanBean.year!!
                height = dietPlanBean.height!!
                sex = dietPlanBean.sex!!
                activityModel = if (dietPlanBean.activityModel == null) 1 else dietPlanBean.activityModel
                updatePlanLabel(planLabel)
            }
            adapter.dietType = planLabel.name!!
            refreshNutritionViews(true)
            viewModel.loadDietPlan(planLabel.name!!, UserSession.getInstance().userId, 1)
        }
        // Each category list builds the fragments and the navigator with matching indices.
        viewModel.categoriesLiveData.observe(this) { foodCategories ->
            setupFragments(foodCategories)
            setupNavigator(foodCategories)
        }
        // The select event is posted only when a saved card came back; the loading dialog is
        // always hidden and the screen closes.
        viewModel.saveFinishedLiveData.observe(this) { savedCard ->
            if (savedCard != null) {
                EventBus.getDefault().post(EventModels.DietPlanSignCardSelectEvent(isEditSign, signCard!!))
            }
            hideLoadDialog()
            finish()
        }
        viewModel.reloadSignData(signCard!!.eventTime, signCard!!.cardType)
    }

    /**
     * When b is true, the existing row in signFood is edited, and the result replaces it through
     * updateFood. When b is false, the food is remembered as pending, and the result is appended
     * through addFoodToCard. Both callbacks mark the record changed and build the food through the
     * exact-unit or estimate path.
     */
    fun showEditFoodDialog(selectFoodDetail: FoodDetail, b: Boolean) {
        val addFoodDialogFragment = AddFoodDialogFragment()
        val args = Bundle()
        args.putString("foodDetail", JSON.toJSONString(selectFoodDetail))
        args.putString("dietPlan", dietPlan)
        args.putInt("cardType", signCard!!.cardType)
        args.putBoolean("isEdit", b)
        args.putFloat("weight", weight)
        args.putInt("eventTime", signCard!!.eventTime)
        if (b) {
            args.putString("signFood", JSON.toJSONString(signFood))
        } else {
            selectedFoodDetail = selectFoodDetail
        }
        addFoodDialogFragment.setArguments(args)
        addFoodDialogFragment.show(supportFragmentManager, "SearchFoodFragment")
        addFoodDialogFragment.setUnitCompleteListener(object : AddFoodDialogFragment.UnitCompleteListener {
            override fun onUnitComplete(
                foodDetail: FoodDetail,
                count: Float,
                recentUnit: FoodDetail.RecentUnit,
                dialogFragment: AddFoodDialogFragment?
            ) {
                didChanged = true
                val addFood = buildFood(count, foodDetail, recentUnit, null)
                if (b) {
                    updateFood(addFood)
                } else {
                    addFoodToCard(addFood, dialogFragment)
                }
            }

            override fun onEstimateUnitComplete(
                foodDetail: FoodDetail,
                count: Float,
                recentUnit: AppOnlineConfigResponse.EstimateUnit,
                dialogFragment: AddFoodDialogFragment?
            ) {
                didChanged = true
                val addFood = buildFood(count, foodDetail, null, recentUnit)
                if (b) {
                    updateFood(addFood)
                } else {
                    addFoodToCard(addFood, dialogFragment)
                }
            }
        })
    }

    /**
     * Always adds, with the given unit passed to the dialog as "selectUnit" JSON.
     */
    fun showEditFoodDialog(selectFoodDetail: FoodDetail, selectUnit: FoodDetail.RecentUnit) {
        val addFoodDialogFragment = AddFoodDialogFragment()
        val args = Bundle()
        args.putString("foodDetail", JSON.toJSONString(selectFoodDetail))
        args.putString("dietPlan", dietPlan)
        args.putInt("cardType", signCard!!.cardType)
        args.putBoolean("isEdit", false)
        args.putFloat("weight", weight)
        args.putInt("eventTime", signCard!!.eventTime)
        args.putString("selectUnit", JSON.toJSONString(selectUnit))
        selectedFoodDetail = selectFoodDetail
        addFoodDialogFragment.setArguments(args)
        addFoodDialogFragment.show(supportFragmentManager, "SearchFoodFragment")
        addFoodDialogFragment.setUnitCompleteListener(object : AddFoodDialogFragment.UnitCompleteListener {
            override fun onUnitComplete(
                foodDetail: FoodDetail,
                count: Float,
                recentUnit: FoodDetail.RecentUnit,
                dialogFragment: AddFoodDialogFragment?
            ) {
                didChanged = true
                addFoodToCard(buildFood(count, foodDetail, recentUnit, null), dialogFragment)
            }

            override fun onEstimateUnitComplete(
                foodDetail: FoodDetail,
                count: Float,
                recentUnit: AppOnlineConfigResponse.EstimateUnit,
                dialogFragment: AddFoodDialogFragment?
            ) {
                didChanged = true
                addFoodToCard(buildFood(count, foodDetail, null, recentUnit), dialogFragment)
            }
        })
    }

    // Lets the image upload callback reach the view model of this screen
    internal val signFoodViewModel: SignFoodViewModel
        get() = viewModel

    /**
     * Hides every other added fragment and shows the target, or adds it tagged with its index, all
     * in one transaction. commitAllowingStateLoss avoids the exception a plain commit throws after
     * the state is saved. position must be within fragments, so categories must have loaded.
     */
    internal fun selectFragment(position: Int) {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        for (i in fragments.indices) {
            val fragment = fragments[i]
            if (i != position) {
                if (fragment.isAdded) {
                    ft.hide(fragment)
                }
            }
        }
        val fragment = fragments[position]
        if (fragment.isAdded || fragmentManager.findFragmentByTag(position.toString()) != null) {
            ft.show(fragment)
        } else {
            ft.add(R.id.fragment_container, fragment, position.toString())
        }
        ft.commitAllowingStateLoss()
    }

    override fun layoutId(): Int {
        return R.layout.activity_new_food_sign
    }

    companion object {
        @JvmStatic
        fun toActivity(context: Context, eventTime: Int, signType: Int) {
            val signCard = SignCard()
            signCard.cardType = signType
            signCard.eventTime = eventTime
            signCard.satiety = "刚好合适"
            signCard.cardName = when (signType) {
                1002 -> "午餐"
                1003 -> "晚餐"
                1004 -> "加餐"
                1005 -> "上午加餐"
                1006 -> "下午加餐"
                1007 -> "晚上加餐"
                else -> "早餐"
            }
            if (!DateUtils.isSameDay(Date(signCard.eventTime * 1000L), Date())) {
                signCard.eventTime = DateUtils.getMealTimeUnix(
                    Date(signCard.eventTime * 1000L), signType
                )
            } else {
                signCard.eventTime = (Date().time / 1000).toInt()
            }
            val intent = Intent(context, NewFoodSignActivity::class.java)
            intent.putExtra("signCard", signCard)
            intent.putExtra("fromHomeAdd", true)
            intent.putExtra("didChanged", false)
            intent.putExtra("needReset", true)
            intent.putExtra("onlySave", false)
            context.startActivity(intent)
        }

        @JvmStatic
        fun toActivity(context: Context, signCard: SignCard?, fromHomeAdd: Boolean, didChanged: Boolean) {
            toActivity(context, signCard, fromHomeAdd, didChanged, false)
        }

        @JvmStatic
        fun toActivity(context: Context, signCard: SignCard?, fromHomeAdd: Boolean, didChanged: Boolean, onlySave: Boolean) {
            val intent = Intent(context, NewFoodSignActivity::class.java)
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
