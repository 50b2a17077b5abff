/*
 * Generic base activity that finds its view model and binding classes by reading the subclass's
 * generic superclass: argument 0 is the view model and argument 1 is the binding. onCreate runs a
 * fixed order: status bar style, super.onCreate, content view or binding, view model, lifecycle
 * observer, UI observers, EventBus registration, onInit, then tinting the left icon. Subclasses
 * must extend it directly with concrete type arguments.
 */
package com.calmedor.weightrecord.basemvvm

import android.os.Bundle
import android.widget.ImageView

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.eventbus.CommonEvent
import com.calmedor.weightrecord.common.http.HttpMessage
import com.calmedor.weightrecord.ui.skin.SkinBean
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.statusbar.StatusBarUtil
import com.xindear.lite.R

import kotlin.Triple

import java.lang.reflect.ParameterizedType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class KBaseActivity<VM : KBaseViewModel, VDB : ViewDataBinding> : YmBasicActivity() {
    /**
     * Assigned only in initViewModel. If the superclass is not parameterized, it stays unset and
     * onCreate throws when it reaches lifecycle.addObserver.
     */
    lateinit var viewModel: VM
        protected set

    /**
     * Stays null when VDB is plain ViewDataBinding, as in DataMoveActivity.
     */
    protected var binding: VDB? = null

    private fun initViewModel() {
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            // Falls back to KBaseViewModel when argument 0 is not a plain Class; the cast to VM is
            // unchecked.
            val modelClass = type.actualTypeArguments[0] as? Class<KBaseViewModel> ?: KBaseViewModel::class.java
            // The provider is scoped to this activity, so a configuration change reuses the same
            // instance.
            viewModel = ViewModelProvider(this, ReflectViewModelFactory()).get(modelClass) as VM
        }
    }

    private fun initBinding() {
        // A hard cast, so a non-parameterized superclass throws ClassCastException here.
        val type = javaClass.genericSuperclass as ParameterizedType
        val bindingClass = type.actualTypeArguments[1] as Class<*>
        // Example: DataMoveActivity passes ViewDataBinding itself, so the first test fails and the
        // else branch calls plain setContentView.
        if (ViewDataBinding::class.java != bindingClass && ViewDataBinding::class.java.isAssignableFrom(bindingClass)) {
            val viewBinding = DataBindingUtil.setContentView<VDB>(this, layoutId())
            binding = viewBinding
            // Lets LiveData used in the layout's binding expressions update with this activity's
            // lifecycle.
            viewBinding?.lifecycleOwner = this
        } else {
            setContentView(layoutId())
        }
        initViewModel()
    }

    private fun observeUi() {
        // The title, loading and toast handlers are empty here; only httpMessageEvent reaches an
        // overridable hook.
        viewModel.uiChange.titleEvent.observe(this, this::onTitleChanged)
        viewModel.uiChange.finishLoadingEvent.observe(this, this::onFinishLoading)
        viewModel.uiChange.toastEvent.observe(this, this::onToastChanged)
        viewModel.uiChange.httpMessageEvent.observe(this) {
            handleEvent(it)
        }
    }

    open fun handleEvent(msg: HttpMessage) {

    }

    abstract fun isLightStatusBar(): Triple<Boolean, Boolean, Int>

    abstract fun layoutId(): Int

    /**
     * Reads the current skin from SkinManager on every access.
     */
    val themeFormId: SkinBean
        get() {
            val skinManager = SkinManager.getInstance(applicationContext)
            return skinManager.currentSkin
        }

    private fun onTitleChanged(title: String?) {

    }

    private fun onFinishLoading(aVoid: Void?) {

    }

    private fun onToastChanged(message: String?) {
    }

    /**
     * Every subclass receives CommonEvent here and handles it by overriding onEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommonEvent(commonEvent: CommonEvent) {
        onEvent(commonEvent)
    }

    open fun onEvent(commonEvent: CommonEvent) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val isLightStatusBar = isLightStatusBar()
        // The style is applied only when the first value is true, and before super.onCreate.
        if (isLightStatusBar.first) {
            StatusBarUtil.setStatusBarStyle(this, isLightStatusBar.first, isLightStatusBar.second,isLightStatusBar.third)
        }
        super.onCreate(savedInstanceState)
        initBinding()
        lifecycle.addObserver(viewModel)
        observeUi()
        // This subscriber method lets registration succeed even for subclasses that declare none
        // of their own.
        EventBus.getDefault().register(this)
        onInit(savedInstanceState)
        (findViewById<ImageView>(R.id.id_left_iv))?.setColorFilter(themeFormId.skinColor)
    }

    abstract fun onInit(savedInstanceState: Bundle?)

    fun setStatusBar(p: Triple<Boolean,Boolean,Int > ){
        StatusBarUtil.setStatusBarStyle(this, p.first, p.second,p.third)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in onCreate.
        EventBus.getDefault().unregister(this)
    }
}
