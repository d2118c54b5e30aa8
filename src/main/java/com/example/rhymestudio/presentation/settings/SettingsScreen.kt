/*
 * Reads SettingsViewModel.settings as Compose state and sends each choice back through
 * onThemeSelected or onDefaultFontSizeChanged. The radio selection and the shown size are read
 * from the collected settings, so they change only when the flow emits the new value.
 */
package com.example.rhymestudio.presentation.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.rhymestudio.data.settings.AppTheme

/**
 * Настройки: тема приложения и размер шрифта, с которым открывается редактор (12..34, шаг 2, как
 * в самом редакторе).
 */
@Composable
fun SettingsScreen(
    vm: SettingsViewModel,
    modifier: Modifier = Modifier
) {
    // This is a delegated read, so every settings emission recomposes the whole screen.
    val settings by vm.settings.collectAsState()

    Column(
        modifier = modifier
            .windowInsetsPadding(WindowInsets.navigationBars)
            .padding(16.dp)
    ) {
        Text(
            text = "Настройки",
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(vertical = 8.dp)
        )
        SectionTitle("Тема")
        // There is one row per AppTheme entry, in declaration order. selectable makes the whole
        // row the click target and marks it as selected for accessibility.
        AppTheme.entries.forEach { theme ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(selected = settings.theme == theme, onClick = { vm.onThemeSelected(theme) })
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick null leaves clicks to the row, so the radio only mirrors the selection.
                RadioButton(selected = settings.theme == theme, onClick = null)
                Text(
                    text = themeLabel(theme),
                    color = MaterialTheme.colorScheme.onBackground,
                    modifier = Modifier.padding(start = 12.dp)
                )
            }
        }

        SectionTitle("Размер шрифта в редакторе")
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The clamp is applied after the step: 14 gives 12, 12 stays 12, and a stored odd
            // value such as 13 gives 11, clamped to 12.
            IconButton(onClick = { vm.onDefaultFontSizeChanged((settings.defaultFontSize - 2).coerceAtLeast(12)) }) {
                Icon(Icons.Filled.Remove, contentDescription = "Уменьшить шрифт")
            }
            Text(
                text = "${settings.defaultFontSize} sp",
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleMedium
            )
            // The upper end works the same way: 32 gives 34, 34 stays 34, and 33 gives 35, clamped
            // to 34.
            IconButton(onClick = { vm.onDefaultFontSizeChanged((settings.defaultFontSize + 2).coerceAtMost(34)) }) {
                Icon(Icons.Filled.Add, contentDescription = "Увеличить шрифт")
            }
        }
    }
}

/**
 * Section headings use the primary colour, with extra top padding to separate the groups.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleSmall,
        modifier = Modifier.padding(top = 16.dp, bottom = 4.dp)
    )
}

/** This when has no else branch, so a new AppTheme value needs its label here. */
private fun themeLabel(theme: AppTheme): String = when (theme) {
    AppTheme.DARK_CLASSIC -> "Тёмная классическая"
    AppTheme.DARK_AMOLED -> "Тёмная AMOLED"
    AppTheme.LIGHT_CLASSIC -> "Светлая классическая"
    AppTheme.LIGHT_SOFT -> "Светлая мягкая"
}
