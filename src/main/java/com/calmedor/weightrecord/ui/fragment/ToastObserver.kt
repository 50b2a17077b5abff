package com.calmedor.weightrecord.ui.fragment

import androidx.lifecycle.Observer
import com.calmedor.weightrecord.MainApplication
import com.yunmai.library.util.ToastUtil

/**
 * Shows each posted String as a toast using the application context, so it does not hold an
 * activity.
 */
class ToastObserver : Observer<String> {


    override fun onChanged(t: String?) {
        ToastUtil.showToast(t, MainApplication.mContext)
    }
}
