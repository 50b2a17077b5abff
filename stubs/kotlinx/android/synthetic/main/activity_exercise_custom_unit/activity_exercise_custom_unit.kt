// Stand-in for the Kotlin Android Extensions accessors of R.layout.activity_exercise_custom_unit (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the activity.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_exercise_custom_unit

import com.calmedor.weightrecord.R

val android.app.Activity.cs_exercise_switch: com.calmedor.weightrecord.ui.view.CustomSwitchView get() = findViewById(R.id.cs_exercise_switch)
val android.app.Activity.edt_exercise_level: android.widget.EditText get() = findViewById(R.id.edt_exercise_level)
val android.app.Activity.iv_left: android.widget.ImageView get() = findViewById(R.id.iv_left)
val android.app.Activity.left: android.view.View get() = findViewById(R.id.left)
val android.app.Activity.ll_detail_num: android.widget.LinearLayout get() = findViewById(R.id.ll_detail_num)
val android.app.Activity.right: android.view.View get() = findViewById(R.id.right)
val android.app.Activity.tv_exercise_level: android.widget.TextView get() = findViewById(R.id.tv_exercise_level)
val android.app.Activity.tv_left_toast: android.widget.TextView get() = findViewById(R.id.tv_left_toast)
val android.app.Activity.tv_right: android.widget.TextView get() = findViewById(R.id.tv_right)
val android.app.Activity.tv_tip: android.widget.TextView get() = findViewById(R.id.tv_tip)
val android.app.Activity.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
