/*
 * Passes the pin flag for a project id straight to the repository: true pins and false unpins.
 */
package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.repository.ProjectRepository

/**
 * Закрепить / открепить проект.
 */
class SetPinnedUseCase(private val repository: ProjectRepository) {
    suspend operator fun invoke(id: Long, pinned: Boolean) =
        repository.setPinned(id, pinned)
}
