package com.example.rhymestudio.presentation.projectlist

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Each item sends the chosen mode to the view model, then closes the menu. Every item also
 * receives the current sortMode to compare with its own.
 */
@Composable
internal fun ColumnScope.ProjectListSortMenu(
    viewModel: ProjectListViewModel,
    uiState: State<ProjectListUiState>,
    sortMenuOpen: MutableState<Boolean>,
) {
    SortItem(
        "По дате изменения",
        SortMode.UPDATED,
        uiState.value.sortMode,
        { viewModel.onSortModeChanged(it);sortMenuOpen.value = false })
    SortItem(
        "По дате создания",
        SortMode.CREATED,
        uiState.value.sortMode,
        { viewModel.onSortModeChanged(it);sortMenuOpen.value = false })
    SortItem(
        "По названию",
        SortMode.TITLE,
        uiState.value.sortMode,
        { viewModel.onSortModeChanged(it);sortMenuOpen.value = false })
}
