package com.example.rhymestudio.presentation.projectlist

import com.example.rhymestudio.domain.model.Folder
import com.example.rhymestudio.domain.model.Project

/** Состояние экрана «Мои тексты». */
data class ProjectListUiState(
    val projects: List<Project> = emptyList(),
    val folders: List<Folder> = emptyList(),
    /** null — показываем все проекты, иначе только внутри выбранной папки. */
    val selectedFolderId: Long? = null,
    val sortMode: SortMode = SortMode.UPDATED,
    val isLoading: Boolean = true,
    val searchQuery: String = "",
)
