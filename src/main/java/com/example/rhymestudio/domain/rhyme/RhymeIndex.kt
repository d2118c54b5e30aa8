package com.example.rhymestudio.domain.rhyme

/**
 * Pre-indexed lookup for [RhymeEngine]. Buckets [dictionary] entries by
 * rhyme key once so rhyme lookup is a hash hit, followed by a sort for
 * ranking within the bucket.
 */
class RhymeIndex(
    private val engine: RhymeEngine,
    dictionary: List<String>,
) {
    /**
     * Every entry is keyed once here; lookups then do no per-word phonetic work.
     */
    private val buckets: Map<String, List<String>> = buildBuckets(dictionary)

    private fun buildBuckets(dictionary: List<String>): Map<String, List<String>> {
        val map = HashMap<String, MutableList<String>>(dictionary.size)
        for (raw in dictionary) {
            // Buckets keep the trimmed word with its original case, and results return that form.
            val word = raw.trim()
            if (word.isEmpty()) continue
            val key = engine.rhymeKey(word) ?: continue
            // Duplicates are kept here and removed at query time.
            map.getOrPut(key) { ArrayList() }.add(word)
        }
        return map
    }

    fun findRhymes(word: String, limit: Int = 50): List<RhymeMatch> {
        val key = engine.rhymeKey(word) ?: return emptyList()
        val bucket = buckets[key] ?: return emptyList()
        val lower = word.trim().lowercase()
        return bucket.asSequence()
            .filter { it.lowercase() != lower }
            .distinct()
            .map { RhymeMatch(word = it, score = scoreFor(lower, it), language = languageOf(key)) }
            .sortedByDescending { it.score }
            .take(limit)
            .toList()
    }

    fun bucketSize(key: String): Int = buckets[key]?.size ?: 0

    /**
     * Cheap secondary score inside a bucket: longer common suffix = stronger
     * rhyme. The bucket already groups words by rhyme key, so scores only
     * need to sort words with the same tail against each other.
     */
    private fun scoreFor(a: String, b: String): Float {
        val ta = a.lowercase().takeLast(6)
        val tb = b.lowercase().takeLast(6)
        var common = 0
        var i = ta.length - 1
        var j = tb.length - 1
        while (i >= 0 && j >= 0 && ta[i] == tb[j]) { common++; i--; j-- }
        // Each part holds at most 6 characters, so scores span 0.7 (no common suffix) to 1.0 (all
        // six match).
        return (0.7f + common * 0.05f).coerceAtMost(1f)
    }

    /**
     * The language is recovered from the key prefix that rhymeKey added.
     */
    private fun languageOf(key: String): WordLanguage = when {
        key.startsWith("ru:") -> WordLanguage.RUSSIAN
        key.startsWith("en:") -> WordLanguage.ENGLISH
        else -> WordLanguage.UNKNOWN
    }
}
