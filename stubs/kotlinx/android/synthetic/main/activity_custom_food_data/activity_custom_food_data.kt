// Stand-in for the Kotlin Android Extensions accessors of R.layout.activity_custom_food_data (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the activity.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_custom_food_data

import com.calmedor.weightrecord.R

/**
 * Each read of these accessors calls findViewById again in this stub, unlike the Kotlin Android
 * Extensions accessors, which keep each found view in a cache held by the activity.
 */
val android.app.Activity.dive_my_unit: android.view.View get() = findViewById(R.id.dive_my_unit)
val android.app.Activity.fl_pull_down: android.view.View get() = findViewById(R.id.fl_pull_down)
val android.app.Activity.iv_left: android.widget.ImageView get() = findViewById(R.id.iv_left)
val android.app.Activity.iv_more: android.widget.ImageView get() = findViewById(R.id.iv_more)
val android.app.Activity.left: android.view.View get() = findViewById(R.id.left)
val android.app.Activity.ll_food_system: android.widget.LinearLayout get() = findViewById(R.id.ll_food_system)
val android.app.Activity.ll_my_unit: android.widget.LinearLayout get() = findViewById(R.id.ll_my_unit)
val android.app.Activity.ll_nutrition_detail: android.widget.LinearLayout get() = findViewById(R.id.ll_nutrition_detail)
val android.app.Activity.ll_recentunit_title: android.widget.LinearLayout get() = findViewById(R.id.ll_recentunit_title)
val android.app.Activity.ll_select_unit: android.widget.LinearLayout get() = findViewById(R.id.ll_select_unit)
val android.app.Activity.ll_unit_room: android.widget.LinearLayout get() = findViewById(R.id.ll_unit_room)
val android.app.Activity.my_unit: android.view.View get() = findViewById(R.id.my_unit)
val android.app.Activity.right: android.view.View get() = findViewById(R.id.right)
val android.app.Activity.rv_custom_unit: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_custom_unit)
val android.app.Activity.rv_system_unit: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_system_unit)
val android.app.Activity.tv_food_name: android.widget.TextView get() = findViewById(R.id.tv_food_name)
val android.app.Activity.tv_food_nutrition_content: android.widget.TextView get() = findViewById(R.id.tv_food_nutrition_content)
val android.app.Activity.tv_food_unit: android.widget.TextView get() = findViewById(R.id.tv_food_unit)
val android.app.Activity.tv_right: android.widget.TextView get() = findViewById(R.id.tv_right)
val android.app.Activity.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
val android.app.Activity.tv_unit_list: android.widget.TextView get() = findViewById(R.id.tv_unit_list)
