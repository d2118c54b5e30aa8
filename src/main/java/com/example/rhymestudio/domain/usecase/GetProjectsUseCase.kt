package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.model.Project
import com.example.rhymestudio.domain.repository.ProjectRepository
import kotlinx.coroutines.flow.Flow

/**
 * Получить поток всех проектов.
 */
class GetProjectsUseCase(private val repository: ProjectRepository) {
    /**
     * The repository's getAllProjects() stream is returned as is, with no filtering or sorting here.
     */
    operator fun invoke(): Flow<List<Project>> =
        repository.getAllProjects()
}
