/*
 * Defines four palettes for the four app themes, each with the same eight slots, and one list of
 * eight rhyme group colors shared by every theme. Because the slot names match across palettes,
 * Theme.kt can map each palette into a Material color scheme field by field. Every literal starts
 * with 0xFF, the alpha byte in ARGB, so all colors are fully opaque.
 */
package com.example.rhymestudio.ui.theme

import androidx.compose.ui.graphics.Color

// --- Dark Classic ---
val DcBackground = Color(0xFF121016)
val DcSurface = Color(0xFF1C1A22)
val DcSurfaceVariant = Color(0xFF2A2732)
/**
 * Primary is also used as the scheme's secondary color, and OnPrimary is the color for text drawn
 * on it.
 */
val DcPrimary = Color(0xFFB69DF8)
val DcOnPrimary = Color(0xFF2A1E4D)
/**
 * TextPrimary feeds both onBackground and onSurface, while TextSecondary feeds onSurfaceVariant.
 */
val DcTextPrimary = Color(0xFFECE8F1)
val DcTextSecondary = Color(0xFF9C97A8)
val DcOutline = Color(0xFF3A3644)

// --- Dark AMOLED ---
val AmBackground = Color(0xFF000000)
val AmSurface = Color(0xFF0D0D0F)
val AmSurfaceVariant = Color(0xFF1A1A1D)
val AmPrimary = Color(0xFFC4B0FF)
val AmOnPrimary = Color(0xFF1A1030)
val AmTextPrimary = Color(0xFFF2F0F5)
val AmTextSecondary = Color(0xFF8E8A96)
val AmOutline = Color(0xFF2A2A2E)

// --- Light Classic ---
val LcBackground = Color(0xFFF7F5FA)
val LcSurface = Color(0xFFFFFFFF)
val LcSurfaceVariant = Color(0xFFECE8F3)
val LcPrimary = Color(0xFF6C4DD6)
val LcOnPrimary = Color(0xFFFFFFFF)
val LcTextPrimary = Color(0xFF1C1A22)
val LcTextSecondary = Color(0xFF6B6676)
val LcOutline = Color(0xFFD6D0E0)

// --- Light Soft ---
val LsBackground = Color(0xFFFAF6F0)
val LsSurface = Color(0xFFFFFDF9)
val LsSurfaceVariant = Color(0xFFF0E9DF)
val LsPrimary = Color(0xFFB5652E)
val LsOnPrimary = Color(0xFFFFFFFF)
val LsTextPrimary = Color(0xFF2A2420)
val LsTextSecondary = Color(0xFF7A7066)
val LsOutline = Color(0xFFE0D6C8)

// --- Rhyme group colors (shared across themes) ---
val RhymeGroupColors = listOf(
    Color(0xFF6DD36D),
    Color(0xFF5B9DF0),
    Color(0xFFE8974A),
    Color(0xFFB98BE0),
    Color(0xFF4FC3C3),
    Color(0xFFE87AA8),
    Color(0xFFD4C24A),
    Color(0xFFE0685E)
)
