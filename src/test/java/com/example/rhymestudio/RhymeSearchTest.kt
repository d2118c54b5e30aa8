/*
 * Checks the rhyme search tab against the bundled word data. It tries a blank query, a Russian
 * word with rhymes and synonyms, an English word and a word with no results, each typed into the
 * tab's single text field and run with Найти.
 */
package com.example.rhymestudio

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RhymeSearchTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun find(word: String) {
        rule.onNode(hasSetTextAction()).performTextReplacement(word)
        rule.onNodeWithText("Найти").performClick()
    }

    @Test
    fun searchTabFindsRhymesAndSynonymsFromAssets() {
        rule.onNodeWithContentDescription("Поиск рифм").performClick()
        // A blank query shows the prompt instead of results.
        find("   ")
        rule.onNodeWithText("Введите слово и нажмите «Найти», чтобы увидеть рифмы.").assertIsDisplayed()

        find("ночь")
        rule.waitForText("прочь")
        rule.onNodeWithText("Синонимы: тьма, полночь, ночка").assertIsDisplayed()
        // The search tab offers no Вставить buttons on its results.
        rule.onAllNodesWithText("Вставить").assertCountEquals(0)
        rule.onNodeWithText("прочь").performClick()
        rule.onNodeWithText("Язык: русский").assertIsDisplayed()

        find("light")
        rule.waitForText("night")
        rule.onNodeWithText("night").performClick()
        rule.onNodeWithText("Язык: английский").assertIsDisplayed()
        // The new search replaces the earlier results entirely.
        rule.onAllNodesWithText("прочь").assertCountEquals(0)

        find("кофе")
        rule.waitForText("Ничего не нашлось. Попробуйте другое слово.")
    }
}
