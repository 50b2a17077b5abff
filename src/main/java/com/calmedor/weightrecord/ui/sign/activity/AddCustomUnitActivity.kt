package com.calmedor.weightrecord.ui.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.NewFoodDetail
import com.calmedor.weightrecord.common.bean.UnitDto
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.feature.food.viewModel.AddCustomUnitViewModel
import com.calmedor.weightrecord.ui.skin.SkinManager
import org.greenrobot.eventbus.EventBus

/**
 * Adds or edits one custom unit of a food: "1 unitName = N basicUnit". A "拳" unit (with a
 * unitCategory) is estimated from the body size, so it needs no amount. For a food the server
 * knows (foodId set) the unit is saved there and FoodUnitEvent type 2 (requestNet) closes the unit
 * screens; for a custom food still being created it goes back to CustomFoodDataActivity in the
 * event only and is saved with the food.
 */
class AddCustomUnitActivity : YmBasicActivity() {

    private var foodId = -1
    private var unitDto: UnitDto? = null
    private var unitName: String? = null
    private var unitCategory: String? = null

    private lateinit var viewModel: AddCustomUnitViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_custom_unit)
        foodId = intent.getIntExtra("foodId", -1)
        unitDto = intent.getStringExtra("unitDto")?.let { JSON.parseObject(it, UnitDto::class.java) }
        unitName = intent.getStringExtra("unitname") ?: unitDto?.unitText
        unitCategory = intent.getStringExtra("unitCategory") ?: unitDto?.unitCategory
        val skinColor = SkinManager.getInstance(this).currentSkin.skinColor

        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("foodName")
        findViewById<AppCompatImageView>(R.id.iv_left).setColorFilter(skinColor)
        findViewById<TextView>(R.id.tv_right).setTextColor(skinColor)
        findViewById<TextView>(R.id.tv_unit_name).text = "1${unitName ?: ""} ="
        findViewById<TextView>(R.id.tv_basic_unit).text = intent.getStringExtra("basicunit") ?: "克"
        findViewById<LinearLayout>(R.id.ll_unit_quantity).visibility = if (unitCategory == null) View.VISIBLE else View.GONE
        unitDto?.quantity?.let { findViewById<EditText>(R.id.edt_unit_quantity).setText(it.toString()) }

        findViewById<View>(R.id.left).setOnClickListener { finish() }
        findViewById<View>(R.id.right).setOnClickListener { save() }

        viewModel = ViewModelProvider(this).get(AddCustomUnitViewModel::class.java)
        viewModel.unitData.observe(this) { saved ->
            EventBus.getDefault().post(EventModels.FoodUnitEvent(2, true, saved ?: buildUnit(), null))
            finish()
        }
    }

    /** The unit as entered; null when an amount is needed and is missing or not above 0. */
    private fun buildUnit(): UnitDto? {
        val quantity = findViewById<EditText>(R.id.edt_unit_quantity).text.toString().toFloatOrNull()
        if (unitCategory == null && (quantity == null || quantity <= 0f)) return null
        val unit = UnitDto()
        unit.unitId = unitDto?.unitId
        unit.foodId = if (foodId == -1) null else foodId
        unit.userId = UserSession.getInstance().userId
        unit.unitText = unitName
        unit.unitCategory = unitCategory
        unit.count = 1f
        unit.quantity = if (unitCategory == null) quantity else null
        return unit
    }

    private fun save() {
        val unit = buildUnit()
        if (unit == null) {
            Toast.makeText(this, "请填写单位的重量", Toast.LENGTH_SHORT).show()
            return
        }
        if (foodId == -1) {
            EventBus.getDefault().post(EventModels.FoodUnitEvent(2, false, unit, null))
            finish()
        } else {
            viewModel.saveOrUpdateFoodUnit(UserSession.getInstance().userId, unit, 2)
        }
    }

    companion object {
        /** foodType and foodDetail come with the callers' calls; the unit itself does not depend on them. */
        @JvmStatic
        fun start(
            context: Context,
            foodName: String,
            foodId: Int,
            foodType: Int,
            unitDto: UnitDto? = null,
            foodDetail: NewFoodDetail? = null,
            basicUnit: String? = null,
            unitName: String? = null,
            unitCategory: String? = null
        ) {
            val intent = Intent(context, AddCustomUnitActivity::class.java)
            intent.putExtra("foodName", foodName)
            intent.putExtra("foodId", foodId)
            intent.putExtra("unitDto", unitDto?.let { JSON.toJSONString(it) })
            intent.putExtra("basicunit", basicUnit)
            intent.putExtra("unitname", unitName)
            intent.putExtra("unitCategory", unitCategory)
            context.startActivity(intent)
        }
    }
}
