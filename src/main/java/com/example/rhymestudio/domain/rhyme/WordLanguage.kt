/*
 * Language tags that select which phonetic rules compare words for rhyme.
 */
package com.example.rhymestudio.domain.rhyme

/**
 * UNKNOWN words get no rhyme key, so they never match.
 */
enum class WordLanguage { RUSSIAN, ENGLISH, UNKNOWN }
