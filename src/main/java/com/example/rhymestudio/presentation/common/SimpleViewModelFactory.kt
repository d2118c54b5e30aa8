package com.example.rhymestudio.presentation.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Minimal factory so ViewModels can receive dependencies without a DI framework. */
class SimpleViewModelFactory(
    private val creator: () -> ViewModel
) : ViewModelProvider.Factory {
    /**
     * Unchecked: modelClass is ignored, so a wrong creator fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = creator() as T
}
