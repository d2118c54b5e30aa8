/*
 * Covers the project list screen of MainActivity: ordering and sorting, search, folders, pinning,
 * renaming, duplicating, trashing, file import and the first save of a new text. Each test seeds
 * projects whose titles carry its own prefix, J2 to J12. It types that prefix into the search
 * field and reads card titles filtered by it, so projects left by other tests don't change the
 * lists. The helpers search, sortBy and waitFromTop wrap the common steps, and card menus are
 * driven through cardMenu.
 */
package com.example.rhymestudio

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProjectListTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun search(query: String) =
        rule.onNode(hasSetTextAction() and hasText("Поиск по названию и тексту")).performTextInput(query)

    private fun sortBy(label: String) {
        // Opens the sort menu by its icon description, picks the label and waits for the list to
        // settle.
        rule.onNodeWithContentDescription("Сортировка").performClick()
        rule.onNodeWithText(label).performClick()
        rule.waitForIdle()
    }

    /**
     * Waits until the cards titled [titles] are all shown, scrolling the list to its top each time:
     * the list keeps its first card shown in place when cards are added above it.
     */
    private fun waitFromTop(vararg titles: String) = rule.waitUntil(10_000) {
        // The matcher picks the vertically scrolling list. Scrolling it to index 0 brings cards
        // added at the top into view.
        rule.onNode(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performScrollToIndex(0)
        rule.cardTitles("").containsAll(titles.asList())
    }

    @Test
    fun listPutsPinnedFirstThenFollowsEachSort() {
        // The 5 ms pauses keep the three projects' timestamps apart, so sorting by time has a
        // defined order.
        val beta = seed("J2 бета")
        Thread.sleep(5)
        val gamma = seed("J2 гамма")
        Thread.sleep(5)
        seed("J2 альфа")
        Thread.sleep(5)
        // Renaming beta to its own title and pinning gamma both touch their records after alpha
        // was created. The expected orders show that beta then counts as the most recently
        // changed.
        runBlocking {
            container().renameProjectUseCase(beta, "J2 бета")
            container().setPinnedUseCase(gamma, true)
        }
        search("J2 ")
        waitFromTop("J2 гамма", "J2 бета", "J2 альфа")
        // Default order: the pinned gamma first, then by change time, newest first, giving beta
        // before alpha.
        assertEquals(listOf("J2 гамма", "J2 бета", "J2 альфа"), rule.cardTitles("J2 "))
        sortBy("По дате создания")
        // By creation date, newest first: alpha, then beta, the oldest, with the pinned gamma
        // still on top.
        assertEquals(listOf("J2 гамма", "J2 альфа", "J2 бета"), rule.cardTitles("J2 "))
        sortBy("По названию")
        // By title: альфа before бета, with the pinned one still first.
        assertEquals(listOf("J2 гамма", "J2 альфа", "J2 бета"), rule.cardTitles("J2 "))
        sortBy("По дате изменения")
        assertEquals(listOf("J2 гамма", "J2 бета", "J2 альфа"), rule.cardTitles("J2 "))
    }

    @Test
    fun searchFiltersByTitleOrText() {
        seed("J3 Лето", "жара и море")
        seed("J3 Зима", "снег")
        search("J3 ")
        waitFromTop("J3 Зима")
        // Replacing the query with a word from one project's text leaves only that project, and a
        // title query then leaves only the other one.
        rule.onNode(hasSetTextAction()).performTextReplacement("море")
        rule.waitForGone("J3 Зима")
        assertEquals(listOf("J3 Лето"), rule.cardTitles("J3 "))
        rule.onNode(hasSetTextAction()).performTextReplacement("J3 Зима")
        rule.waitForGone("J3 Лето")
        assertEquals(listOf("J3 Зима"), rule.cardTitles("J3 "))
    }

    @Test
    fun folderIsCreatedFiltersAndTakesProjectsInAndOut() {
        seed("J4 в папке")
        seed("J4 без папки")
        search("J4 ")
        rule.onNodeWithText("+ Папка").performClick()
        // The folder name is typed into the text field inside the dialog.
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("J4 Папка")
        rule.onNodeWithText("Готово").performClick()
        rule.cardMenu("J4 в папке", "Папка")
        // Chooses the new folder in the dialog, then selects that folder on the list so only its
        // projects show.
        rule.onNode(hasText("J4 Папка") and hasAnyAncestor(isDialog())).performClick()
        rule.onNodeWithText("J4 Папка").performClick()
        rule.waitForGone("J4 без папки")
        assertEquals(listOf("J4 в папке"), rule.cardTitles("J4 в"))
        rule.cardMenu("J4 в папке", "Папка")
        // Moving the project to no folder takes it out of the folder view, and Все then shows both
        // projects again.
        rule.onNodeWithText("Без папки").performClick()
        rule.waitForGone("J4 в папке")
        rule.onNodeWithText("Все").performClick()
        waitFromTop("J4 без папки", "J4 в папке")
    }

    @Test
    fun pinAndUnpinFromCardMenu() {
        seed("J5 песня")
        search("J5 ")
        val pin = hasAnyAncestor(hasText("J5 песня"))
        rule.cardMenu("J5 песня", "Закрепить / открепить")
        // The card's icon description switches between Открепить and Закрепить as the pin toggles.
        rule.waitFor(hasContentDescription("Открепить") and pin)
        rule.cardMenu("J5 песня", "Закрепить / открепить")
        rule.waitFor(hasContentDescription("Закрепить") and pin)
    }

    @Test
    fun renameTrimsTitleAndIgnoresBlank() {
        seed("J6 старое")
        search("J6 ")
        rule.cardMenu("J6 старое", "Переименовать")
        // Spaces around the new title are trimmed.
        rule.onNode(hasSetTextAction() and hasText("J6 старое")).performTextReplacement("  J6 новое  ")
        rule.onNodeWithText("Готово").performClick()
        rule.waitForText("J6 новое")
        rule.cardMenu("J6 новое", "Переименовать")
        rule.onNode(hasSetTextAction() and hasText("J6 новое")).performTextReplacement("   ")
        rule.onNodeWithText("Готово").performClick()
        rule.waitForIdle()
        // An all-blank name is ignored and the title stays as it was.
        assertEquals(listOf("J6 новое"), rule.cardTitles("J6 "))
    }

    @Test
    fun duplicateMakesUnpinnedCopy() {
        val id = seed("J7 оригинал", "строка")
        runBlocking { container().setPinnedUseCase(id, true) }
        search("J7 ")
        rule.cardMenu("J7 оригинал", "Дублировать")
        rule.waitForText("J7 оригинал (копия)")
        // The copy gets the (копия) suffix and shows Закрепить, so it is unpinned even though the
        // original is pinned.
        rule.onNode(hasContentDescription("Закрепить") and hasAnyAncestor(hasText("J7 оригинал (копия)"))).assertIsDisplayed()
    }

    @Test
    fun moveToTrashTakesProjectOffTheList() {
        seed("J10 черновик")
        search("J10 ")
        rule.cardMenu("J10 черновик", "В корзину")
        rule.waitForGone("J10 черновик")
    }

    @Test
    fun importedFileBecomesProjectTitledByItsName() {
        clearFileProviderRoots()
        val activity = rule.activity
        // Only the last extension is dropped from the file name, so the title becomes J11
        // куплет.v2.
        val file = File(activity.cacheDir, "exports/J11 куплет.v2.txt").apply { parentFile!!.mkdirs() }
        file.writeText("первая строка\nвторая")
        val uri = FileProvider.getUriForFile(activity, "com.example.rhymestudio.fileprovider", file)
        rule.onNodeWithContentDescription("Импорт").performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // Hands the picker result back to the activity with the file's content Uri, as a document
        // picker would return it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        search("J11 ")
        rule.waitForText("J11 куплет.v2")
        rule.onNode(hasText("первая строка", substring = true)).assertIsDisplayed()
    }

    @Test
    fun newTextOpensEditorAndFirstSaveCreatesUntitledProject() {
        rule.onNodeWithText("Новый текст", useUnmergedTree = true).performClick()
        rule.onNode(hasSetTextAction() and hasText("Текст песни…")).performTextInput("J12 первая")
        rule.autosave()
        rule.body().performTextInput(" вторая")
        rule.body().assertTextEquals("J12 первая вторая")
        rule.autosave()
        rule.onNodeWithText("←").performClick()
        search("J12 первая")
        // The saved project carries the default title Без названия and the text from both saves.
        rule.waitFor(hasText("Без названия") and hasText("J12 первая вторая"))
    }

    @Test
    fun trashButtonOpensTrash() {
        rule.onNodeWithContentDescription("Корзина").performClick()
        rule.waitFor(hasContentDescription("Назад"))
    }
}
