// Stand-in for the Kotlin Android Extensions accessors of R.layout.activity_star_sky (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the activity.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_star_sky

import com.calmedor.weightrecord.R

val android.app.Activity.id_left: android.view.View get() = findViewById(R.id.id_left)
val android.app.Activity.iv_share: android.widget.ImageView get() = findViewById(R.id.iv_share)
val android.app.Activity.rl_send_barrage: android.view.View get() = findViewById(R.id.rl_send_barrage)
val android.app.Activity.rv_barrage: com.calmedor.weightrecord.ui.star.BarrageRecyclerView get() = findViewById(R.id.rv_barrage)
val android.app.Activity.shiningStar: android.view.View get() = findViewById(R.id.shiningStar)
val android.app.Activity.tv_person_num: android.widget.TextView get() = findViewById(R.id.tv_person_num)
