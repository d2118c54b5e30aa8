package com.example.rhymestudio.domain.analysis

/**
 * Разметка структуры песни: секции [Verse 1], [Chorus] — это служебные подсказки
 * исполнителю, а не текст; помета (вдох) — вставка, а не строка куплета.
 *
 * Слова и слоги считаются только в лирических строках, с вырезанными вставками.
 */
object SongStructure {

    enum class LineType { LYRIC, SECTION_LABEL, ANNOTATION }

    /** Строка-метка секции вида `[Verse 1]` */
    private val sectionLabelRegex = Regex("""^\s*\[[^]]*]\s*$""")
    private val fullAnnotationRegex = Regex("""^\s*\([^)]*\)\s*$""")

    fun classifyLine(line: String): LineType = when {
        // An empty line matches neither pattern and counts as LYRIC; callers drop it as blank or
        // because it has no word.
        sectionLabelRegex.matches(line) -> LineType.SECTION_LABEL
        fullAnnotationRegex.matches(line) -> LineType.ANNOTATION
        else -> LineType.LYRIC
    }

    /** Вставки в квадратных и круглых скобках внутри лирической строки. */
    private val bracketsRegex = Regex("""\[[^]]*]""")
    private val parensRegex = Regex("""\([^)]*\)""")

    /**
     * Очистить строку от ремарок внутри и по краям → чистая лексика, иначе (аннотация,
     * секция) — пустая строка. Пробелы на месте вырезанного сохраняются, чтобы слова
     * не слипались.
     */
    fun stripToLyric(line: String): String {
        if (classifyLine(line) != LineType.LYRIC) return ""
        // Cut-outs become a space, so "слово(вдох)дальше" gives "слово дальше" instead of one
        // merged word.
        return line
            .replace(bracketsRegex, " ")
            .replace(parensRegex, " ")
            .trim()
    }

    /** Строки текста, пригодные для подсчётов: без секций/аннотаций, ремарки вырезаны. */
    fun lyricLinesOnly(text: String): List<String> = text
        .split("\n")
        .map(::stripToLyric)
        .filter { it.isNotBlank() }
}
