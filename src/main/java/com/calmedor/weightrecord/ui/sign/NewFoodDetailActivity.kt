/*
 * Shows a food's details as a vertical list of cards, each card being a copy of one fetched
 * NewFoodDetail tagged with a card type. onCreate reads the launch extras, builds the title bar
 * and list, then queries the diet plan for the day given by eventTime. When the plan arrives, its
 * name goes to the adapter and the detail fetch runs. That fetch refills the shared data list
 * shown by the adapter and also updates foodId, which the action dialog needs to open
 * CustomFoodDataActivity. A FoodUnitEvent triggers the same reload, and only one fetch is kept
 * alive at a time.
 */
package com.calmedor.weightrecord.ui.sign

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.mylhyl.circledialog.BaseCircleDialog
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.params.DialogParams
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.BaseMVPActivity
import com.calmedor.weightrecord.basemvp.BasePresenter
import com.calmedor.weightrecord.basemvvm.ReflectViewModelFactory
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.NewFoodDetail
import com.calmedor.weightrecord.common.bean.WeightLabel
import com.calmedor.weightrecord.component.DensityUtils
import com.calmedor.weightrecord.diet.DietRepository
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import com.calmedor.weightrecord.mvvm.sign.viewmodel.QueryPlanViewModel
import com.calmedor.weightrecord.ui.adapter.NewFoodDetailAdapter
import com.calmedor.weightrecord.ui.sign.activity.CustomFoodDataActivity
import com.calmedor.weightrecord.ui.view.CommonTitleLayout
import com.calmedor.weightrecord.ui.view.ImageDraweeView
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.StatusBarUtils
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新版食物详情页。
 * 功能：加载食物详情并按卡片类型展示。
 */
class NewFoodDetailActivity : BaseMVPActivity<BasePresenter>() {
    companion object {
        @JvmStatic
        fun toActivity(context: Context, foodName: String, foodId: Int?, eventTime: Int, foodType: Int?) {
            val intent = Intent(context, NewFoodDetailActivity::class.java)
            if (foodId != null) {
                intent.putExtra("foodId", foodId)
            }
            intent.putExtra("foodType", foodType)
            intent.putExtra("name", foodName)
            intent.putExtra("eventTime", eventTime)
            context.startActivity(intent)
        }

        @JvmStatic
        fun toActivity(context: Context, foodName: String, foodId: Int?, foodType: Int?) {
            // Milliseconds divided by 1000 give seconds since the epoch, narrowed to Int to match
            // eventTime.
            val time = Date().time / 1000
            toActivity(context, foodName, foodId, time.toInt(), foodType)
        }
    }

    /** 列表适配器。 */
    lateinit var adapter: NewFoodDetailAdapter
    /** 食物名称 */
    var name: String? = null
    /** 计划视图模型。 */
    private var queryPlanViewModel: QueryPlanViewModel? = null
    /** 食物ID */
    var foodId: Int? = null
    /** 记录时间戳。 */
    var eventTime: Int? = null
    /** 食物类型 */
    var foodType: Int? = null
    /** 列表数据列表。 */
    var data: MutableList<NewFoodDetail> = mutableListOf()
    /** 操作弹窗。 */
    private lateinit var circleDialog: BaseCircleDialog
    /** 饮食计划名称 */
    private var planName = "均衡饮食"
    /** 数据仓库 */
    private val repository = DietRepository()
    /** 取消当前详情加载。 */
    private var cancelDetailLoad: (() -> Unit)? = null

