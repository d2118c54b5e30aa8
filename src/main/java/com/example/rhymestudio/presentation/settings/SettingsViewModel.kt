/*
 * Exposes stored app settings to the settings screen and writes user changes back through
 * SettingsRepository, launching each write in the ViewModel's coroutine scope.
 */
package com.example.rhymestudio.presentation.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.rhymestudio.data.settings.AppSettings
import com.example.rhymestudio.data.settings.AppTheme
import com.example.rhymestudio.data.settings.SettingsRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val repository: SettingsRepository
) : ViewModel() {

    /**
     * Eager sharing starts collecting at construction, so the value is the default AppSettings()
     * only until the repository first emits.
     */
    val settings: StateFlow<AppSettings> = repository.settings
        .stateIn(viewModelScope, SharingStarted.Eagerly, AppSettings())

    fun onThemeSelected(theme: AppTheme) {
        viewModelScope.launch { repository.setTheme(theme) }
    }

    /**
     * No range check here; the size goes to the repository as given.
     */
    fun onDefaultFontSizeChanged(size: Int) {
        viewModelScope.launch { repository.setDefaultFontSize(size) }
    }
}
