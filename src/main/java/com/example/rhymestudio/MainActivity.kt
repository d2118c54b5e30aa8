/*
 * Builds the dependency container in onCreate, then sets a Compose tree that collects the settings
 * flow of a SettingsViewModel. Whenever stored settings change, it recomposes the theme, the
 * system bar style and the main scaffold. The same view model instance and the default font size
 * are passed on to MainScaffold.
 */
package com.example.rhymestudio

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.rhymestudio.presentation.common.AppContainer
import com.example.rhymestudio.presentation.common.SimpleViewModelFactory
import com.example.rhymestudio.presentation.navigation.MainScaffold
import com.example.rhymestudio.presentation.settings.SettingsViewModel
import com.example.rhymestudio.ui.theme.RhymeStudioTheme
import com.example.rhymestudio.ui.theme.isLight

/**
 * Точка входа: главный экран в теме и с размером шрифта из настроек. Экраны сами отступают от
 * системных панелей (edge to edge).
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new container is built on each onCreate, including after recreation. viewModel() below
        // reuses an existing SettingsViewModel, and in that case the factory holding this
        // container is not invoked.
        val container = AppContainer(applicationContext)
        setContent {
            val settingsViewModel: SettingsViewModel = viewModel(
                factory = SimpleViewModelFactory { SettingsViewModel(container.settingsRepository) }
            )
            val settings by settingsViewModel.settings.collectAsState()
            val light = settings.theme.isLight()
            // Dark bar icons on a light theme, light icons on a dark one.
            LaunchedEffect(light) {
                // The effect is keyed on light, so enableEdgeToEdge runs at first composition and
                // again only when the theme flips between light and dark, not on every
                // recomposition.
                val style = if (light) SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
                else SystemBarStyle.dark(Color.TRANSPARENT)
                enableEdgeToEdge(statusBarStyle = style, navigationBarStyle = style)
            }
            RhymeStudioTheme(settings.theme) {
                MainScaffold(container, settingsViewModel, settings.defaultFontSize)
            }
        }
    }
}