    /** 加载食物详情。 */
    private fun loadFoodDetails() {
        // Disposes any fetch still pending, so a reload from the plan observer and one from a
        // food-unit event cannot both write into data.
        cancelDetailLoad?.invoke()
        val subscription = repository.fetchNewFoodDetail(foodType, name, foodId, UserSession.getInstance().userId)
            .subscribe({ detail: NewFoodDetail ->
                data.clear()
                // Card order is fixed: type 0 always comes first, then type 1 if units exist, then
                // type 3, then type 4 if GI or GL is nonzero; type 2 is never added here. For
                // example, a food with no recent or custom unit, GI "0" and an empty GL yields
                // only types 0 and 3.
                data.add(copyWithType(detail, 0))

                // 有最近单位或自定义单位时才添加单位卡片
                val hasRecentUnit = detail.getRecentUnit()?.isNotEmpty() == true
                val hasCustomUnit = detail.getCustomUnit()?.isNotEmpty() == true
                if (hasRecentUnit || hasCustomUnit) {
                    data.add(copyWithType(detail, 1))
                }
                data.add(copyWithType(detail, 3))
                // Null or empty GI and GL strings count as 0.0, so they never add the GI/GL card
                // on their own.
                val gi = if (detail.getGi().isNullOrEmpty()) 0.0 else detail.getGi()!!.toDouble()
                val gl = if (detail.getGl().isNullOrEmpty()) 0.0 else detail.getGl()!!.toDouble()
                // GI 或 GL 不为 0 时才添加该卡片
                if (gi != 0.0 || gl != 0.0) {
                    data.add(copyWithType(detail, 4))
                }
                // Keeps the id returned by the fetch, so the action dialog can open the custom
                // food screen even when the page was launched without a foodId.
                foodId = detail.getFoodId()
                adapter.setNewData(data)
            }, {
                // 加载失败时不做处理
            })
        cancelDetailLoad = { subscription.dispose() }
    }

    /** 显示操作弹窗。 */
    private fun showActionDialog() {
        // circleDialog is assigned once show returns; the click listeners read it only later, when
        // a button is tapped.
        circleDialog = CircleDialog.Builder()
            .setBodyView(R.layout.normal_dialog) { holder ->
                (holder.dialogView.findViewById<TextView>(R.id.tv_content)).text =
                    if (foodType == null || foodType != 2) "添加自定义单位" else "修改营养元素或添加自定义单位"

                holder.dialogView.findViewById<RoundLinearLayout>(R.id.rl_revser).setOnClickListener {
                    // Without a foodId nothing opens, but the dialog still closes.
                    foodId?.let {
                        CustomFoodDataActivity.toActivity(
                            this@NewFoodDetailActivity,
                            it,
                            name!!,
                            foodType!!
                        )
                    }
                    circleDialog.dismiss()
                }
                holder.dialogView.findViewById<RoundLinearLayout>(R.id.rl_cancle).setOnClickListener {
                    circleDialog.dismiss()
                }
            }
            .configDialog { params: DialogParams ->
                params.gravity = Gravity.BOTTOM
                // Left and right padding are converted from 15dp, while the bottom 50 is passed
                // without dp conversion.
                params.mPadding = intArrayOf(DensityUtils.dp2px(15f), 0, DensityUtils.dp2px(15f), 50)
            }
            .show(supportFragmentManager)
    }

    /** 复制并设置类型。
     *
     * @param source 源食物详情
     * @param type 卡片类型
     */
    private fun copyWithType(source: NewFoodDetail, type: Int): NewFoodDetail {
        // Each card gets its own NewFoodDetail object, so setting the type on one card leaves the
        // others unchanged. A field left out of this list would be missing on every card.
        val target = NewFoodDetail()
        target.setType(type)
        target.setCalory(source.getCalory())
        target.setCarbohydrate(source.getCarbohydrate())
        target.setCellulose(source.getCellulose())
        target.setFat(source.getFat())
        target.setFiberDietary(source.getFiberDietary())
        target.setGi(source.getGi())
        target.setGl(source.getGl())
        target.setHealthLight(source.getHealthLight())
        target.setId(source.getId())
        target.setLights(source.getLights())
        target.setName(source.getName())
        target.setProtein(source.getProtein())
        target.setRecentUnit(source.getRecentUnit())
        target.setRecommendFist(source.getRecommendFist())
        target.setUnit(source.getUnit())
        target.setKetogenicLight(source.getKetogenicLight())
        target.setCustomUnit(source.getCustomUnit())
        return target
    }

