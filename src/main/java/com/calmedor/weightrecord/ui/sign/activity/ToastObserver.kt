/*
 * Shows each message posted to the observed LiveData as a toast, using the application context.
 */
package com.calmedor.weightrecord.ui.sign.activity

import androidx.lifecycle.Observer
import com.calmedor.weightrecord.MainApplication
import com.yunmai.library.util.ToastUtil

class ToastObserver : Observer<String> {
    override fun onChanged(message: String?) {
        ToastUtil.show(message, MainApplication.mContext)
    }
}
