// Stand-in for the Kotlin Android Extensions accessors of R.layout.fragment_my_posted (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the fragment's view.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.fragment_my_posted

import com.calmedor.weightrecord.R

val androidx.fragment.app.Fragment.empty_data_post: android.view.View get() = requireView().findViewById(R.id.empty_data_post)
val androidx.fragment.app.Fragment.post_refreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.post_refreshLayout)
val androidx.fragment.app.Fragment.rv_my_post: com.calmedor.weightrecord.ui.view.EmptyRecyclerView get() = requireView().findViewById(R.id.rv_my_post)
