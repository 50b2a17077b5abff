// Stand-in for the Kotlin Android Extensions accessors of R.layout.fragment_search_food (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the fragment's view.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.fragment_search_food

import com.calmedor.weightrecord.R

val androidx.fragment.app.Fragment.rv_search_food: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rv_search_food)
val androidx.fragment.app.Fragment.topSearchView: com.calmedor.weightrecord.ui.view.food.TopSearchView get() = requireView().findViewById(R.id.topSearchView)
val androidx.fragment.app.Fragment.tv_recently_search_label: android.widget.TextView get() = requireView().findViewById(R.id.tv_recently_search_label)