    /** 初始化视图模型和计划监听。 */
    private fun setupViewModel() {
        queryPlanViewModel = ViewModelProvider(this, ReflectViewModelFactory()).get(QueryPlanViewModel::class.java)
        // The observer runs for every plan result, including null, and each delivery reloads the
        // details; a missing plan falls back to the default plan name.
        queryPlanViewModel!!.dietPlanLiveData.observe(this, Observer<DietPlanBean?> { bean: DietPlanBean? ->
            val weightLabel = WeightLabel()
            weightLabel.setType(4)
            weightLabel.setUserid(UserSession.getInstance().userId)
            planName = if (bean != null) bean.planName!! else "均衡饮食"
            adapter.setPlanName(planName)
            loadFoodDetails()
        })
        // onCreate always sets eventTime, defaulting to 0, before this runs, so the !! holds. The
        // seconds are multiplied by 1000 for Date, and the resulting date number picks which day's
        // plan is queried.
        queryPlanViewModel!!.queryDietPlan(DateUtils.toDateNum(Date(eventTime?.toLong()!! * 1000)))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_food_detail
    }

    override fun createPresenter(): BasePresenter? {
        // No presenter is used; data comes from the view model and the repository instead.
        return null
    }

    /** 返回上一页。
     *
     * @param view 触发点击的视图
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /** 打开更多操作。
     *
     * @param view 触发点击的视图
     */
    private fun onMoreClick(view: View) {
        showActionDialog()
    }

    /** 初始化页面视图。 */
    fun initView() {
        StatusBarUtils.setStatusBarColor(this, -0x1, true)
        findViewById<CommonTitleLayout>(R.id.id_title_layout).setTitleResAndColor(
            R.string.me_setting,
            resources.getColor(R.color.black)
        )
        findViewById<CommonTitleLayout>(R.id.id_title_layout).setBgColor(resources.getColor(R.color.white))
        findViewById<CommonTitleLayout>(R.id.id_title_layout).setLeftVisibility(0)
        findViewById<CommonTitleLayout>(R.id.id_title_layout).setLineVisibility(0)
        findViewById<CommonTitleLayout>(R.id.id_title_layout).setTitleText(name)
        findViewById<CommonTitleLayout>(R.id.id_title_layout).setRightVisibility(0)
        findViewById<CommonTitleLayout>(R.id.id_title_layout).setRightIcon(R.drawable.icon_nav_right)
        findViewById<FrameLayout>(R.id.id_left_layout).setOnClickListener { view: View -> onBackClick(view) }
        findViewById<ImageDraweeView>(R.id.id_right_iv).setOnClickListener { view: View -> onMoreClick(view) }


        // The adapter wraps the same data list that loadFoodDetails clears and refills.
        adapter = NewFoodDetailAdapter(data)
        findViewById<RecyclerView>(R.id.rv_food_detail).layoutManager = LinearLayoutManager(this)
        val itemAnimator = findViewById<RecyclerView>(R.id.rv_food_detail).itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rv_food_detail).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val intent = intent
        name = intent.getStringExtra("name")
        // An id of 0 is treated as no id, matching toActivity leaving the extra out when foodId is
        // null.
        foodId = intent.getIntExtra("foodId", 0).takeIf { it != 0 }
        eventTime = intent.getIntExtra("eventTime", 0)
        foodType = intent.getIntExtra("foodType", 1)
        initView()
        // initView must run first, because it creates the lateinit adapter that the plan observer
        // uses.
        setupViewModel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomFoodEvent(customFoodEvent: EventModels.FoodUnitEvent) {
        // Refetches the details whenever a FoodUnitEvent is posted; ThreadMode.MAIN keeps the list
        // update on the UI thread.
        loadFoodDetails()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes a fetch still in flight, so its callback cannot touch the adapter after the
        // page is destroyed.
        cancelDetailLoad?.invoke()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
