package com.example.rhymestudio.domain.analysis

/**
 * Text statistics for song lyrics.
 *
 * All counts apply to LYRIC lines only (see SongStructure): section markers
 * and annotations are service data, not part of the text. One-character
 * words count as words.
 */
object TextAnalyzer {

    fun analyze(text: String): TextStats {
        if (text.isEmpty()) return TextStats()

        // Characters count the raw text, with labels, annotations and line breaks included.
        val characters = text.length
        val lines = SongStructure.lyricLinesOnly(text)
        val lyricLines = lines.size

        // total number of words
        val words = lines.sumOf { line -> line.split(Regex("\\s+")).count { it.isNotBlank() } }

        // Text made only of labels or annotations leaves no lines; this avoids dividing by zero.
        val avgSyllablesPerLine = if (lyricLines == 0) 0f
        else lines.sumOf(SyllableCounter::countInLine).toFloat() / lyricLines

        return TextStats(characters, words, lyricLines, avgSyllablesPerLine)
    }
}
