/*
 * AppContainer builds the app's object graph from one Context. It opens the database singleton,
 * wraps its project and folder DAOs in one project repository, and builds the rhyme and synonym
 * repositories. Use cases are built over those repositories and exposed as public vals, while most
 * repositories stay private. Kotlin runs property initializers top to bottom, so each dependency
 * must be declared before the property that uses it, or that property would read null.
 */
package com.example.rhymestudio.presentation.common

import android.content.Context

import com.example.rhymestudio.data.export.ExportManager
import com.example.rhymestudio.data.local.AppDatabase
import com.example.rhymestudio.data.repository.ProjectRepositoryImpl
import com.example.rhymestudio.data.repository.RhymeRepositoryImpl
import com.example.rhymestudio.data.repository.SynonymRepositoryImpl
import com.example.rhymestudio.data.settings.SettingsRepository
import com.example.rhymestudio.domain.rhyme.RhymeEngine
import com.example.rhymestudio.domain.usecase.AddFolderUseCase
import com.example.rhymestudio.domain.usecase.DeletePermanentlyUseCase
import com.example.rhymestudio.domain.usecase.DuplicateProjectUseCase
import com.example.rhymestudio.domain.usecase.FindRhymesUseCase
import com.example.rhymestudio.domain.usecase.GetFoldersUseCase
import com.example.rhymestudio.domain.usecase.GetProjectUseCase
import com.example.rhymestudio.domain.usecase.GetSynonymsUseCase
import com.example.rhymestudio.domain.usecase.GetTrashUseCase
import com.example.rhymestudio.domain.usecase.MoveToTrashUseCase
import com.example.rhymestudio.domain.usecase.PurgeTrashUseCase
import com.example.rhymestudio.domain.usecase.RenameProjectUseCase
import com.example.rhymestudio.domain.usecase.RestoreProjectUseCase
import com.example.rhymestudio.domain.usecase.SaveProjectUseCase
import com.example.rhymestudio.domain.usecase.SearchProjectsUseCase
import com.example.rhymestudio.domain.usecase.SetPinnedUseCase
import com.example.rhymestudio.domain.usecase.SetProjectFolderUseCase

/**
 * Manual DI container. Each repository and use case is created once here.
 */
class AppContainer(context: Context) {

    /**
     * The application context is used for all long-lived objects here so they do not hold on to a
     * shorter-lived context such as an Activity.
     */
    private val database = AppDatabase.getInstance(context.applicationContext)
    /**
     * This one repository instance backs every project, trash and folder use case below, so they
     * all share the same DAOs.
     */
    private val projectRepository = ProjectRepositoryImpl(
        database.projectDao(),
        database.folderDao()
    )
    /**
     * The engine is public and is the same instance passed to rhymeRepository, so direct engine
     * callers and findRhymesUseCase share one engine.
     */
    val engine = RhymeEngine()
    private val rhymeRepository = RhymeRepositoryImpl(context.applicationContext, engine)
    private val synonymRepository = SynonymRepositoryImpl(context.applicationContext)
    /**
     * Settings and export are exposed directly, with no use case in between.
     */
    val settingsRepository = SettingsRepository(context.applicationContext)
    val exportManager = ExportManager(context.applicationContext)

    // Project use cases
    val getProjectUseCase = GetProjectUseCase(projectRepository)
    val saveProjectUseCase = SaveProjectUseCase(projectRepository)
    val setPinnedUseCase = SetPinnedUseCase(projectRepository)
    val searchProjectsUseCase = SearchProjectsUseCase(projectRepository)
    val renameProjectUseCase = RenameProjectUseCase(projectRepository)
    val duplicateProjectUseCase = DuplicateProjectUseCase(projectRepository)
    val moveToTrashUseCase = MoveToTrashUseCase(projectRepository)

    // Trash
    val restoreProjectUseCase = RestoreProjectUseCase(projectRepository)
    val deletePermanentlyUseCase = DeletePermanentlyUseCase(projectRepository)
    val getTrashUseCase = GetTrashUseCase(projectRepository)
    val purgeTrashUseCase = PurgeTrashUseCase(projectRepository)

    // Folders
    val getFoldersUseCase = GetFoldersUseCase(projectRepository)
    val addFolderUseCase = AddFolderUseCase(projectRepository)
    val setProjectFolderUseCase = SetProjectFolderUseCase(projectRepository)

    // Rhymes & synonyms
    val findRhymesUseCase = FindRhymesUseCase(rhymeRepository)
    /**
     * Rhyme and synonym lookups use their own repositories rather than the database-backed project
     * repository.
     */
    val getSynonymsUseCase = GetSynonymsUseCase(synonymRepository)
}
