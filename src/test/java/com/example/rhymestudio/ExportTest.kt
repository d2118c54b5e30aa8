/*
 * Checks TXT and PDF export end to end. A seeded project is exported from its card menu, and the
 * share chooser it starts is caught through Robolectric's activity shadow. The shared file is then
 * read back through the content resolver. The export helper holds the checks that both formats
 * share.
 */
package com.example.rhymestudio

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextInput
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExportTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** Exports the project through its card menu and returns the Uri the share chooser carries. */
    @Before
    fun setUp() = clearFileProviderRoots()

    /**
     * Waits up to 10 seconds for an activity start. It then checks that the started activity is a
     * chooser wrapping ACTION_SEND with the given MIME type and the read-Uri permission flag, and
     * returns the shared stream Uri.
     */
    private fun export(title: String, item: String, type: String): Uri {
        rule.onNode(hasSetTextAction() and hasText("Поиск по названию и тексту")).performTextInput(title)
        rule.cardMenu(title, item)
        val activity = shadowOf(rule.activity)
        rule.waitUntil(10_000) { activity.peekNextStartedActivity() != null }
        val chooser = activity.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(type, send.type)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        return send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
    }

    @Test
    fun txtExportSharesTitleAndText() {
        seed("J8 Песня", "Ночь и день\nNight and day")
        val uri = export("J8 Песня", "Экспорт в TXT", "text/plain")
        val text = rule.activity.contentResolver.openInputStream(uri)!!.bufferedReader().use { it.readText() }
        // The TXT file holds the title, a blank line, then the text unchanged.
        assertEquals("J8 Песня\n\nНочь и день\nNight and day", text)
    }

    @Test
    fun pdfExportSharesPagesWithTitleAndLines() {
        // Fifty lines, one of them with a tab and an emoji, make the PDF run onto a second page.
        val lines = listOf("Ночь и день", "Night and day\tтаб 🎵") + (3..50).map { "строка $it" }
        seed("J9 Песня", lines.joinToString("\n"))
        val uri = export("J9 Песня", "Экспорт в PDF", "application/pdf")
        rule.activity.contentResolver.openInputStream(uri)!!.use { stream ->
            PDDocument.load(stream).use { doc ->
                assertEquals(2, doc.numberOfPages)
                val text = PDFTextStripper().getText(doc)
                // The tab is expected to vanish, so day and таб run together. The emoji is not
                // checked.
                listOf("J9 Песня", "Ночь и день", "Night and dayтаб", "строка 50").forEach {
                    assertTrue(it, text.contains(it))
                }
            }
        }
    }
}
