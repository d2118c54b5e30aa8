package com.example.rhymestudio.domain.rhyme

/**
 * Scores differ by source: edit similarity 0..1 from RhymeEngine, 0.7 to 1.0 from RhymeIndex.
 */
data class RhymeMatch(
    val word: String,
    val score: Float,
    val language: WordLanguage = WordLanguage.UNKNOWN,
    /** Optional definition of the word; null when not available. */
    val definition: String? = null,
)
