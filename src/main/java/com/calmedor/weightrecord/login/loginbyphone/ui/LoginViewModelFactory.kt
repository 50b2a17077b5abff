/*
 * Lets ViewModelProvider build LoginViewModel with the shared Repository object; asking this
 * factory for any other class fails.
 */
package com.calmedor.weightrecord.login.loginbyphone.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.calmedor.weightrecord.mvvm.logic.repository.Repository

/**
 * Builds LoginViewModel on the app's coroutine Repository.
 */
class LoginViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, because
        // LoginViewModel can be assigned to it.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            return LoginViewModel(Repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
