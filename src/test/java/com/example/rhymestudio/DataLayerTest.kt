/*
 * Runs the repositories against the real Room database and DataStore under Robolectric. The
 * database comes from AppDatabase.getInstance. Each test gives its titles its own prefix, D1 to
 * D5, and filters results by that prefix through titles, so rows left by other tests in the same
 * database don't change the expected lists. The settings and synonym tests read through the same
 * application context.
 */
package com.example.rhymestudio

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.example.rhymestudio.data.local.AppDatabase
import com.example.rhymestudio.data.repository.ProjectRepositoryImpl
import com.example.rhymestudio.data.repository.SynonymRepositoryImpl
import com.example.rhymestudio.data.settings.AppSettings
import com.example.rhymestudio.data.settings.AppTheme
import com.example.rhymestudio.data.settings.SettingsRepository
import com.example.rhymestudio.data.settings.getDataStore
import com.example.rhymestudio.domain.model.Project
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules under the jobs, through the real Room database and DataStore. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = AppDatabase.getInstance(context)
    private val repo = ProjectRepositoryImpl(db.projectDao(), db.folderDao())

    /**
     * Keeps only this test's titles and sorts them, so neither the repository's own order nor
     * foreign rows affect the comparison.
     */
    private fun titles(projects: List<Project>, prefix: String) =
        projects.map { it.title }.filter { it.startsWith(prefix) }.sorted()

    @Test
    fun saveInsertsNewProjectAndUpdatesExisting() = runBlocking {
        val id = repo.saveProject(Project(title = "D1 новый", content = "текст"))
        assertEquals("D1 новый", repo.getProject(id)!!.title)
        val updated = repo.getProject(id)!!.copy(title = "D1 правка", notes = "заметка")
        // Saving a project that already has an id updates that row and returns the same id.
        assertEquals(id, repo.saveProject(updated))
        assertEquals(updated, repo.getProject(id))
    }

    @Test
    fun listsAndSearchLeaveTrashOutAndSearchMatchesTitleOrText() = runBlocking {
        repo.saveProject(Project(title = "D2 заголовок", content = "обычный"))
        repo.saveProject(Project(title = "D2 другой", content = "редкое слово"))
        val trashed = repo.saveProject(Project(title = "D2 удалённый", content = "редкое слово"))
        repo.moveToTrash(trashed)
        assertEquals(listOf("D2 другой", "D2 заголовок"), titles(repo.getAllProjects().first(), "D2"))
        // Search matches the text as well as the title, and the trashed project with the same rare
        // word stays out of the results.
        assertEquals(listOf("D2 другой"), titles(repo.searchProjects("редкое").first(), "D2"))
        assertEquals(listOf("D2 заголовок"), titles(repo.searchProjects("заголов").first(), "D2"))
        // Trash lists only projects that have a deletion time.
        assertTrue(repo.getTrash().first().all { it.deletedAt != null })
        assertEquals(listOf("D2 удалённый"), titles(repo.getTrash().first(), "D2"))
    }

    @Test
    fun restoreReturnsProjectAndPurgeTakesOnlyOldTrash() = runBlocking {
        val restored = repo.saveProject(Project(title = "D3 вернуть", content = ""))
        val fresh = repo.saveProject(Project(title = "D3 свежий", content = ""))
        val old = repo.saveProject(Project(title = "D3 старый", content = ""))
        listOf(restored, fresh).forEach { repo.moveToTrash(it) }
        // Trashes the project with a deletion time 31 days back by calling the DAO directly. The L
        // suffix keeps the product a Long, because 31 days in milliseconds is 2,678,400,000, which
        // is above Int.MAX_VALUE.
        db.projectDao().moveToTrash(old, System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000)
        repo.restore(restored)
        assertEquals(listOf("D3 вернуть"), titles(repo.getAllProjects().first(), "D3"))
        // Purging with a 30-day age removes only the 31-day-old entry. The project trashed just
        // now stays in the trash, and the purged row is gone from getProject.
        repo.purgeTrash(30L * 24 * 60 * 60 * 1000)
        assertEquals(listOf("D3 свежий"), titles(repo.getTrash().first(), "D3"))
        assertNull(repo.getProject(old))
    }

    @Test
    fun duplicateOfMissingProjectGivesNull() = runBlocking {
        // Long.MAX_VALUE serves as an id expected to match no project, so the duplicate call has
        // nothing to copy.
        assertNull(container().duplicateProjectUseCase(Long.MAX_VALUE))
    }

    @Test
    fun deletedFolderLeavesItsProjectsInNoFolder() = runBlocking {
        val folder = repo.addFolder("D5 папка")
        val id = repo.saveProject(Project(title = "D5 текст", content = ""))
        repo.setProjectFolder(id, folder)
        repo.deleteFolder(folder)
        // Deleting the folder clears its projects' folder id, and the project itself is still
        // found.
        assertNull(repo.getProject(id)!!.folderId)
        assertTrue(repo.getFolders().first().none { it.id == folder })
    }

    @Test
    fun settingsStoreDefaultsKeepsChoicesAndFallsBackForUnknownTheme() = runBlocking {
        val store = getDataStore(context)
        val settings = SettingsRepository(context)
        // Clears all stored values first, so the first read returns the defaults whatever earlier
        // tests stored.
        store.edit { it.clear() }
        assertEquals(AppSettings(), settings.settings.first())
        settings.setTheme(AppTheme.LIGHT_SOFT)
        settings.setDefaultFontSize(24)
        assertEquals(AppSettings(AppTheme.LIGHT_SOFT, 24), settings.settings.first())
        // Writes a theme name the enum does not have straight into the store. Reading it back
        // falls back to DARK_CLASSIC instead of failing.
        store.edit { it[stringPreferencesKey("theme")] = "NEON" }
        assertEquals(AppTheme.DARK_CLASSIC, settings.settings.first().theme)
    }

    @Test
    fun synonymLinesAreSplitAndLookupIsNormalized() = runBlocking {
        val synonyms = SynonymRepositoryImpl(context)
        // The padded, uppercase query still finds the entry for ночь, with its synonyms in their
        // stored order. A word with no entry gives an empty list.
        assertEquals(listOf("тьма", "полночь", "ночка"), synonyms.getSynonyms("  НОЧЬ "))
        assertEquals(emptyList<String>(), synonyms.getSynonyms("кофе"))
    }
}
