/*
 * Turns the chosen AppTheme into a Material 3 color scheme built from the palettes in Color.kt,
 * then wraps composable content in a MaterialTheme that uses it. The four schemes are private
 * top-level values, built once and reused on every recomposition. Light themes start from
 * lightColorScheme and dark ones from darkColorScheme, so any role not set here takes that base's
 * default. isLight groups the two light themes for callers.
 */
package com.example.rhymestudio.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import com.example.rhymestudio.data.settings.AppTheme

/**
 * Secondary repeats primary, so components styled with secondary show the same accent.
 */
private val DarkClassicScheme = darkColorScheme(
    primary = DcPrimary, onPrimary = DcOnPrimary,
    secondary = DcPrimary,
    background = DcBackground, onBackground = DcTextPrimary, surface = DcSurface, onSurface = DcTextPrimary,
    surfaceVariant = DcSurfaceVariant, onSurfaceVariant = DcTextSecondary,
    outline = DcOutline
)
private val DarkAmoledScheme = darkColorScheme(
    primary = AmPrimary, onPrimary = AmOnPrimary,
    secondary = AmPrimary,
    background = AmBackground, onBackground = AmTextPrimary, surface = AmSurface, onSurface = AmTextPrimary,
    surfaceVariant = AmSurfaceVariant, onSurfaceVariant = AmTextSecondary,
    outline = AmOutline
)
private val LightClassicScheme = lightColorScheme(
    primary = LcPrimary, onPrimary = LcOnPrimary,
    secondary = LcPrimary,
    background = LcBackground, onBackground = LcTextPrimary, surface = LcSurface, onSurface = LcTextPrimary,
    surfaceVariant = LcSurfaceVariant, onSurfaceVariant = LcTextSecondary,
    outline = LcOutline
)
private val LightSoftScheme = lightColorScheme(
    primary = LsPrimary, onPrimary = LsOnPrimary,
    secondary = LsPrimary,
    background = LsBackground, onBackground = LsTextPrimary, surface = LsSurface, onSurface = LsTextPrimary,
    surfaceVariant = LsSurfaceVariant, onSurfaceVariant = LsTextSecondary,
    outline = LsOutline
)

/**
 * Returns true only for LIGHT_CLASSIC and LIGHT_SOFT, so any other theme counts as dark.
 */
fun AppTheme.isLight(): Boolean =
    this == AppTheme.LIGHT_CLASSIC || this == AppTheme.LIGHT_SOFT

@Composable
fun RhymeStudioTheme(
    theme: AppTheme = AppTheme.DARK_CLASSIC,
    content: @Composable () -> Unit
) {
    // This when has no else branch, so it must cover every AppTheme value; adding a new theme
    // stops this from compiling until it gets a scheme here.
    val colorScheme: ColorScheme = when (theme) {
        AppTheme.DARK_CLASSIC -> DarkClassicScheme
        AppTheme.DARK_AMOLED -> DarkAmoledScheme
        AppTheme.LIGHT_CLASSIC -> LightClassicScheme
        AppTheme.LIGHT_SOFT -> LightSoftScheme
    }
    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
