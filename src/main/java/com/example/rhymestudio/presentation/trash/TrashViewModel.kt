/*
 * Turns four trash use cases into screen state and actions: the trashed-project list becomes a
 * StateFlow, while restore, permanent delete and the start-up purge each run as a coroutine in
 * viewModelScope.
 */
package com.example.rhymestudio.presentation.trash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.rhymestudio.domain.model.Project
import com.example.rhymestudio.domain.usecase.DeletePermanentlyUseCase
import com.example.rhymestudio.domain.usecase.GetTrashUseCase
import com.example.rhymestudio.domain.usecase.PurgeTrashUseCase
import com.example.rhymestudio.domain.usecase.RestoreProjectUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Drives the Trash screen: lists trashed projects and exposes
 * Restore / Delete-Forever actions. On init, it also runs the purge
 * once with a threshold of 30.
 */
class TrashViewModel(
    getTrash: GetTrashUseCase,
    private val restoreUseCase: RestoreProjectUseCase,
    private val deleteForeverUseCase: DeletePermanentlyUseCase,
    private val purgeUseCase: PurgeTrashUseCase
) : ViewModel() {

    /**
     * Upstream collection stays alive 5 seconds after the last subscriber leaves, so resubscribing
     * within that window does not restart it; the list is empty until the first emission.
     */
    val trash: StateFlow<List<Project>> = getTrash()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        viewModelScope.launch { purgeUseCase(30) }
    }

    /**
     * Returning the Job lets callers join or cancel the restore.
     */
    fun onRestore(id: Long): Job = viewModelScope.launch { restoreUseCase(id) }

    fun onDeleteForever(id: Long): Job = viewModelScope.launch { deleteForeverUseCase(id) }
}
