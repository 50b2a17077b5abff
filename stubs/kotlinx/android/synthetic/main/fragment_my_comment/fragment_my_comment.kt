// Stand-in for the Kotlin Android Extensions accessors of R.layout.fragment_my_comment (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the fragment's view.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.fragment_my_comment

import com.calmedor.weightrecord.R

val androidx.fragment.app.Fragment.rv_my_comment: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rv_my_comment)
val androidx.fragment.app.Fragment.srl_my_comment: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.srl_my_comment)
