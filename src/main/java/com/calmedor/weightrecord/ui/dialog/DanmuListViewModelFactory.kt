/*
 * Hands out a new DanmuListViewModel on every call, as a no-argument function object for places
 * that expect a factory lambda.
 */
package com.calmedor.weightrecord.ui.dialog

import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.DanmuListViewModel

internal object DanmuListViewModelFactory : () -> DanmuListViewModel {
    override operator fun invoke(): DanmuListViewModel {
        return DanmuListViewModel()
    }
}
