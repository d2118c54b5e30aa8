/*
 * Builds TrashViewModel from the container's four trash use cases, collects its trash list and
 * shows one card per project, with its title and two buttons. Both buttons pass only the project
 * id to the view model; a card leaves the list when the trash flow emits without that project.
 * Unlike the project list, this screen fills the available size, pads for all system bars
 * including the top, and has its own back button.
 */
package com.example.rhymestudio.presentation.trash

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.rhymestudio.presentation.common.AppContainer
import com.example.rhymestudio.presentation.common.SimpleViewModelFactory

/**
 * Корзина: удалённые проекты с действиями «Восстановить» и «Удалить навсегда». Каждое открытие
 * создаёт новый TrashViewModel, а он чистит корзину от проектов старше 30 дней.
 */
@Composable
fun TrashScreen(
    container: AppContainer,
    onBack: () -> Unit
) {
    // The factory is used only when the current ViewModelStoreOwner holds no TrashViewModel.
    // Otherwise the existing instance is returned and the lambda is not called.
    val vm: TrashViewModel = viewModel(
        factory = SimpleViewModelFactory(
            remember(container) {
                {
                    TrashViewModel(
                        container.getTrashUseCase,
                        container.restoreProjectUseCase,
                        container.deletePermanentlyUseCase,
                        container.purgeTrashUseCase
                    )
                }
            }
        )
    )
    // This is a delegated read, so each emission of the trash flow recomposes the screen.
    val trash by vm.trash.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.systemBars)
            .padding(horizontal = 16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
            }
            Text(
                text = "Корзина",
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.headlineSmall
            )
        }

        // No loading flag is checked, so the empty message shows whenever the current list is
        // empty.
        if (trash.isEmpty()) {
            Text(
                text = "Корзина пуста",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(vertical = 16.dp)
            )
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Cards are keyed by project id, so removing one card does not rebind the state of
                // the others.
                items(trash, key = { it.id }) { project ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                    ) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            Text(
                                text = project.title,
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.titleMedium
                            )
                            Row {
                                TextButton(onClick = { vm.onRestore(project.id) }) { Text("Восстановить") }
                                // This runs with no confirmation dialog; only the error colour
                                // sets it apart from Восстановить.
                                TextButton(onClick = { vm.onDeleteForever(project.id) }) {
                                    Text("Удалить навсегда", color = MaterialTheme.colorScheme.error)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
