/*
 * Drives a food search list from a text field. An empty field asks the view model for recent
 * foods, and any other text starts a search. Each result is shown only if it still matches what
 * the field holds. Both observers fill one adapter and switch the list title and the not-listed
 * line, so whichever result fits the current text owns the list. The first recent-foods request is
 * made only after both observers are attached, so its result is not missed.
 */
package com.calmedor.weightrecord.ui.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.FoodDetail
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SearchFoodFragmentViewModel
import com.calmedor.weightrecord.ui.sign.activity.ToastObserver
import kotlin.math.roundToInt

/**
 * The standalone food search page (NewSearchFoodActivity, from the home search icon): before a
 * keyword the user's recent foods (or the common ones), then the foods matching what is typed,
 * each with its kcal per 100 of its unit (克 or 毫升); a keyword no food carries shows the "not listed" line.
 */
class SearchFragment : Fragment() {

    private lateinit var viewModel: SearchFoodFragmentViewModel
    /**
     * Created with the fragment, so the same adapter is reused if the view is recreated.
     */
    private val adapter = FoodAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listTitle = view.findViewById<TextView>(R.id.tv_list_title)
        val notListed = view.findViewById<TextView>(R.id.tv_not_listed)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_search_result)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Scoped to this fragment, so it outlives recreations of the fragment's view.
        viewModel = ViewModelProvider(this).get(SearchFoodFragmentViewModel::class.java)
        viewModel.toastEvent.observe(viewLifecycleOwner, ToastObserver())
        viewModel.recentFoods.observe(viewLifecycleOwner) { (isRecent, foods) ->
            // a recent-foods result that arrives once a keyword is typed is dropped
            if (view.findViewById<EditText>(R.id.edt_search).text.toString().trim().isNotEmpty()) return@observe
            listTitle.visibility = View.VISIBLE
            // The flag from the pair picks the recent title when true and the common title when
            // false.
            listTitle.text = if (isRecent) "最近使用" else "大家常用"
            notListed.visibility = View.GONE
            adapter.setNewData(foods)
        }
        viewModel.foodSearched.observe(viewLifecycleOwner) { (name, food) ->
            // a result for a keyword that was since changed or cleared is dropped
            if (name != view.findViewById<EditText>(R.id.edt_search).text.toString().trim()) return@observe
            listTitle.visibility = View.GONE
            // A null list is treated as empty, which also shows the not-listed line.
            val items = food.items ?: emptyList<FoodDetail>()
            // The line shows unless some result's name equals the keyword exactly. For example,
            // the keyword apple with only apple pie in the results still shows it.
            notListed.visibility = if (items.none { it.name == name }) View.VISIBLE else View.GONE
            notListed.text = "“$name”暂未收录"
            adapter.setNewData(items)
        }
        view.findViewById<EditText>(R.id.edt_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trimmed, so a field holding only spaces counts as empty and loads recent foods.
                val keyword = s.toString().trim()
                if (keyword.isEmpty()) {
                    viewModel.loadRecentFoods(UserSession.getInstance().userId)
                } else {
                    viewModel.searchFoods(4001, UserSession.getInstance().userId, keyword)
                }
            }
        })
        // Initial fill while the field is still empty.
        viewModel.loadRecentFoods(UserSession.getInstance().userId)
    }

    class FoodAdapter : BaseQuickAdapter<FoodDetail, BaseViewHolder>(R.layout.item_food_search_result) {
        override fun convert(helper: BaseViewHolder, item: FoodDetail) {
            helper.setText(R.id.tv_food_name, item.name)
                .setText(R.id.tv_calorie, item.calory?.let { "${it.roundToInt()}千卡/100${item.unit ?: "克"}" } ?: "暂无热量信息")
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?) = SearchFragment().apply { arguments = args }
    }
}
