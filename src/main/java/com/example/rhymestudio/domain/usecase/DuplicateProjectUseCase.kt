package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.repository.ProjectRepository

/** Продублировать проект; возвращает id копии или null, если исходного проекта нет. */
class DuplicateProjectUseCase(private val repo: ProjectRepository) {
    /**
     * There is no validation here; the source id goes to the repository as given.
     */
    suspend operator fun invoke(id: Long): Long? = repo.duplicate(id)
}
