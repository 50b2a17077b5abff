// Stand-in for the Kotlin Android Extensions accessors of R.layout.activity_danmu_list (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the activity.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_danmu_list

import com.calmedor.weightrecord.R

val android.app.Activity.danmu_rv: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.danmu_rv)
val android.app.Activity.empty_data: android.view.View get() = findViewById(R.id.empty_data)
val android.app.Activity.floating_btn: android.view.View get() = findViewById(R.id.floating_btn)
val android.app.Activity.refreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById(R.id.refreshLayout)
val android.app.Activity.settting_button: android.widget.ImageView get() = findViewById(R.id.settting_button)
