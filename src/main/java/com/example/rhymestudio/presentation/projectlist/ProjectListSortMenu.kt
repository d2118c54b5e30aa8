/*
 * Shows the project list's three sort choices inside a dropdown. Each choice reads the current
 * mode from uiState so SortItem can mark it. On click it first passes the chosen mode to the view
 * model's onSortModeChanged and then closes the menu by clearing sortMenuOpen.
 */
package com.example.rhymestudio.presentation.projectlist

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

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

/** A sort choice; the current one carries a check mark. */
@Composable
internal fun SortItem(
    label: String,
    mode: SortMode,
    current: SortMode,
    onSelect: (SortMode) -> Unit,
) {
    // The equality check compares enum constants, so exactly one item gets the check prefix.
    // Picking the already current mode still calls onSelect.
    DropdownMenuItem(
        text = { Text(if (mode == current) "\u2713 $label" else label) },
        onClick = { onSelect(mode) }
    )
}
