/*
 * Holds the editor screen's state as one immutable value: the open project, display toggles, text
 * statistics, undo/redo availability and the live rhyme search with its query word, suggestions,
 * synonyms and selected match.
 */
package com.example.rhymestudio.presentation.editor

import com.example.rhymestudio.domain.analysis.TextStats
import com.example.rhymestudio.domain.model.Project
import com.example.rhymestudio.domain.rhyme.RhymeMatch

/**
 * Every field has a default, so EditorUiState() gives an empty project with id 0, font size 18 and
 * every toggle off.
 */
data class EditorUiState(
    val project: Project = Project(0, "", ""),
    val isLoading: Boolean = false,
    val fontSize: Int = 18,
    val stats: TextStats = TextStats(),
    val showSyllables: Boolean = false,
    val showRhymeHighlight: Boolean = false,
    val showInternalRhymes: Boolean = false,
    val focusMode: Boolean = false,
    val notesVisible: Boolean = false,
    val canUndo: Boolean = false,
    val canRedo: Boolean = false,
    /** Zähler für Änderungen des Textes von außen. */
    val externalEdit: Int = 0,
    // Live-Rhymer
    val rhymeSheetVisible: Boolean = false,
    val rhymeQueryWord: String = "",
    val rhymeSuggestions: List<RhymeMatch> = emptyList(),
    val querySynonyms: List<String> = emptyList(),
    val isSearchingRhymes: Boolean = false,
    val selectedRhyme: RhymeMatch? = null,
)
