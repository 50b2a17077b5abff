/*
 * Shows the foods of one category. onViewCreated binds an adapter to a list owned by this
 * fragment, requests the category through CategoryFragmentViewModel, and refills the list on each
 * result. Taps go back to the host activity, which must be NewFoodSignActivity or the cast throws.
 * The same diet plan string feeds both the adapter and the request, so the ordering and the
 * highlighting agree.
 */
package com.calmedor.weightrecord.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KViewModelFactory
import com.calmedor.weightrecord.common.bean.FoodDetail
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.CategoryFragmentViewModel
import com.calmedor.weightrecord.ui.adapter.NewSearchFoodAdapter
import com.calmedor.weightrecord.ui.sign.activity.NewFoodSignActivity
import com.yunmai.library.util.ToastUtil

/**
 * One category tab of NewFoodSignActivity: the foods of the category named by the "categoryName"
 * argument, ordered and lit for the "dietPlan" argument. A tap opens the amount dialog of the host
 * screen, a tap on a used unit opens it with that unit.
 */
class CategoryFoodListFragment : Fragment() {
    private val foodList = arrayListOf<FoodDetail>()
    private lateinit var adapter: NewSearchFoodAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_category_food, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = requireActivity() as NewFoodSignActivity
        // getString returns null for a missing argument, and the plan then falls back to "均衡饮食".
        val dietPlan = requireArguments().getString("dietPlan") ?: "均衡饮食"
        adapter = NewSearchFoodAdapter(foodList).also { it.setDietType(dietPlan) }
        view.findViewById<RecyclerView>(R.id.rv_category_food).apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            // Qualified because inside apply a bare adapter would name the RecyclerView's
            // property.
            adapter = this@CategoryFoodListFragment.adapter
        }
        // foodList is also the adapter's data, so the click position maps directly onto it.
        adapter.setOnItemClickListener { _, _, position -> host.showEditFoodDialog(foodList[position], false) }
        // This overload passes the chosen unit along, so the dialog opens on that unit.
        adapter.setUnitSelectListener { foodDetail, selectUnit -> host.showEditFoodDialog(foodDetail, selectUnit) }
        val viewModel = ViewModelProvider(this, KViewModelFactory()).get(CategoryFragmentViewModel::class.java)
        // Refilled in place, because the adapter holds this same list object.
        viewModel.foodList.observe(viewLifecycleOwner) {
            foodList.clear()
            foodList.addAll(it)
            adapter.setNewData(foodList)
        }
        // Errors arrive as a message string and are only shown as a toast; the list keeps its
        // previous contents.
        viewModel.errorMessage.observe(viewLifecycleOwner) { ToastUtil.showToast(it, MainApplication.mContext) }
        // the whole category as one page
        viewModel.getCategoryFoodList(requireArguments().getString("categoryName")!!, 1, null, dietPlan,
            UserSession.getInstance().userId, 1)
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) = CategoryFoodListFragment().apply { arguments = bundle }
    }
}
