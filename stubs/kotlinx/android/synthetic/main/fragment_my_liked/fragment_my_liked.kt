// Stand-in for the Kotlin Android Extensions accessors of R.layout.fragment_my_liked (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the fragment's view.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.fragment_my_liked

import com.calmedor.weightrecord.R

val androidx.fragment.app.Fragment.empty_data_like: android.view.View get() = requireView().findViewById(R.id.empty_data_like)
val androidx.fragment.app.Fragment.like_refresh: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.like_refresh)
val androidx.fragment.app.Fragment.rv_my_like: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rv_my_like)
