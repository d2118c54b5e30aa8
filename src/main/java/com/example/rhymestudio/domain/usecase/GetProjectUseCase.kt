/*
 * Loads a single project by id by delegating to the repository.
 */
package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.model.Project
import com.example.rhymestudio.domain.repository.ProjectRepository

/**
 * Получить проект по ID.
 */
class GetProjectUseCase(private val repository: ProjectRepository) {
    /**
     * A null from the repository reaches the caller as is.
     */
    suspend operator fun invoke(id: Long): Project? =
        repository.getProject(id)
}
