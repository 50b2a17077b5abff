// Stand-in for the Kotlin Android Extensions accessors of R.layout.activity_new_exercise_sign (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the activity.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_new_exercise_sign

import com.calmedor.weightrecord.R

/**
 * Every read here looks the view up anew by id in this stub, whereas the plugin's generated
 * accessors store each view they find in a per-activity cache and reuse it.
 */
val android.app.Activity.cpb_exercise: com.calmedor.weightrecord.ui.view.ColorProgressBar get() = findViewById(R.id.cpb_exercise)
val android.app.Activity.id_left_iv: android.widget.ImageView get() = findViewById(R.id.id_left_iv)
val android.app.Activity.id_title_tv: android.widget.TextView get() = findViewById(R.id.id_title_tv)
val android.app.Activity.magic_indicator: net.lucode.hackware.magicindicator.MagicIndicator get() = findViewById(R.id.magic_indicator)
val android.app.Activity.rcl_parent: android.view.View get() = findViewById(R.id.rcl_parent)
val android.app.Activity.rl_add_pic: com.calmedor.weightrecord.ui.view.RoundRelativeLayout get() = findViewById(R.id.rl_add_pic)
val android.app.Activity.rl_bottom: android.view.View get() = findViewById(R.id.rl_bottom)
val android.app.Activity.rl_finish_sign: com.calmedor.weightrecord.ui.view.RoundRelativeLayout get() = findViewById(R.id.rl_finish_sign)
val android.app.Activity.rll_more: com.calmedor.weightrecord.ui.view.RoundLinearLayout get() = findViewById(R.id.rll_more)
val android.app.Activity.rv_selected_exercise: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_selected_exercise)
val android.app.Activity.sure_tv: android.widget.TextView get() = findViewById(R.id.sure_tv)
val android.app.Activity.tv_add_pic: android.widget.TextView get() = findViewById(R.id.tv_add_pic)
val android.app.Activity.tv_calorie_title: android.widget.TextView get() = findViewById(R.id.tv_calorie_title)
val android.app.Activity.tv_estimate: android.widget.TextView get() = findViewById(R.id.tv_estimate)
val android.app.Activity.tv_exercise_num: android.widget.TextView get() = findViewById(R.id.tv_exercise_num)
val android.app.Activity.tv_get_calorie: android.widget.TextView get() = findViewById(R.id.tv_get_calorie)
val android.app.Activity.tv_select_num: android.widget.TextView get() = findViewById(R.id.tv_select_num)
val android.app.Activity.view_bg: android.view.View get() = findViewById(R.id.view_bg)
