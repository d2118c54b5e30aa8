/*
 * Selectable themes, persisted by constant name, so renaming one resets stored choices.
 */
package com.example.rhymestudio.data.settings

enum class AppTheme {
    DARK_CLASSIC,
    DARK_AMOLED,
    LIGHT_CLASSIC,
    LIGHT_SOFT
}
