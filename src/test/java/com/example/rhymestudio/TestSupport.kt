package com.example.rhymestudio

import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onLast
import androidx.compose.ui.text.TextLayoutResult
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.example.rhymestudio.domain.model.Project
import com.example.rhymestudio.presentation.common.AppContainer
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app's own container; the database is the one MainActivity uses. */
fun container() = AppContainer(ApplicationProvider.getApplicationContext())

/** Saves a project through the app's use case and returns its id. */
fun seed(title: String, content: String = "", notes: String = ""): Long =
    runBlocking { container().saveProjectUseCase(Project(title = title, content = content, notes = notes)) }

/** Lets the editor's 800 ms autosave timer fire. */
fun ComposeTestRule.autosave() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
    waitForIdle()
}

@OptIn(ExperimentalTestApi::class)
fun ComposeTestRule.waitFor(matcher: SemanticsMatcher) = waitUntilAtLeastOneExists(matcher, 10_000)

@OptIn(ExperimentalTestApi::class)
fun ComposeTestRule.waitForText(text: String) = waitFor(hasText(text))

@OptIn(ExperimentalTestApi::class)
fun ComposeTestRule.waitForGone(text: String) = waitUntilDoesNotExist(hasText(text), 10_000)

/** The editor's body: its last text field (after the title and the notes). */
fun ComposeTestRule.body() = onAllNodes(hasSetTextAction()).onLast()

/** What the body field lays out: the text as shown, with its spans and font size. */
fun ComposeTestRule.bodyLayout(): TextLayoutResult {
    val results = mutableListOf<TextLayoutResult>()
    body().fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(results)
    return results.first()
}

/** Titles of the project cards whose title starts with [prefix], top to bottom. */
fun ComposeTestRule.cardTitles(prefix: String): List<String> =
    onAllNodes(hasText(prefix, substring = true) and !hasSetTextAction()).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].first().text }

/** Opens the card menu of the project titled [title] and picks [item]. */
fun ComposeTestRule.cardMenu(title: String, item: String) {
    waitForText(title)
    onNode(hasContentDescription("Меню") and hasAnyAncestor(hasText(title))).performClick()
    onNodeWithText(item).performClick()
}

/**
 * FileProvider caches its roots in a static map, while Robolectric gives each test a new cache
 * folder in the same class loader: the cache is cleared so that the roots are read again.
 */
fun clearFileProviderRoots() {
    val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
    (cache.get(null) as HashMap<*, *>).clear()
}
