/*
 * Checks the trash screen end to end. Three projects are seeded: two are trashed through the use
 * case, and one through the DAO with a trash time 31 days back (2,678,400,000 ms). The test then
 * expects that opening the trash drops the old one, that restoring and deleting forever each
 * remove a card, and that the restored project shows up again in the main list's search.
 */
package com.example.rhymestudio

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.rhymestudio.data.local.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrashTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun trashRestoresDeletesForeverAndPurgesOldOnOpen() {
        val restored = seed("J23 вернуть")
        val deleted = seed("J23 удалить")
        val old = seed("J23 старый")
        val dao = AppDatabase.getInstance(ApplicationProvider.getApplicationContext()).projectDao()
        runBlocking {
            container().moveToTrashUseCase(restored)
            container().moveToTrashUseCase(deleted)
            dao.moveToTrash(old, System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000)
        }
        rule.onNodeWithContentDescription("Корзина").performClick()
        // Waiting for a card first proves the list has loaded, so the following waitForGone cannot
        // pass on an empty screen.
        rule.waitForText("J23 удалить")
        rule.waitForGone("J23 старый")
        // Every card has the same buttons, so the sibling title picks the right one.
        rule.onNode(hasText("Восстановить") and hasAnySibling(hasText("J23 вернуть"))).performClick()
        rule.waitForGone("J23 вернуть")
        rule.onNode(hasText("Удалить навсегда") and hasAnySibling(hasText("J23 удалить"))).performClick()
        rule.waitForGone("J23 удалить")
        // Checks the rows are gone from the database, not just hidden.
        runBlocking {
            assertNull(dao.getById(deleted))
            assertNull(dao.getById(old))
        }
        rule.onNodeWithContentDescription("Назад").performClick()
        // onNode needs exactly one match, so the list screen must show a single text field here.
        rule.onNode(hasSetTextAction()).performTextInput("J23 ")
        rule.waitForText("J23 вернуть")
    }
}
