package com.example.rhymestudio.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The delegate keeps one DataStore per process, as DataStore requires for a file. */
private val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/** The app's preferences store (settings.preferences_pb). */
fun getDataStore(context: Context): DataStore<Preferences> = context.settingsDataStore
