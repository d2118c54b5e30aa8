package com.example.rhymestudio

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.rhymestudio.data.settings.AppTheme
import com.example.rhymestudio.data.settings.SettingsRepository
import com.example.rhymestudio.ui.theme.LsBackground
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAndSettingsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** Colour at the left edge, where only the theme's background shows. */
    private fun backgroundColor(scenario: ActivityScenario<MainActivity>): Int {
        var color = 0
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            color = bitmap.getPixel(2, view.height / 2)
        }
        return color
    }

    @Test
    fun launchShowsThreeTabsInStoredTheme() {
        runBlocking { SettingsRepository(ApplicationProvider.getApplicationContext()).setTheme(AppTheme.LIGHT_SOFT) }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        listOf("Мои тексты", "Поиск рифм", "Настройки").forEach {
            rule.onNodeWithContentDescription(it).assertIsDisplayed()
        }
        rule.waitForIdle()
        assertEquals(LsBackground.toArgb(), backgroundColor(scenario))
    }
}
