package com.example.rhymestudio.domain.analysis

/**
 * Статистика текста песни. Слова, строки и слоги считаются только по лирическим
 * строкам, секции и пометы — служебная информация, не часть текста.
 */
data class TextStats(
    val characters: Int = 0,
    val words: Int = 0,
    val lines: Int = 0,
    val avgSyllablesPerLine: Float = 0f
)
