/*
 * Holds the state for the project list screen. Search text, sort mode and folder filter live in
 * three state flows; any change to them, to the search results or to the folder list rebuilds one
 * ProjectListUiState. User actions write to those flows or launch a use case in viewModelScope.
 * Changes made by the use cases come back to the screen through the observed flows, not through
 * these methods.
 */
package com.example.rhymestudio.presentation.projectlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.rhymestudio.domain.model.Project
import com.example.rhymestudio.domain.usecase.AddFolderUseCase
import com.example.rhymestudio.domain.usecase.DuplicateProjectUseCase
import com.example.rhymestudio.domain.usecase.GetFoldersUseCase
import com.example.rhymestudio.domain.usecase.MoveToTrashUseCase
import com.example.rhymestudio.domain.usecase.RenameProjectUseCase
import com.example.rhymestudio.domain.usecase.SaveProjectUseCase
import com.example.rhymestudio.domain.usecase.SearchProjectsUseCase
import com.example.rhymestudio.domain.usecase.SetPinnedUseCase
import com.example.rhymestudio.domain.usecase.SetProjectFolderUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ProjectListViewModel(
    private val searchProjectsUseCase: SearchProjectsUseCase,
    private val moveToTrashUseCase: MoveToTrashUseCase,
    private val setPinnedUseCase: SetPinnedUseCase,
    private val renameProjectUseCase: RenameProjectUseCase,
    private val duplicateProjectUseCase: DuplicateProjectUseCase,
    private val getFoldersUseCase: GetFoldersUseCase,
    private val addFolderUseCase: AddFolderUseCase,
    private val setProjectFolderUseCase: SetProjectFolderUseCase,
    private val saveProjectUseCase: SaveProjectUseCase
) : ViewModel() {

    /**
     * Read twice below: once to run the search, once to copy the text into the state.
     */
    private val searchQuery = MutableStateFlow("")
    private val sortMode = MutableStateFlow(SortMode.UPDATED)
    /**
     * Null means no folder filter, so every search result is shown.
     */
    private val folderFilter = MutableStateFlow<Long?>(null)

    /**
     * Combine emits only after all five flows have emitted, so the screen sees the default state
     * until then. flatMapLatest cancels the previous search when the query changes.
     * WhileSubscribed(5_000) keeps the upstream running for five seconds after the last collector
     * stops.
     */
    val uiState: StateFlow<ProjectListUiState> = combine(
        searchQuery.flatMapLatest { searchProjectsUseCase(it) },
        getFoldersUseCase(),
        searchQuery,
        sortMode,
        folderFilter
    ) { projects, folders, query, sort, folderId ->
        val filtered = if (folderId == null) projects else projects.filter { it.folderId == folderId }
        ProjectListUiState(
            projects = filtered.sortProjects(sort),
            folders = folders,
            selectedFolderId = folderId,
            sortMode = sort,
            isLoading = false,
            searchQuery = query
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ProjectListUiState())

    // Pinned projects always come first, then the selected order.
    private fun List<Project>.sortProjects(mode: SortMode): List<Project> {
        // Example for TITLE with "beta" pinned and "Alpha" unpinned: "beta" still comes first
        // because the pinned key is compared before the title.
        val comparator = when (mode) {
            SortMode.UPDATED -> compareByDescending<Project> { it.updatedAt }
            SortMode.CREATED -> compareByDescending<Project> { it.createdAt }
            // Lowercasing makes "apple" and "Apple" sort as equals.
            SortMode.TITLE -> compareBy { it.title.lowercase() }
        }
        // Descending on a Boolean puts true first, so pinned projects lead.
        return sortedWith(compareByDescending<Project> { it.isPinned }.then(comparator))
    }

    fun onSearchQueryChanged(query: String) { searchQuery.value = query }
    fun onSortModeChanged(mode: SortMode) { sortMode.value = mode }
    fun onFolderSelected(folderId: Long?) { folderFilter.value = folderId }
    /**
     * Each action returns its Job so a caller can join it; clearing the ViewModel cancels the Job.
     */
    fun onMoveToTrash(id: Long): Job = viewModelScope.launch { moveToTrashUseCase(id) }
    fun onPinProject(id: Long, pinned: Boolean): Job = viewModelScope.launch { setPinnedUseCase(id, pinned) }
    fun onRename(id: Long, title: String): Job = viewModelScope.launch { renameProjectUseCase(id, title) }
    fun onDuplicate(id: Long): Job = viewModelScope.launch { duplicateProjectUseCase(id) }
    fun onCreateFolder(name: String): Job = viewModelScope.launch { addFolderUseCase(name) }
    fun onAssignFolder(projectId: Long, folderId: Long?): Job = viewModelScope.launch { setProjectFolderUseCase(projectId, folderId) }
    fun onImportText(fileName: String, text: String): Job = viewModelScope.launch {
        // "song.txt" gives "song" and "a.b.txt" gives "a.b". A name with no dot is kept whole.
        // ".txt" leaves a blank title, so the fixed fallback title is used.
        saveProjectUseCase(Project(title = fileName.substringBeforeLast('.').ifBlank { "\u0418\u043c\u043f\u043e\u0440\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439 \u0442\u0435\u043a\u0441\u0442" }, content = text))
    }
}
