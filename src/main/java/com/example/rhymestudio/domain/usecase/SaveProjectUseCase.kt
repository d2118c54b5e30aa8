/*
 * Checks and timestamps a project, then saves it through the repository.
 */
package com.example.rhymestudio.domain.usecase

import com.example.rhymestudio.domain.model.Project
import com.example.rhymestudio.domain.repository.ProjectRepository

/**
 * Сохранить проект.
 * Валидация: нельзя сохранить проект с пустым названием.
 */
class SaveProjectUseCase(private val repository: ProjectRepository) {

    suspend operator fun invoke(project: Project): Long {
        // A blank title throws IllegalArgumentException, so nothing is saved.
        require(project.title.isNotBlank()) { "Название проекта не может быть пустым" }
        // updatedAt is overwritten with the current time in epoch milliseconds.
        val toSave = project.copy(updatedAt = System.currentTimeMillis())
        return repository.saveProject(toSave)
    }
}
