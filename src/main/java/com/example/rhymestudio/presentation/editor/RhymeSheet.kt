/*
 * Shows rhyme search results for one queried word in a modal bottom sheet, driven entirely by
 * EditorUiState. RhymeSheet picks one of three bodies from that state: a spinner while searching,
 * an empty-results message, or RhymeResultsList. The list draws one RhymeRow card per match;
 * tapping a card reports the match through onSelect, and the card whose match equals the selected
 * one expands to show language and definition. Nothing here holds its own state, so selection and
 * insertion only take effect once the caller handles the callbacks and supplies a new state.
 */
package com.example.rhymestudio.presentation.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.rhymestudio.domain.rhyme.RhymeMatch
import com.example.rhymestudio.domain.rhyme.WordLanguage

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RhymeSheet(
    state: EditorUiState,
    onSelect: (RhymeMatch) -> Unit,
    onInsert: (String) -> Unit,
    onDismiss: () -> Unit
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = MaterialTheme.colorScheme.surface
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp)
        ) {
            // The title quotes state.rhymeQueryWord as given, so an empty query shows an empty
            // pair of quotes.
            Text(
                text = "Рифмы к «${state.rhymeQueryWord}»",
                modifier = Modifier.padding(bottom = 12.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium
            )

            // The synonyms line is added only for a non-empty list, so no blank padded row appears
            // when there are none.
            if (state.querySynonyms.isNotEmpty()) {
                Text(
                    text = "Синонимы: ${state.querySynonyms.joinToString(", ")}",
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            when {
                // Branch order matters: the searching check comes first, so an empty or stale
                // suggestion list is not shown, and no empty-results message appears, while a
                // search is still running.
                state.isSearchingRhymes -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                    }
                }

                state.rhymeSuggestions.isEmpty() -> {
                    Text(
                        text = "Ничего не нашлось. Попробуйте другое слово.",
                        modifier = Modifier.padding(vertical = 16.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }

                else -> {
                    // Capping the height at 420dp keeps a long result set scrolling inside the
                    // sheet instead of stretching it.
                    RhymeResultsList(
                        results = state.rhymeSuggestions,
                        selected = state.selectedRhyme,
                        onSelect = onSelect,
                        onInsert = onInsert,
                        modifier = Modifier.heightIn(max = 420.dp)
                    )
                }
            }
        }
    }
}

/**
 * showInsert defaults to true; passing false hides the insert button on every row while rows stay
 * clickable and expandable.
 */
@Composable
fun RhymeResultsList(
    results: List<RhymeMatch>,
    selected: RhymeMatch?,
    onSelect: (RhymeMatch) -> Unit,
    onInsert: (String) -> Unit,
    modifier: Modifier = Modifier,
    showInsert: Boolean = true
) {
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Rows are keyed by word, and LazyColumn requires distinct keys, so each word may occur
        // only once in results; a row expands when its match equals selected, and a null selected
        // leaves every row collapsed.
        items(results, key = { it.word }) { rhyme ->
            RhymeRow(
                match = rhyme,
                expanded = rhyme == selected,
                onClick = { onSelect(rhyme) },
                onInsert = onInsert,
                showInsert = showInsert
            )
        }
    }
}

@Composable
private fun RhymeRow(
    match: RhymeMatch,
    expanded: Boolean,
    onClick: () -> Unit,
    onInsert: (String) -> Unit,
    showInsert: Boolean
) {
    // Using the Surface overload that takes onClick makes the whole card the tap target that
    // reports this match.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = match.word,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    RhymeQualityBadge(match.score)
                    if (showInsert) {
                        // Only the word string goes to onInsert, not the match, so the caller
                        // receives no score, language or definition.
                        TextButton(onClick = { onInsert(match.word) }) {
                            Text("Вставить")
                        }
                    }
                }
            }

            if (expanded) {
                // As a when expression over WordLanguage this must stay exhaustive, so a new enum
                // constant will not compile until it gets a label here; UNKNOWN shows a dash.
                val langLabel = when (match.language) {
                    WordLanguage.RUSSIAN -> "русский"
                    WordLanguage.ENGLISH -> "английский"
                    WordLanguage.UNKNOWN -> "—"
                }
                Text(
                    text = "Язык: $langLabel",
                    modifier = Modifier.padding(top = 6.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium
                )
                // A null definition shows fixed placeholder text instead of an empty line.
                Text(
                    text = match.definition ?: "Определение появится позже",
                    modifier = Modifier.padding(top = 2.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

@Composable
private fun RhymeQualityBadge(score: Float) {
    // Thresholds are checked from highest down with >=, so a score of 0.85 exactly gets the top
    // label, 0.75 the middle one, and 0.69 falls to the lowest; a NaN score fails both comparisons
    // and also lands in else.
    val label = when {
        score >= 0.85f -> "точная"
        score >= 0.7f -> "хорошая"
        else -> "слабая"
    }
    Text(
        text = label,
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.padding(end = 4.dp)
    )
}
