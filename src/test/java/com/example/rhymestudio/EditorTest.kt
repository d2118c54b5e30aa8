/*
 * Drives the editor of MainActivity through Compose UI tests under Robolectric. It covers opening
 * and autosaving a project, live statistics, undo and redo, menu toggles, font size and templates,
 * focus mode, rhyme lookup and the handling of blank text. Each test starts on the project list
 * and enters the editor in one of two ways: it searches for and opens a seeded project, or it
 * presses the new-text button. It then acts on the body field and reads back the field's text or
 * its text layout.
 */
package com.example.rhymestudio

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextInputSelection
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextRange
import com.example.rhymestudio.ui.theme.RhymeGroupColors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditorTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Types the title into the search field, then clicks the node that shows the title but is not
     * a text field, because the search field now shows the same text. The ⋮ button appearing marks
     * the editor as open.
     */
    private fun open(title: String) {
        rule.onNode(hasSetTextAction() and hasText("Поиск по названию и тексту")).performTextInput(title)
        rule.waitForText(title)
        rule.onNode(hasText(title) and !hasSetTextAction()).performClick()
        rule.waitForText("⋮")
    }

    private fun newText(text: String) {
        rule.onNodeWithText("Новый текст", useUnmergedTree = true).performClick()
        // The body placeholder appearing shows that the empty editor is ready to take input.
        rule.waitForText("Текст песни…")
        rule.body().performTextInput(text)
    }

    /** Toggles and font items leave the menu open. */
    private fun menu(item: String) {
        rule.onNodeWithText("⋮").performClick()
        rule.onNodeWithText(item).performClick()
    }

    /**
     * Pairs each span's colour with its start offset in the body's laid-out text, so tests can
     * check which word got which rhyme colour.
     */
    private fun spanColors() = rule.bodyLayout().layoutInput.text.spanStyles.map { it.item.color to it.start }

    @Test
    fun openLoadsProjectAndAutosavesEdits() {
        seed("J14 Песня", "первая строка", notes = "J14 заметка")
        open("J14 Песня")
        rule.onNode(hasSetTextAction() and hasText("J14 Песня")).assertIsDisplayed()
        rule.body().assertTextEquals("первая строка")
        menu("Заметки")
        rule.onNode(hasSetTextAction() and hasText("J14 заметка")).assertIsDisplayed()
        rule.body().performTextReplacement("J14 новая строка")
        rule.autosave()
        rule.onNodeWithText("←").performClick()
        // Back on the list, a card shows the title together with the replaced text, which proves
        // the edit was saved.
        rule.waitFor(hasText("J14 Песня") and hasText("J14 новая строка"))
    }

    @Test
    fun statsFollowTypedText() {
        // Ad-libs at both ends of a line are cut out; the words between them still count.
        newText("[шёпот] Ночь темна [эхо]\n(эй) Звезда горит (ой)")
        // Expected: 47 characters, brackets and parentheses included, 4 words (Ночь, темна,
        // Звезда, горит), 2 lines, and (1 + 2 + 2 + 2) / 2 = 3.5 syllables per line.
        listOf("47", "4", "2", "3.5").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
    }

    @Test
    fun undoAndRedoRestoreText() {
        newText("Ночь")
        Thread.sleep(600) // edits more than 500 ms apart are separate undo steps
        rule.body().performTextReplacement("Ночь темна")
        rule.onNodeWithText("⎌").performClick()
        rule.body().assertTextEquals("Ночь")
        rule.onNodeWithText("↷").performClick()
        rule.body().assertTextEquals("Ночь темна")
    }

    @Test
    fun menuTogglesGutterRhymeColoursAndNotes() {
        newText("дочь и ночь\nсвет")
        rule.onAllNodesWithText("3").assertCountEquals(0)
        menu("Слоги по строкам")
        // Gutter counts: the first line has three one-syllable words, and свет alone has one.
        rule.onNodeWithText("3").assertIsDisplayed()
        rule.onNodeWithText("1").assertIsDisplayed()
        assertTrue(spanColors().isEmpty())
        menu("Цвета рифм")
        // With end-of-line colouring, ночь at offset 7 takes the first colour. свет at offset 12
        // forms a group of its own and takes the second colour.
        assertEquals(listOf(RhymeGroupColors[0] to 7, RhymeGroupColors[1] to 12), spanColors())
        menu("Внутренние рифмы")
        // With internal rhymes, дочь at offset 0 and ночь at offset 7 share the first colour, and
        // свет, which has no partner, gets no span.
        assertEquals(listOf(RhymeGroupColors[0] to 0, RhymeGroupColors[0] to 7), spanColors())
        menu("Заметки")
        rule.onNodeWithText("Заметки к тексту").assertIsDisplayed()
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun fontSizeStepsWithinRangeAndTemplateGoesToCaret() {
        newText("строка")
        fun size() = rule.bodyLayout().layoutInput.style.fontSize.value
        val start = size()
        menu("Шрифт крупнее")
        // Each step changes the size by 2.
        assertEquals(start + 2, size())
        repeat(12) { rule.onNodeWithText("Шрифт крупнее").performClick() }
        // Twelve more steps stop at 34 going up and at 12 going down, so the size stays within
        // that range.
        assertEquals(34f, size())
        repeat(12) { rule.onNodeWithText("Шрифт мельче").performClick() }
        assertEquals(12f, size())
        rule.body().performTextInputSelection(TextRange(0))
        rule.onNodeWithText("[Chorus]").performClick()
        // The template is inserted at the caret, here offset 0, and followed by a newline.
        rule.body().assertTextEquals("[Chorus]\nстрока")
    }

    @Test
    fun focusModeShowsOnlyTextAndExit() {
        newText("строка")
        rule.onNodeWithText("⛶").performClick()
        listOf("←", "⋮", "↵↵").forEach { rule.onAllNodesWithText(it).assertCountEquals(0) }
        // Only the body is left as a text field in focus mode.
        rule.onAllNodes(hasSetTextAction()).assertCountEquals(1)
        rule.onNodeWithText("⤡").performClick()
        rule.onNodeWithText("↵↵").assertIsDisplayed()
    }

    @Test
    fun rhymeLookupShowsRhymesAndSynonymsAndInsertsChosenWord() {
        newText("ночь")
        rule.onNodeWithText("↵↵").performClick()
        rule.waitForText("помочь")
        rule.onNodeWithText("Рифмы к «ночь»").assertIsDisplayed()
        rule.onNodeWithText("Синонимы: тьма, полночь, ночка").assertIsDisplayed()
        // дочь is listed and marked as an exact rhyme.
        rule.onNode(hasText("дочь") and hasText("точная")).assertIsDisplayed()
        rule.onNodeWithText("помочь").performClick()
        rule.onNodeWithText("Язык: русский").assertIsDisplayed()
        rule.onNode(hasText("Вставить") and hasAnyAncestor(hasText("помочь"))).performClick()
        rule.waitForGone("Рифмы к «ночь»")
        // Inserting adds the chosen word after a space and closes the rhyme list.
        rule.body().assertTextEquals("ночь помочь")
    }

    @Test
    fun allBlankTextIsNeverSaved() {
        // Counts the projects returned for an empty query, so a change in the count would show
        // that a blank text got saved.
        fun count() = runBlocking { container().searchProjectsUseCase("").first().size }
        val before = count()
        newText("   ")
        rule.autosave()
        assertEquals(before, count())
    }

    @Test
    fun quickEditsShareOneUndoStep() {
        newText("Ночь")
        rule.body().performTextReplacement("Ночь темна")
        rule.onNodeWithText("⎌").performClick()
        // Both edits fell within 500 ms, so a single undo returns to the empty body. The
        // placeholder shows again and undo becomes disabled.
        rule.onNodeWithText("Текст песни…").assertIsDisplayed()
        rule.onNodeWithText("⎌").assertIsNotEnabled()
    }
}
