package com.example.rhymestudio.domain.rhyme

/**
 * On-device rhyme engine. Approximates phonetic rhyme by:
 * 1) Detecting language (Russian vs English).
 * 2) Extracting the stressed/tail vowel sequence.
 * 3) Simple phonetic substitutions (e.g. "ого" -> "ово", "ё" -> "о").
 * 4) Scoring candidates by edit-distance similarity of their tails.
 *
 * This is heuristic.
 */
class RhymeEngine {

    fun findRhymes(
        word: String,
        dictionary: List<String>,
        minScore: Float = 0.55f,
    ): List<RhymeMatch> {
        val target = word.normalize()
        val lang = detectLanguage(target)
        // A blank word also detects as UNKNOWN, so either check alone returns an empty list for
        // empty or non-letter input.
        if (target.isBlank() || lang == WordLanguage.UNKNOWN) return emptyList()

        val targetTail = phoneticTail(target, lang)
        return dictionary.asSequence()
            .map { it.normalize() }
            .filter { it.isNotBlank() && it != target }
            .filter { detectLanguage(it) == lang }
            .distinct()
            .map { candidate ->
                val score = similarity(targetTail, phoneticTail(candidate, lang))
                RhymeMatch(word = candidate, score = score, language = lang)
            }
            .filter { it.score >= minScore }
            .sortedByDescending { it.score }
            .toList()
    }

    private fun String.normalize(): String =
        lowercase().filter { it.isLetter() }

    private fun detectLanguage(word: String): WordLanguage = when {
        // Cyrillic is checked first, and 'ё' lies outside the 'а'..'я' code range, so it needs its
        // own test.
        word.any { it in 'а'..'я' || it == 'ё' } -> WordLanguage.RUSSIAN
        word.any { it in 'a'..'z' } -> WordLanguage.ENGLISH
        else -> WordLanguage.UNKNOWN
    }

    /**
     * Returns the phonetic "tail" used for rhyme matching.
     * For Russian: from the stressed vowel to the end, with substitutions.
     * For English: from the start of the last vowel cluster to the end.
     */
    private fun phoneticTail(word: String, lang: WordLanguage): String = when (lang) {
        WordLanguage.RUSSIAN -> russianPhoneticTail(word)
        WordLanguage.ENGLISH -> englishPhoneticTail(word)
        WordLanguage.UNKNOWN -> word
    }

    /**
     * A canonical key used for bucketing rhyme candidates. Two words that
     * produce the same key are presumed to rhyme.
     */
    fun rhymeKey(word: String): String? {
        val normalized = word.normalize()
        if (normalized.isBlank()) return null
        val lang = detectLanguage(normalized)
        if (lang == WordLanguage.UNKNOWN) return null
        val tail = phoneticTail(normalized, lang)
        if (tail.isBlank()) return null
        // The language prefix keeps Russian and English tails with equal spelling in separate
        // buckets.
        return when (lang) {
            WordLanguage.RUSSIAN -> "ru:$tail"
            WordLanguage.ENGLISH -> "en:$tail"
            WordLanguage.UNKNOWN -> "?:$tail"
        }
    }

    /**
     * Zero-based character index in [word] (as typed, including hyphens and
     * apostrophes) where the rhyming tail starts — from the stressed vowel
     * through the end. Returns -1 if rhyme analysis is not applicable.
     */
    fun rhymingTailStartIndex(word: String): Int {
        val normalized = word.normalize()
        if (normalized.isBlank()) return -1
        if (detectLanguage(normalized) != WordLanguage.RUSSIAN) return -1
        val inNorm = russianStressedVowelIndex(normalized)
        // Normalization drops hyphens and apostrophes, so the index is remapped, e.g. "по-моему":
        // normalized 5 becomes typed 6.
        return mapNormalizedIndexToOriginal(word, inNorm)
    }

    private fun mapNormalizedIndexToOriginal(original: String, normalizedIndex: Int): Int {
        var letterCount = 0
        for (i in original.indices) {
            if (original[i].isLetter()) {
                if (letterCount == normalizedIndex) return i
                letterCount++
            }
        }
        return -1
    }

