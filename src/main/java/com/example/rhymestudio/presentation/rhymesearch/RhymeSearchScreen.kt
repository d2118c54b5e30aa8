/*
 * A Compose screen for searching rhymes that gets a RhymeSearchViewModel built from the
 * container's rhyme and synonym use cases, observes its uiState and draws a query field, a search
 * button and a result area. Typing goes to onQueryChanged, the button calls onSearch and picking a
 * result calls onSelect, so the screen holds no state of its own. The result area shows one of
 * four views, chosen from isSearching, hasSearched and the results list.
 */
package com.example.rhymestudio.presentation.rhymesearch

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.rhymestudio.presentation.common.AppContainer
import com.example.rhymestudio.presentation.common.SimpleViewModelFactory
import com.example.rhymestudio.presentation.editor.RhymeResultsList

@Composable
fun RhymeSearchScreen(
    container: AppContainer,
    modifier: Modifier = Modifier
) {
    // viewModel returns the instance scoped to the current ViewModelStoreOwner, so the factory
    // lambda runs only when no instance exists yet; remember keyed on container keeps the same
    // lambda across recompositions.
    val vm: RhymeSearchViewModel = viewModel(
        factory = SimpleViewModelFactory(
            remember(container) { { RhymeSearchViewModel(container.findRhymesUseCase, container.getSynonymsUseCase) } }
        )
    )
    // collectAsState recomposes the screen on each new state emission, and the by delegate reads
    // the current value.
    val state by vm.uiState.collectAsState()

    Column(
        modifier = modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.navigationBars)
            .padding(16.dp)
    ) {
        Text(
            text = "Поиск рифм",
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(vertical = 8.dp)
        )

        // The field is controlled: it always shows state.query, so typed text appears only after
        // onQueryChanged updates the view model state.
        TextField(
            value = state.query,
            onValueChange = vm::onQueryChanged,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Введите слово") },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = MaterialTheme.colorScheme.surface,
                unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
        )

        Button(
            onClick = vm::onSearch,
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp)
        ) { Text("Найти") }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Branch order matters: isSearching wins, so the spinner replaces any earlier results;
            // the empty message needs hasSearched so the first visit shows the hint instead. The
            // else branch is reached only when a search has run, none is in progress and results
            // is non-empty.
            when {
                state.isSearching -> Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                }

                state.hasSearched && state.results.isEmpty() -> Text(
                    text = "Ничего не нашлось. Попробуйте другое слово.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )

                !state.hasSearched -> Text(
                    text = "Введите слово и нажмите «Найти», чтобы увидеть рифмы.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )

                else -> {
                    Column {
                        // The synonyms line appears only when there are synonyms; for example,
                        // ["a", "b"] becomes "Синонимы: a, b".
                        if (state.synonyms.isNotEmpty()) {
                            Text(
                                text = "Синонимы: ${state.synonyms.joinToString(separator = ", ")}",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                                modifier = Modifier.padding(bottom = 8.dp)
                            )
                        }
                        // Here the list only supports selection: showInsert is false and onInsert
                        // does nothing, while onSelect passes picks to the view model, which then
                        // supplies state.selected.
                        RhymeResultsList(
                            results = state.results,
                            selected = state.selected,
                            onSelect = vm::onSelect,
                            onInsert = { },
                            showInsert = false
                        )
                    }
                }
            }
        }
    }
}
