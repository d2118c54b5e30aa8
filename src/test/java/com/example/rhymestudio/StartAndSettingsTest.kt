/*
 * Checks start-up and settings: the three tabs, the stored theme, a theme change that lasts into a
 * new activity, and the default font size reaching a newly opened editor. Each test writes its
 * setting through SettingsRepository before launching MainActivity with ActivityScenario, which is
 * why the compose rule is created empty. The theme is verified by drawing the window into a
 * bitmap, which needs the native graphics mode.
 */
package com.example.rhymestudio

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.rhymestudio.data.settings.AppTheme
import com.example.rhymestudio.data.settings.SettingsRepository
import com.example.rhymestudio.ui.theme.DcBackground
import com.example.rhymestudio.ui.theme.LcBackground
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
        // The pixel is read inside onActivity, on the activity's thread, and carried out through
        // this local variable.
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

    @Test
    fun chosenThemeRecoloursAppAndStandsInNewActivity() {
        runBlocking { SettingsRepository(ApplicationProvider.getApplicationContext()).setTheme(AppTheme.DARK_CLASSIC) }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Waits for the stored dark theme first, so the later colour change can only come from the
        // new choice.
        rule.waitUntil(10_000) { backgroundColor(scenario) == DcBackground.toArgb() }
        rule.onNodeWithContentDescription("Настройки").performClick()
        rule.onNodeWithText("Светлая классическая").performClick()
        rule.waitUntil(10_000) { backgroundColor(scenario) == LcBackground.toArgb() }
        scenario.close()
        // A fresh activity opened after the old one closes still shows the light classic theme, so
        // the choice was stored.
        val again = ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(10_000) { backgroundColor(again) == LcBackground.toArgb() }
    }

    @Test
    fun defaultFontSizeReachesNewlyOpenedEditor() {
        runBlocking { SettingsRepository(ApplicationProvider.getApplicationContext()).setDefaultFontSize(18) }
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithContentDescription("Настройки").performClick()
        rule.waitForText("18 sp")
        // Each press raises the default by 2 sp: 18, then 20, then 22.
        rule.onNodeWithContentDescription("Увеличить шрифт").performClick()
        rule.waitForText("20 sp")
        rule.onNodeWithContentDescription("Увеличить шрифт").performClick()
        rule.waitForText("22 sp")
        rule.onNodeWithContentDescription("Мои тексты").performClick()
        rule.onNodeWithText("Новый текст", useUnmergedTree = true).performClick()
        rule.waitForText("Текст песни…")
        // A new editor opened afterwards starts at the new default of 22.
        assertEquals(22f, rule.bodyLayout().layoutInput.style.fontSize.value)
    }
}
