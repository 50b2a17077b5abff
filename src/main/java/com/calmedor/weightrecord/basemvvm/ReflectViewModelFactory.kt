/*
 * Builds view models through their public no-argument constructor by reflection, for both base
 * classes.
 */
package com.calmedor.weightrecord.basemvvm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReflectViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.newInstance()
    }
}
