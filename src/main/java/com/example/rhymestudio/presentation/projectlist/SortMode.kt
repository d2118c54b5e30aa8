package com.example.rhymestudio.presentation.projectlist

/** Режим сортировки списка проектов. */
enum class SortMode {
    /**
     * UPDATED is the default sortMode in ProjectListUiState.
     */
    UPDATED,
    TITLE,
    CREATED,
}
