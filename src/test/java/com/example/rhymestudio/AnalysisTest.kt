/*
 * Checks the pure text logic on the JVM, without Android: rhyme keys, the ranked rhyme index,
 * rhyme grouping of lines and words, line classification and text statistics. One RhymeEngine is
 * shared by every test here and passed into the index and grouping calls, so all of them build
 * keys the same way.
 */
package com.example.rhymestudio

import com.example.rhymestudio.domain.analysis.RhymeGrouping
import com.example.rhymestudio.domain.analysis.SongStructure
import com.example.rhymestudio.domain.analysis.SongStructure.LineType
import com.example.rhymestudio.domain.analysis.SyllableCounter
import com.example.rhymestudio.domain.analysis.TextAnalyzer
import com.example.rhymestudio.domain.analysis.TextStats
import com.example.rhymestudio.domain.rhyme.RhymeEngine
import com.example.rhymestudio.domain.rhyme.RhymeIndex
import com.example.rhymestudio.domain.rhyme.WordLanguage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Rules under the rhyme search, the editor's colours and its statistics. */
class AnalysisTest {
    private val engine = RhymeEngine()

    /**
     * Two words count as rhyming when their keys are equal. Two null keys are also equal, so input
     * that should have no key is checked with assertNull instead.
     */
    private fun assertRhyme(a: String, b: String) = assertEquals(engine.rhymeKey(a), engine.rhymeKey(b))

    @Test
    fun russianKeysFollowStressAndDevoicing() {
        assertEquals("ru:от", engine.rhymeKey("полёт"))   // ё takes the stress
        assertRhyme("полёт", "вход")                       // final д is devoiced to т
        assertRhyme("снег", "век")
        assertRhyme("мама", "рама")                        // vowel ending: tail starts one letter back
        assertNotEquals(engine.rhymeKey("мама"), engine.rhymeKey("мать"))
        assertNull(engine.rhymeKey("123 -"))
    }

    @Test
    fun englishKeysDropSilentEAndRewriteDigraphs() {
        assertEquals("en:im", engine.rhymeKey("time"))
        assertRhyme("time", "rhyme")
        assertRhyme("night", "light")
        assertRhyme("phone", "stone")
        assertRhyme("nation", "station")
        // Keys carry a language prefix such as ru: or en:, so an English word and a Russian word
        // with a similar ending do not share a key.
        assertNotEquals(engine.rhymeKey("on"), engine.rhymeKey("он"))
    }

    @Test
    fun indexRanksLongerCommonEndingsFirstAndLeavesTheWordOut() {
        // The input holds the query word in two letter cases, прочь twice and one English word.
        // Only distinct Russian rhymes other than the query itself come back.
        val index = RhymeIndex(engine, listOf("ночь", "Ночь", "дочь", "полночь", "прочь", "прочь", "night"))
        val found = index.findRhymes("ночь")
        // полночь has the whole query as its ending, so it shares the longest ending and ranks
        // first with score 0.9, ahead of the words that share only очь.
        assertEquals(listOf("полночь", "дочь", "прочь"), found.map { it.word })
        assertEquals(0.9f, found.first().score, 0.001f)
        assertEquals(WordLanguage.RUSSIAN, found.first().language)
        assertEquals(1, index.findRhymes("ночь", limit = 1).size)
    }

    @Test
    fun groupingSkipsLabelsAndAnnotationsAndNumbersGroups() {
        val text = "[Verse ночь]\nночь темна\n(вдох)\nуходит прочь (эй)\nсвет"
        val lines = RhymeGrouping.analyze(text, engine)
        // The label line and the annotation-only line get -1. The other lines are numbered 0, 1
        // and 2 in order of appearance, each in a group of its own, because темна, прочь and свет
        // rhyme with nothing here.
        assertEquals(listOf(-1, 0, -1, 1, 2), lines.map { it.groupId })
        assertEquals(text.indexOf("прочь") until text.indexOf("прочь") + 5, lines[3].lastWordRange)
        val words = RhymeGrouping.analyzeAllWords(text, engine)
        // Only words that have a rhyme partner are kept, and the ночь inside the section label is
        // ignored.
        assertEquals(listOf("ночь", "прочь"), words.map { text.substring(it.range) })
        assertEquals(listOf(0, 0), words.map { it.groupId })
    }

    @Test
    fun songStructureClassifiesAndStripsLines() {
        assertEquals(LineType.SECTION_LABEL, SongStructure.classifyLine(" [Chorus] "))
        assertEquals(LineType.ANNOTATION, SongStructure.classifyLine("(вдох)"))
        assertEquals(LineType.LYRIC, SongStructure.classifyLine("слово (вдох)"))
        assertEquals("слово дальше", SongStructure.stripToLyric("слово(вдох)дальше"))
        assertEquals(listOf("раз", "два"), SongStructure.lyricLinesOnly("[Intro]\nраз\n\n(эй)\nдва [x2]"))
    }

    @Test
    fun statsCountLyricLinesAndRussianVowels() {
        val text = "[Chorus]\nНочь темна (эй)\n\nЁлка"
        // Expected: three words (Ночь, темна, Ёлка), two lyric lines and (1 + 2 + 2) / 2 = 2.5
        // syllables per line. The label, the blank line and (эй) are skipped.
        assertEquals(TextStats(text.length, 3, 2, 2.5f), TextAnalyzer.analyze(text))
        assertEquals(TextStats(), TextAnalyzer.analyze(""))
        assertEquals(2, SyllableCounter.countInWord("ЁЛКА"))
        assertEquals(0, SyllableCounter.countInWord("night"))
    }
}
