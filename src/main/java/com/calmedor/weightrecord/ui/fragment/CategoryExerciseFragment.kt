/*
 * Shows one category's exercises. onViewCreated binds an adapter to a list owned by this fragment,
 * asks CategoryFragmentViewModel for the category, and refills that list each time the view model
 * publishes. Taps are passed straight to the host activity, which must be NewExerciseSignActivity
 * or the cast throws. Instances should come from newInstance with a bundle, since a missing
 * "categoryName" fails at the non-null assertion.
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
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.CategoryFragmentViewModel
import com.calmedor.weightrecord.ui.adapter.NewExerciseAdapter
import com.calmedor.weightrecord.ui.sign.activity.NewExerciseSignActivity
import com.yunmai.library.util.ToastUtil

/**
 * One category tab of NewExerciseSignActivity: the exercises of the category named by the
 * "categoryName" argument, with calories for the "weight" argument. A tap opens the amount
 * dialog of the host screen, a tap on a used unit opens it with that unit.
 */
class CategoryExerciseFragment : Fragment() {
    /**
     * The adapter is handed this same list object, so updates clear and refill it in place rather
     * than replacing it.
     */
    private val exerciseList = arrayListOf<ExerciseDetail>()
    private lateinit var adapter: NewExerciseAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_category_exercise, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = requireActivity() as NewExerciseSignActivity
        // Bundle.getFloat yields 0f when "weight" is absent, so the adapter then works with a
        // weight of 0.
        adapter = NewExerciseAdapter(exerciseList).also { it.setWeight(requireArguments().getFloat("weight")) }
        view.findViewById<RecyclerView>(R.id.rv_category_exercise).apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            // The qualifier is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@CategoryExerciseFragment.adapter
        }
        // position indexes exerciseList directly, which is valid because it is the adapter's own
        // data list.
        adapter.setOnItemClickListener { _, _, position -> host.showEditExerciseDialog(exerciseList[position], false) }
        adapter.setUnitSelectListener(object : NewExerciseAdapter.OnUnitSelectListener {
            override fun onUnitSelected(exerciseDetail: ExerciseDetail, selectUnit: ExerciseUnit) {
                host.showEditExerciseDialog(exerciseDetail, selectUnit)
            }
        })
        // Scoped to this fragment, so each category tab gets its own view model and its own
        // request.
        val viewModel = ViewModelProvider(this, KViewModelFactory()).get(CategoryFragmentViewModel::class.java)
        // Bound to viewLifecycleOwner, so a recreated view does not stack a second observer on the
        // same data.
        viewModel.exerciseList.observe(viewLifecycleOwner) {
            exerciseList.clear()
            exerciseList.addAll(it)
            adapter.setNewData(exerciseList)
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) { ToastUtil.showToast(it, MainApplication.mContext) }
        // The request goes out only after both observers are attached, so its result or error is
        // not missed.
        viewModel.getCategoryExerciseList(requireArguments().getString("categoryName")!!, UserSession.getInstance().userId, 1)
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) = CategoryExerciseFragment().apply { arguments = bundle }
    }
}
