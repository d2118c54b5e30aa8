package com.example.rhymestudio.domain.analysis

import com.example.rhymestudio.domain.rhyme.RhymeEngine

/**
 * Поиск рифмованных групп. Слова берутся ТОЛЬКО из лирических строк (см. [SongStructure]),
 * поэтому служебные метки вроде "[Verse 1]" и "[Chorus]" в группы не попадают.
 */
object RhymeGrouping {

    data class LineGroup(
        val lineIndex: Int,
        val lastWordRange: IntRange?,   // диапазон последнего слова в общем тексте (null — нет ключа рифмы)
        val rhymeKey: String?,
        val groupId: Int
    )

    /** Группы по последним словам строк — строки с одним ключом делят один groupId. */
    fun analyze(text: String, engine: RhymeEngine): List<LineGroup> {
        val lines = text.split("\n")
        val byWord = mutableMapOf<String, Int>()
        val result = mutableListOf<LineGroup>()
        var lineStart = 0
        for ((i, line) in lines.withIndex()) {
            var range: IntRange? = null
            var key: String? = null
            var groupId = -1

            if (SongStructure.classifyLine(line) == SongStructure.LineType.LYRIC) {
                val lw = findLastWord(line)
                if (lw != null) {
                    val (wStart, word) = lw
                    val k = engine.rhymeKey(word)
                    if (k != null) {
                        key = k
                        // Exclusive end, in whole-text offsets: a line starting at 10 with a
                        // four-letter word at 4 gives 14 until 18.
                        range = (lineStart + wStart) until (lineStart + wStart + word.length)
                        // Ids run 0, 1, 2… in order of first appearance; a key found on one line
                        // only still gets an id. Lines without a key keep -1.
                        groupId = byWord.getOrPut(k) { byWord.size }
                    }
                }
            }
            // Every line gets an entry, labels and blank lines included, so the list index equals
            // the line index.
            result.add(LineGroup(i, range, key, groupId))
            lineStart += line.length + 1 // +1 за перевод строки
        }
        return result
    }

    /** Позиция (старт слова относительно строки) и само слово; учитывает (вставки) в конце. */
    private fun findLastWord(line: String): Pair<Int, String>? {
        var end = line.length
        val trimmed = line.trimEnd()
        // A trailing insert is skipped: for "ночь (эй)" the search ends before '(' and finds
        // "ночь". With no '(' the whole line is searched.
        if (trimmed.endsWith(")")) {
            val open = trimmed.lastIndexOf('(')
            if (open >= 0) end = open
        }
        // Trailing punctuation and digits are passed over; with no letter left the line yields
        // null.
        while (end > 0 && !line[end - 1].isLetter()) end--
        if (end == 0) return null
        var start = end
        while (start > 0 && line[start - 1].isLetter()) start--
        return start to line.substring(start, end)
    }

    data class WordGroup(
        val range: IntRange,
        val rhymeKey: String,
        val groupId: Int
    )

    /**
     * Все рифменные слова (цветные буквы в редакторе).
     * Поиск только в лирических строках, слова от 3 букв, для которых движок дал ключ рифмы;
     * группы формируются только там, где ключ повторяется.
     */
    fun analyzeAllWords(text: String, engine: RhymeEngine): List<WordGroup> {
        data class Occurrence(val range: IntRange, val key: String)

        val occurrences = mutableListOf<Occurrence>()
        var lineStart = 0
        for (line in text.split("\n")) {
            if (SongStructure.classifyLine(line) == SongStructure.LineType.LYRIC) {
                var i = 0
                while (i < line.length) {
                    if (line[i].isLetter()) {
                        var end = i
                        while (end < line.length && line[end].isLetter()) end++
                        val word = line.substring(i, end)
                        // Words are maximal letter runs, so a hyphen splits them; text inside
                        // parentheses is scanned too.
                        if (word.length >= 3) {
                            val key = engine.rhymeKey(word)
                            if (key != null) {
                                occurrences.add(Occurrence((lineStart + i) until (lineStart + end), key))
                            }
                        }
                        i = end
                    } else i++
                }
            }
            lineStart += line.length + 1
        }

        // счёт по ключу, нумерация групп — только по повторяющимся ключам
        val counts = occurrences.groupingBy { it.key }.eachCount()
        /**
         * Keys seen once are filtered out before numbering, so ids run without gaps over repeated
         * keys only.
         */
        val byKey = mutableMapOf<String, Int>()
        return occurrences
            .filter { (counts[it.key] ?: 0) >= 2 }
            .map { WordGroup(it.range, it.key, byKey.getOrPut(it.key) { byKey.size }) }
    }
}
