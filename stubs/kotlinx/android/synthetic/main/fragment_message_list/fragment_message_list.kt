// Stand-in for the Kotlin Android Extensions accessors of R.layout.fragment_message_list (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the fragment's view.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.fragment_message_list

import com.calmedor.weightrecord.R

val androidx.fragment.app.Fragment.rv_message_list: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rv_message_list)
val androidx.fragment.app.Fragment.srl_message_list: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.srl_message_list)
