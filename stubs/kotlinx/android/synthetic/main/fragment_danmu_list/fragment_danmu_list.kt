// Stand-in for the Kotlin Android Extensions accessors of R.layout.fragment_danmu_list (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the fragment's view.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.fragment_danmu_list

import com.calmedor.weightrecord.R

val androidx.fragment.app.Fragment.danmu_rv: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.danmu_rv)
val androidx.fragment.app.Fragment.red_node_rl: android.view.View get() = requireView().findViewById(R.id.red_node_rl)
val androidx.fragment.app.Fragment.red_node_tv: android.widget.TextView get() = requireView().findViewById(R.id.red_node_tv)
val androidx.fragment.app.Fragment.refresh_layout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
val androidx.fragment.app.Fragment.setting_layout: android.view.View get() = requireView().findViewById(R.id.setting_layout)
val androidx.fragment.app.Fragment.settting_button: android.widget.ImageView get() = requireView().findViewById(R.id.settting_button)
