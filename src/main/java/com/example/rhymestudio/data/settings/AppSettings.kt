/*
 * Holds the chosen theme and default font size, 18 unless set.
 */
package com.example.rhymestudio.data.settings

data class AppSettings(
    val theme: AppTheme = AppTheme.DARK_CLASSIC,
    val defaultFontSize: Int = 18
)
