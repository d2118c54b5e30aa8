package com.example.rhymestudio.domain.analysis

/** Эвристика слогов — на гласных. Для подсветки достаточно. */
object SyllableCounter {
    /**
     * Only Cyrillic vowels count, so Latin words give zero. Upper case, Ё included, is lowered
     * first.
     */
    private const val RU_VOWELS = "аеёиоуыэюя"

    fun countInWord(word: String): Int =
        word.count { it.lowercaseChar() in RU_VOWELS }

    /** Сумма гласных по строке (разделители пропускаются сами). */
    fun countInLine(line: String): Int =
        line.count { it.lowercaseChar() in RU_VOWELS }
}
