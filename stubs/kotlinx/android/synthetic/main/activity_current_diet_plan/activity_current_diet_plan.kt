// Stand-in for the Kotlin Android Extensions accessors of R.layout.activity_current_diet_plan (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the activity.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_current_diet_plan

import com.calmedor.weightrecord.R

val android.app.Activity.cv_history: android.view.View get() = findViewById(R.id.cv_history)
val android.app.Activity.cv_shengtong: android.view.View get() = findViewById(R.id.cv_shengtong)
val android.app.Activity.iv_left: android.widget.ImageView get() = findViewById(R.id.iv_left)
val android.app.Activity.left: android.view.View get() = findViewById(R.id.left)
val android.app.Activity.next_plan_iv: android.widget.ImageView get() = findViewById(R.id.next_plan_iv)
// the code calls members of ui.view.RoundRelativeLayout (setBgColor) on it; typed by its framework base until that class is built
val android.app.Activity.next_plan_rl: android.widget.RelativeLayout get() = findViewById(R.id.next_plan_rl)
val android.app.Activity.next_plan_tv: android.widget.TextView get() = findViewById(R.id.next_plan_tv)
// the code calls members of ui.view.PercentDietRelativeLayout (setPercent) on it; typed by its framework base until that class is built
val android.app.Activity.percentRelativeLayout: android.widget.RelativeLayout get() = findViewById(R.id.percentRelativeLayout)
val android.app.Activity.right: android.view.View get() = findViewById(R.id.right)
val android.app.Activity.textView30: android.widget.TextView get() = findViewById(R.id.textView30)
val android.app.Activity.textView31: android.widget.TextView get() = findViewById(R.id.textView31)
val android.app.Activity.textView38: android.widget.TextView get() = findViewById(R.id.textView38)
val android.app.Activity.textView39: android.widget.TextView get() = findViewById(R.id.textView39)
val android.app.Activity.textView40: android.widget.TextView get() = findViewById(R.id.textView40)
val android.app.Activity.textView63: android.widget.TextView get() = findViewById(R.id.textView63)
val android.app.Activity.textView64: android.widget.TextView get() = findViewById(R.id.textView64)
val android.app.Activity.textView65: android.widget.TextView get() = findViewById(R.id.textView65)
val android.app.Activity.tv_currentdiet_days: android.widget.TextView get() = findViewById(R.id.tv_currentdiet_days)
val android.app.Activity.tv_currentdiet_reduce: android.widget.TextView get() = findViewById(R.id.tv_currentdiet_reduce)
val android.app.Activity.tv_currentdiet_startweight: android.widget.TextView get() = findViewById(R.id.tv_currentdiet_startweight)
val android.app.Activity.tv_date: android.widget.TextView get() = findViewById(R.id.tv_date)
val android.app.Activity.tv_diet_calorie: android.widget.TextView get() = findViewById(R.id.tv_diet_calorie)
val android.app.Activity.tv_diet_change_info: android.widget.TextView get() = findViewById(R.id.tv_diet_change_info)
val android.app.Activity.tv_diet_detail: android.widget.TextView get() = findViewById(R.id.tv_diet_detail)
val android.app.Activity.tv_diet_edit: android.widget.TextView get() = findViewById(R.id.tv_diet_edit)
val android.app.Activity.tv_diet_title: android.widget.TextView get() = findViewById(R.id.tv_diet_title)
val android.app.Activity.tv_diet_toast: android.widget.TextView get() = findViewById(R.id.tv_diet_toast)
val android.app.Activity.tv_diet_user_info: android.widget.TextView get() = findViewById(R.id.tv_diet_user_info)
val android.app.Activity.tv_right: android.widget.TextView get() = findViewById(R.id.tv_right)
val android.app.Activity.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
val android.app.Activity.tv_unit_start: android.widget.TextView get() = findViewById(R.id.tv_unit_start)
val android.app.Activity.tv_unit_yc: android.widget.TextView get() = findViewById(R.id.tv_unit_yc)
