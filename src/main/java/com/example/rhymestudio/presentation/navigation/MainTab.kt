/*
 * Defines the fixed set of main navigation tabs, each pairing a Material icon with a Russian
 * description text.
 */
package com.example.rhymestudio.presentation.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Constant order sets each tab's ordinal and its position in entries, so reordering changes both.
 */
enum class MainTab(val icon: ImageVector, val contentDescription: String) {
    TEXTS(Icons.Filled.Description, "Мои тексты"),
    RHYMES(Icons.AutoMirrored.Filled.MenuBook, "Поиск рифм"),
    SETTINGS(Icons.Filled.Settings, "Настройки"),
}
