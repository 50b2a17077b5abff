/*
 * Shows the energy, carbohydrate, protein and fat of a food per 100 units (grams unless the caller
 * passes another unit). For editable foods it lets the user enter these values and posts the
 * result. toActivity packs the values into Intent extras, and onCreate reads them back. onCreate
 * then calls initView, which wires the input filters, the energy watcher, the unit switch and the
 * save button, and then initData, which fills the fields. Energy is held in both kcalValue and
 * kilojoule so the switch can flip the field between units, with userEdited deciding whether the
 * field text must be re-read first; saving sends a TempFoodDetail with energy in kcal over
 * EventBus and finishes.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.db.table.TempFoodDetail
import com.calmedor.weightrecord.extensions.gone
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.DecimalInputFilter

import kotlinx.android.synthetic.main.activity_add_custom_nutrition.*

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus

class AddCustomNutritionActivity : YmBasicActivity() {

    private var kjMode = false
    /**
     * Set by the energy field's watcher on every text change, including programmatic setText. It
     * is cleared after each code-driven setText so only user typing counts as an edit.
     */
    private var userEdited = false

    private fun convertEnergy(str: String, isLeft: Boolean = true): String =
        if (str.isEmpty()) "" else {
            if (isLeft) {
                (str.toFloat() / CALORIE_FACTOR).roundToInt().toString()
            } else {
                (str.toFloat() * CALORIE_FACTOR).roundToInt().toString()
            }
        }

    /**
     * Converts kJ text to kcal at 4.1858516 kJ per kcal, rounded half-up to 5 decimals before
     * narrowing to Float; "418.58516" gives 100.0.
     */
    private fun kjToKcal(kjString: String) = BigDecimal(kjString).divide(
        BigDecimal("4.1858516"),
        5,
        RoundingMode.HALF_UP
    ).toFloat()

    /**
     * Rounds a numeric string half-up to the given scale: "12.35" gives "12.4", and with scale 0
     * "418.58516" gives "419". BigDecimal throws NumberFormatException if the text is not a
     * number.
     */
    private fun String.formatToDecimal(scale: Int = 1): String =
        BigDecimal(this).setScale(scale, BigDecimal.ROUND_HALF_UP).toString()

    private var calory: String? = null
    private var carbohydrate: String? = null
    private var protein: String? = null
    private var fat: String? = null
    private var basicUnit: String? = null
    private var foodType = 1 // 1 = system-defined values, shown read-only

    /**
     * Energy is kept in both units so that toggling the switch without editing restores the exact
     * earlier value instead of a rounded round trip. kcalValue is also what save prefers.
     */
    private var kilojoule = 0f
    private var kcalValue = 0f
    private fun initView() {
        tv_title.text = "营养成分（每100${basicUnit}）"
        iv_left.setColorFilter(SkinManager.instance.getCurrentSkin().getSkinColor())
        left.setOnClickListener { finish() }

        tv_right.text = "保存"
        // Read-only foods hide the save button, so its click handler can't be triggered for them.
        if (foodType == 1) {
            right.gone()
            tv_food_nutrition_tip.text = "系统定义的每100${basicUnit}食物中的能量和三大营养素含量"
        } else {
            tv_food_nutrition_tip.text = "请对照实物营养成分表填写每100${basicUnit}食物中的含量"
        }
        tv_right.setTextColor(SkinManager.instance.getCurrentSkin().getSkinColor())

        edt_food_carbohydrate.filters = arrayOf(DecimalInputFilter())
        edt_food_protein.filters = arrayOf(DecimalInputFilter())
        edt_food_fat.filters = arrayOf(DecimalInputFilter())
        edt_food_calory.filters = arrayOf(DecimalInputFilter())

        edt_food_calory.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                userEdited = true
            }
        })
        kjMode = switch_food_calory.isChecked()

        // When isChecked, the field text is read as kJ and kcal is shown; otherwise the text is
        // read as kcal and kJ is shown. Example: typing 500, then checking, stores kilojoule 500
        // and kcalValue 119.45001 and shows "119". Unchecking again without typing skips the
        // re-read and shows "500", not 119 converted back.
        switch_food_calory.setOnClickCheckedListener {
            // An empty field leaves both stored values and userEdited untouched.
            if (edt_food_calory.text.toString().isNotEmpty()) {
                if (switch_food_calory.isChecked()) {
                    if (userEdited) {
                        kilojoule = edt_food_calory.text.toString().toFloat()
                        kcalValue = kjToKcal(edt_food_calory.text.toString())
                    }
                    edt_food_calory.setText(kcalValue.toString().formatToDecimal(0))
                } else {
                    if (userEdited) {
                        kilojoule = toKj(edt_food_calory.text.toString())
                        kcalValue = edt_food_calory.text.toString().toFloat()
                    }
                    edt_food_calory.setText(kilojoule.toString().formatToDecimal(0))
                }
                // Marks the converted display as not typed, so the next toggle reuses the stored
                // pair.
                userEdited = false
            }
        }

        right.setOnClickListener {
            // Any empty field aborts with a toast and leaves the activity open.
            if (edt_food_carbohydrate.text.toString().isEmpty()
                || edt_food_protein.text.toString().isEmpty()
                || edt_food_fat.text.toString().isEmpty()
                || edt_food_calory.text.toString().isEmpty()
            ) {
                Toast.makeText(this, "所有选项需填写完整", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Macronutrients are saved rounded half-up to one decimal, so "3.25" becomes "3.3".
            carbohydrate = edt_food_carbohydrate.text.toString().formatToDecimal()
            protein = edt_food_protein.text.toString().formatToDecimal()
            fat = edt_food_fat.text.toString().formatToDecimal()
            // Prefer the stored, unrounded kcal unless the field was edited since. Otherwise,
            // unchecked text is kJ and is converted, while checked text is already kcal. Either
            // way calory ends up in kcal.
            if (kcalValue > 0 && !userEdited) {
                calory = kcalValue.toString()
            } else if (!switch_food_calory.isChecked()) {
                calory = kjToKcal(edt_food_calory.text.toString()).toString()
            } else {
                calory = edt_food_calory.text.toString()
            }
            val food = TempFoodDetail()
            food.setCalory(calory!!.toFloat())
            food.setCarbohydrate(carbohydrate!!.toFloat())
            food.setProtein(protein!!.toFloat())
            food.setFat(fat!!.toFloat())
            // The result reaches the opener through EventBus rather than an activity result;
            // finish runs right after posting.
            EventBus.getDefault()
                .post(EventModels.FoodUnitEvent(1, false, null, food))
            finish()
        }
    }

    /**
     * Inverse of kjToKcal: multiplies kcal text by 4.1858516 and rounds half-up to 5 decimals, so
     * "100" gives 418.58516.
     */
    private fun toKj(right: String): Float =
        BigDecimal(right).multiply(BigDecimal("4.1858516"))
            .setScale(5, BigDecimal.ROUND_HALF_UP).toFloat()

    /**
     * Shows the stored pair in the unit the switch currently selects, rounded to a whole number.
     */
    private fun refreshCalory() {
        if (switch_food_calory.isChecked()) {
            edt_food_calory.setText(kcalValue.toString().formatToDecimal(0))
        } else {
            edt_food_calory.setText(kilojoule.toString().formatToDecimal(0))
        }
    }

    private fun initData() {
        // system-defined values are read-only
        if (foodType == 1) {
            edt_food_carbohydrate.isEnabled = false
            edt_food_protein.isEnabled = false
            edt_food_fat.isEnabled = false
            edt_food_calory.isEnabled = false
        } else {
            edt_food_carbohydrate.isEnabled = true
            edt_food_protein.isEnabled = true
            edt_food_fat.isEnabled = true
            edt_food_calory.isEnabled = true
        }

        // A missing value leaves the field empty with a prompt hint rather than showing zero.
        if (carbohydrate == null) {
            edt_food_carbohydrate.setText("")
            edt_food_carbohydrate.hint = "请填写"
        } else {
            edt_food_carbohydrate.setText(carbohydrate)
        }
        if (protein == null) {
            edt_food_protein.setText("")
            edt_food_protein.hint = "请填写"
        } else {
            edt_food_protein.setText(protein)
        }
        if (fat == null) {
            edt_food_fat.setText("")
            edt_food_fat.hint = "请填写"
        } else {
            edt_food_fat.setText(fat)
        }
        if (calory == null) {
            edt_food_calory.setText("")
            edt_food_calory.hint = "请填写"
        } else {
            // Incoming calory is taken as kcal, and both units are derived from it before display.
            // For example, "100" gives kcalValue 100.0 and kilojoule 418.58516, shown as "100" or
            // "419".
            kilojoule = toKj(calory!!)
            kcalValue = calory!!.toFloat()
            refreshCalory()
            // setText fires the watcher; the shown value is not a user edit.
            userEdited = false
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_custom_nutrition)
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        val intent = intent
        if (intent != null) {
            // A missing foodtype extra falls back to 1, so the screen opens read-only.
            foodType = intent.getIntExtra(KEY_FOOD_TYPE, 1)
            calory = intent.getStringExtra(KEY_CALORY)
            carbohydrate = intent.getStringExtra(KEY_CARBOHYDRATE)
            protein = intent.getStringExtra(KEY_PROTEIN)
            fat = intent.getStringExtra(KEY_FAT)
            basicUnit = intent.getStringExtra("basicunit")
        }
        // Defaulted before initView, which puts the unit into the title and tip texts.
        if (basicUnit == null) {
            basicUnit = "克"
        }
        // initView must run first because it registers the energy watcher and switch listener.
        // initData's setText then fires that watcher, which is why initData resets userEdited.
        initView()
        initData()

    }

    companion object {
        private const val KEY_FOOD_TYPE = "foodtype"
        private const val KEY_CALORY = "calory"
        private const val KEY_CARBOHYDRATE = "carbohydrate"
        private const val KEY_PROTEIN = "protein"
        private const val KEY_FAT = "fat"
        private const val CALORIE_FACTOR = 4.1858516f // kJ per kcal

        /**
         * Starts the screen with the given values as string extras; the literal "basicunit" key
         * must match the one read in onCreate. A null value is read back as null there and shows
         * as an empty field with a hint.
         */
        @JvmStatic
        fun toActivity(
            context: Context,
            foodType: Int,
            calory: String?,
            carbohydrate: String?,
            protein: String?,
            fat: String?,
            basicUnit: String = "克"
        ) {
            val intent = Intent(context, AddCustomNutritionActivity::class.java).apply {
                putExtra(KEY_CALORY, calory)
                putExtra(KEY_CARBOHYDRATE, carbohydrate)
                putExtra(KEY_PROTEIN, protein)
                putExtra(KEY_FAT, fat)
                putExtra(KEY_FOOD_TYPE, foodType)
                putExtra("basicunit", basicUnit)
            }
            context.startActivity(intent)
        }
    }

}
