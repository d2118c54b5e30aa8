package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.model.Project
import com.example.rhymestudio.domain.repository.ProjectRepository
import kotlinx.coroutines.flow.Flow

/**
 * Поиск проектов по запросу.
 * Если запрос пустой — возвращает все проекты.
 */
class SearchProjectsUseCase(private val repository: ProjectRepository) {
    /**
     * Whitespace-only queries also return all projects; other queries are passed on untrimmed.
     */
    operator fun invoke(query: String): Flow<List<Project>> =
        if (query.isBlank()) repository.getAllProjects()
        else repository.searchProjects(query)
}
