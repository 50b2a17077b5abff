// Stand-in for the Kotlin Android Extensions accessors of R.layout.activity_exercise_unit_type_list (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the activity.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_exercise_unit_type_list

import com.calmedor.weightrecord.R

val android.app.Activity.iv_left: android.widget.ImageView get() = findViewById(R.id.iv_left)
val android.app.Activity.left: android.view.View get() = findViewById(R.id.left)
val android.app.Activity.right: android.view.View get() = findViewById(R.id.right)
val android.app.Activity.rv_exercise_unit_type: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_exercise_unit_type)
val android.app.Activity.tv_right: android.widget.TextView get() = findViewById(R.id.tv_right)