    /**
     * Heuristic stressed-vowel index: ё if present, otherwise the last vowel,
     * or the position before it when the word ends in a vowel.
     */
    private fun russianStressedVowelIndex(word: String): Int {
        val iYo = word.indexOf('ё')
        if (iYo != -1) return iYo
        val vowelIndices = word.indices.filter { word[it] in ruVowels }
        // A word with no vowels uses the whole word as its tail.
        if (vowelIndices.isEmpty()) return 0
        val last = vowelIndices.last()
        val endsInVowel = last == word.length - 1
        // Steps back one character even if it is a consonant, e.g. "мама" gives 2 and tail "ма"; a
        // one-letter word stays at 0.
        return if (endsInVowel && last - 1 >= 0) last - 1 else last
    }

    // --- Russian ---
    private fun russianPhoneticTail(word: String): String {
        val start = russianStressedVowelIndex(word)
        // Substitutions run on the tail only, so a pattern before the stress index never matches.
        return applyRussianPhoneticRules(word.substring(start))
    }

    private val ruVowels = "аеёиоуыэюя"

    private fun applyRussianPhoneticRules(tail: String): String {
        var t = tail
        // Common assonances: ого -> ово, его -> ево, ться/тся -> ца (pronounced)
        t = t.replace("ого", "ово")
        t = t.replace("его", "ево")
        t = t.replace("ться", "ца")
        t = t.replace("тся", "ца")
        // ё -> о (stressed ё sounds like o)
        t = t.replace('ё', 'о')
        // final consonant devoicing (simplified): д -> т, б -> п etc. at word-final.
        if (t.isNotEmpty()) {
            val last = t.last()
            val devoiced = when (last) {
                'б' -> 'п'; 'в' -> 'ф'; 'г' -> 'к'; 'д' -> 'т'
                'ж' -> 'ш'; 'з' -> 'с'; else -> last
            }
            // Only the last character is devoiced, e.g. tail "уб" becomes "уп" and matches "суп".
            t = t.dropLast(1) + devoiced
        }
        return t
    }

    // --- English ---
    private val enVowels = "aeiouy"

    private fun englishPhoneticTail(word: String): String {
        // Rules apply to the whole word before the cluster search, e.g. "nation" becomes "nashn",
        // tail "ashn".
        var t = applyEnglishPhoneticRules(word)
        // slide back to start of the last vowel cluster
        var lastVowelGroupStart = -1
        var i = 0
        while (i < t.length) {
            if (t[i] in enVowels) {
                lastVowelGroupStart = i
                while (i < t.length && t[i] in enVowels) i++
            } else i++
        }
        // With no vowel the whole rewritten word is the tail.
        if (lastVowelGroupStart >= 0) t = t.substring(lastVowelGroupStart)
        return t
    }

    private fun applyEnglishPhoneticRules(word: String): String {
        var t = word
        // silent 'e' at end (but not "-le")
        if (t.length > 2 && t.endsWith("e") && !t.endsWith("le") && t[t.length - 2] !in enVowels) {
            t = t.dropLast(1)
        }
        // common digraphs
        t = t.replace("tion", "shn")
        t = t.replace("ph", "f")
        t = t.replace("gh", "")
        t = t.replace("ck", "k")
        // 'y' as a vowel
        t = t.replace('y', 'i')
        // remove leading silent letters
        if (t.startsWith("wr")) t = t.removePrefix("w")
        if (t.startsWith("kn")) t = t.removePrefix("k")
        // collapse repeated letters
        val sb = StringBuilder()
        // Collapses runs such as "ee" or "ll", so doubled letters do not add edit distance.
        for (c in t) if (sb.isEmpty() || sb.last() != c) sb.append(c)
        return sb.toString()
    }

    /**
     * Normalized Levenshtein similarity: 1 - distance / max length.
     * Returns 1.0 for identical tails.
     */
    private fun similarity(a: String, b: String): Float {
        // Avoids 0/0; otherwise maxLen is positive and the result lies in 0..1.
        if (a.isEmpty() && b.isEmpty()) return 1f
        val d = levenshtein(a, b)
        val maxLen = maxOf(a.length, b.length)
        return 1f - d.toFloat() / maxLen
    }

    private fun levenshtein(a: String, b: String): Int {
        val dp = Array(a.length + 1) { IntArray(b.length + 1) }
        for (i in 0..a.length) dp[i][0] = i
        for (j in 0..b.length) dp[0][j] = j
        for (i in 1..a.length) {
            for (j in 1..b.length) {
                dp[i][j] = if (a[i - 1] == b[j - 1]) dp[i - 1][j - 1]
                else 1 + minOf(dp[i - 1][j], dp[i][j - 1], dp[i - 1][j - 1])
            }
        }
        return dp[a.length][b.length]
    }
}
