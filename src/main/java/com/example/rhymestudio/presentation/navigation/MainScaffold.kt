/*
 * Root navigation for the app: a NavHost switches between a tabbed home page, the trash screen and
 * a project editor, all sharing the same AppContainer. Navigation lambdas built here capture one
 * NavController and are handed down as plain callbacks, so screens never touch the controller
 * directly. The home page keeps its selected tab in saveable state and composes only the screen
 * for that tab.
 */
package com.example.rhymestudio.presentation.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.rhymestudio.presentation.common.AppContainer
import com.example.rhymestudio.presentation.editor.EditorRoute
import com.example.rhymestudio.presentation.projectlist.ProjectListScreen
import com.example.rhymestudio.presentation.rhymesearch.RhymeSearchScreen
import com.example.rhymestudio.presentation.settings.SettingsScreen
import com.example.rhymestudio.presentation.settings.SettingsViewModel
import com.example.rhymestudio.presentation.trash.TrashScreen

/**
 * Корневая навигация приложения: главная страница с вкладками,
 * корзина и редактор проекта.
 */
@Composable
fun MainScaffold(
    container: AppContainer,
    settingsViewModel: SettingsViewModel,
    defaultFontSize: Int
) {
    // The controller is remembered, so it and its back stack persist across recompositions; every
    // navigate and popBackStack call below goes through this one instance.
    val navController = rememberNavController()

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // Routes are plain strings, so the values passed to navigate must match these patterns
        // exactly; "home" is the first and bottom entry of the back stack.
        NavHost(navController = navController, startDestination = "home") {
            // Opening a project builds "editor/<id>" from the Long it receives, while creating a
            // new one sends id 0, the same value the editor route falls back to.
            composable("home") {
                HomeWithTabs(
                    container = container,
                    settingsViewModel = settingsViewModel,
                    onOpenProject = { id -> navController.navigate("editor/$id") },
                    onCreateNew = { navController.navigate("editor/0") },
                    onOpenTrash = { navController.navigate("trash") }
                )
            }
            // Back pops this entry, returning to whatever was under it, normally home.
            composable("trash") {
                TrashScreen(
                    container = container,
                    onBack = { navController.popBackStack() }
                )
            }
            // The argument arrives as a string and is parsed here: "editor/42" gives 42L, while a
            // missing or non-numeric value such as "editor/abc" gives 0L instead of failing.
            composable("editor/{projectId}") { backStackEntry ->
                val projectId = backStackEntry.arguments?.getString("projectId")?.toLongOrNull() ?: 0L
                EditorRoute(
                    container = container,
                    projectId = projectId,
                    defaultFontSize = defaultFontSize,
                    onBack = { navController.popBackStack() }
                )
            }
        }
    }
}

/**
 * Домашняя страница с вкладками. Дает возможность переключаться
 * между главными секциями приложения.
 */
@Composable
private fun HomeWithTabs(
    container: AppContainer,
    settingsViewModel: SettingsViewModel,
    onOpenProject: (Long) -> Unit,
    onCreateNew: () -> Unit,
    onOpenTrash: () -> Unit
) {
    // Starts on TEXTS; being saveable, the choice survives configuration changes and state
    // restoration, unlike plain remember.
    var selectedTab by rememberSaveable { mutableStateOf(MainTab.TEXTS) }
    
    // Упрощенный контейнер с вертикальным расположением вкладок сверху
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The highlighted index is the enum ordinal, which matches because the tabs below are
        // drawn in entries order; status bar insets keep the row below the system bar.
        TabRow(
            selectedTabIndex = selectedTab.ordinal,
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.statusBars),
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.primary
        ) {
            // One tab per MainTab entry; clicking writes the state, which recomposes both the row
            // and the content below.
            MainTab.entries.forEach { tab ->
                Tab(
                    selected = selectedTab == tab,
                    onClick = { selectedTab = tab },
                    icon = {
                        Icon(
                            imageVector = tab.icon,
                            contentDescription = tab.contentDescription,
                            modifier = Modifier
                                .height(48.dp)
                                .padding(vertical = 12.dp)
                        )
                    }
                )
            }
        }
        
        // Динамически показываем содержимое в зависимости от выбранной вкладки
        when (selectedTab) {
            // The when covers every MainTab value, so adding an entry requires a new branch here;
            // only the selected screen is in composition at a time.
            MainTab.TEXTS -> {
                ProjectListScreen(
                    container = container,
                    onOpenProject = onOpenProject,
                    onCreateNew = onCreateNew,
                    onOpenTrash = onOpenTrash,
                    modifier = Modifier.fillMaxSize()
                )
            }
            MainTab.RHYMES -> {
                RhymeSearchScreen(
                    container = container,
                    modifier = Modifier.fillMaxSize()
                )
            }
            // Settings takes the view model supplied by the caller instead of building anything
            // from the container.
            MainTab.SETTINGS -> {
                SettingsScreen(
                    vm = settingsViewModel,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}
