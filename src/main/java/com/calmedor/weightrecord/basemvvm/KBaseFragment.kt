/*
 * Fragment counterpart of KBaseActivity. onCreateView inflates either a data binding or a plain
 * layout, depending on type argument 1. onViewCreated then resolves the view model from type
 * argument 0, from the host activity's store when isShareVM is true. It applies the status bar
 * style, wires observers to viewLifecycleOwner and calls initData last. onFirstResume fires once
 * per fragment instance, on the first resume.
 */
package com.calmedor.weightrecord.basemvvm

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import com.calmedor.weightrecord.common.http.HttpMessage
import com.calmedor.weightrecord.util.statusbar.StatusBarUtil

import kotlin.Pair
import kotlin.Triple

import java.lang.reflect.ParameterizedType

abstract class KBaseFragment<VM : KBaseViewModel, VDB : ViewDataBinding> : Fragment() {
    /**
     * Assigned in onViewCreated, so it cannot be used in onCreateView.
     */
    protected lateinit var viewModel: VM

    protected var binding: VDB? = null

    private fun initViewModel() {

        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val modelClass = type.actualTypeArguments[0] as? Class<KBaseViewModel> ?: KBaseViewModel::class.java
            // When shared, fragments and their activity that use the same class get one instance.
            // activity!! throws if the fragment is detached.
            val owner = if (isShareVM()) activity!!.viewModelStore else viewModelStore
            viewModel = ViewModelProvider(owner, ReflectViewModelFactory()).get(
                modelClass
            ) as VM
        }
    }

    private fun observeUi() {
        // Tied to viewLifecycleOwner, so the observers are removed when the view is destroyed and
        // added again when it is recreated.
        viewModel.uiChange.titleEvent.observe(viewLifecycleOwner, this::onTitleChanged)
        viewModel.uiChange.finishLoadingEvent.observe(viewLifecycleOwner, this::onFinishLoading)
        viewModel.uiChange.toastEvent.observe(viewLifecycleOwner, this::onShowMessage)
        viewModel.uiChange.httpMessageEvent.observe(viewLifecycleOwner) {
            handleEvent(it)
        }

    }

    open fun handleEvent(message: HttpMessage) {

    }

    /**
     * Guards onFirstResume to a single call per fragment instance.
     */
    private var isFirstResume = true

    private fun onTitleChanged(title: String) {
        onDataUpdate()
    }

    private fun onFinishLoading(aVoid: Void?) {
        onRefresh()
    }

    private fun onShowMessage(message: String) {}

    private fun onDataUpdate() {}

    private fun onRefresh() {}

    abstract fun getStatusBarConfig(): Triple<Boolean, Boolean, Int>

    open fun isShareVM(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val type = javaClass.genericSuperclass as ParameterizedType
        val bindingClass = type.actualTypeArguments[1] as Class<*>
        // Same test as in KBaseActivity. When VDB is ViewDataBinding itself, a plain inflate runs
        // and binding stays null.
        if (ViewDataBinding::class.java != bindingClass && ViewDataBinding::class.java.isAssignableFrom(
                bindingClass
            )
        ) {
            val viewBinding =
                DataBindingUtil.inflate<VDB>(inflater, getLayoutId(), container, false)
            binding = viewBinding
            return viewBinding?.root
        }
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onResume() {
        super.onResume()
        lazyLoad()
    }

    private fun lazyLoad() {
        // Inside onResume the state still reads STARTED, because ON_RESUME is dispatched after
        // onResume returns, so the first resume passes. The call from onViewCreated sees a state
        // below STARTED and does nothing.
        if (lifecycle.currentState == Lifecycle.State.STARTED && isFirstResume) {
            onFirstResume()
            isFirstResume = false
        }
    }

    open fun onFirstResume() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lazyLoad()
        // Must come before addObserver and the observers below, all of which read viewModel.
        initViewModel()
        val isLightStatusBar = getStatusBarConfig()
        if (isLightStatusBar.first) {
            // The host must be an AppCompatActivity, or this cast throws.
            val activity = getActivity() as AppCompatActivity
            StatusBarUtil.setStatusBarStyle(
                activity,
                isLightStatusBar.first,
                isLightStatusBar.second,
                isLightStatusBar.third
            )
        }
        lifecycle.addObserver(viewModel)
        // Results that are not RESULT_OK go to onResult; for example,
        // Pair(Activity.RESULT_CANCELED, "x") calls onResult with that pair.
        viewModel.resultMessage.observe(viewLifecycleOwner) { message: Pair<Int, String> ->
            if (message.first == Activity.RESULT_OK) {
                if (message.second == "Finish") {
                }
            } else {
                onResult(message)
            }
        }
        observeUi()
        // Runs last, so subclasses can use viewModel and the observers that are already set up.
        initData(savedInstanceState)
    }

    open fun initData(savedInstanceState: Bundle?) {}

    abstract fun getLayoutId(): Int

    open fun onResult(message: Pair<Int, String>) {

    }
}
