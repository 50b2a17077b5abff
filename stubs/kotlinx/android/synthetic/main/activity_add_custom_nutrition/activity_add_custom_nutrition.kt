// Stand-in for the Kotlin Android Extensions accessors of R.layout.activity_add_custom_nutrition (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the activity.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_add_custom_nutrition

import com.calmedor.weightrecord.R

val android.app.Activity.edt_food_calory: android.widget.EditText get() = findViewById(R.id.edt_food_calory)
val android.app.Activity.edt_food_carbohydrate: android.widget.EditText get() = findViewById(R.id.edt_food_carbohydrate)
val android.app.Activity.edt_food_fat: android.widget.EditText get() = findViewById(R.id.edt_food_fat)
val android.app.Activity.edt_food_protein: android.widget.EditText get() = findViewById(R.id.edt_food_protein)
val android.app.Activity.iv_left: android.widget.ImageView get() = findViewById(R.id.iv_left)
val android.app.Activity.left: android.view.View get() = findViewById(R.id.left)
val android.app.Activity.right: android.view.View get() = findViewById(R.id.right)
val android.app.Activity.switch_food_calory: com.calmedor.weightrecord.ui.view.CustomSwitchView get() = findViewById(R.id.switch_food_calory)
val android.app.Activity.tv_food_nutrition_tip: android.widget.TextView get() = findViewById(R.id.tv_food_nutrition_tip)
val android.app.Activity.tv_right: android.widget.TextView get() = findViewById(R.id.tv_right)
val android.app.Activity.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
