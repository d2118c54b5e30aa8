/*
 * Reads and writes the theme and default font size in the Preferences DataStore that
 * getDataStore(context) returns. Reads come through the settings flow, which builds a fresh
 * AppSettings from every preferences emission. Each setter is a suspend edit of a single key,
 * after which the flow emits the updated values.
 */
package com.example.rhymestudio.data.settings

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsRepository(private val context: Context) {

    val settings: Flow<AppSettings> = getDataStore(context).data.map { prefs ->
        // A missing or unknown stored theme name falls back to the default theme
        val theme = prefs[Keys.THEME]?.let {
            runCatching { AppTheme.valueOf(it) }.getOrNull()
        } ?: AppTheme.DARK_CLASSIC

        // An absent size falls back to 18, matching the AppSettings default.
        val fontSize = prefs[Keys.FONT_SIZE] ?: 18

        AppSettings(
            theme = theme,
            defaultFontSize = fontSize
        )
    }

    suspend fun setTheme(theme: AppTheme) {
        getDataStore(context).edit { prefs ->
            prefs[Keys.THEME] = theme.name
        }
    }

    suspend fun setDefaultFontSize(size: Int) {
        getDataStore(context).edit { prefs ->
            prefs[Keys.FONT_SIZE] = size
        }
    }

    private object Keys {
        val THEME: Preferences.Key<String> = stringPreferencesKey("theme")
        val FONT_SIZE: Preferences.Key<Int> = intPreferencesKey("default_font_size")
    }
}
