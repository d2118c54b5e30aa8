/*
 * Answers synonym lookups from a word-to-list map that is parsed from a bundled asset on the first
 * request and kept afterwards. Each line is split at its first '|' into a headword and a
 * comma-separated list of synonyms.
 */
package com.example.rhymestudio.data.repository

import android.content.Context
import com.example.rhymestudio.domain.repository.SynonymRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository implementation that caches synonym data.
 *
 * On first access it loads `assets/synonyms_ru.txt` off the main thread;
 * the resulting map is built once and cached.
 */
class SynonymRepositoryImpl(
    private val context: Context
) : SynonymRepository {

    private var cache: Map<String, List<String>>? = null

    override suspend fun getSynonyms(word: String): List<String> {
        // The map is loaded on IO only while cache is null; later calls use the stored map
        // directly.
        val map = cache ?: withContext(Dispatchers.IO) {
            load().also { cache = it }
        }
        // The query is trimmed and lowercased to match how headwords are stored, and an unknown
        // word gives an empty list.
        return map[word.trim().lowercase()] ?: emptyList()
    }

    private fun load(): Map<String, List<String>> {
        val result = HashMap<String, List<String>>()
        context.assets.open("synonyms_ru.txt").bufferedReader().use { reader ->
            reader.lineSequence().forEach { line ->
                val sep = line.indexOf('|')
                // Skips lines with no '|' (index -1) and lines starting with '|' (index 0), since
                // neither has a headword.
                if (sep <= 0) return@forEach
                val word = line.substring(0, sep).trim().lowercase()
                // For "word | a, b,,c" this gives ["a", "b", "c"]: each piece is trimmed and empty
                // pieces are dropped, while the case of synonyms is kept.
                val syns = line.substring(sep + 1)
                    .split(',')
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                // A later line with the same headword replaces the earlier list.
                if (word.isNotEmpty() && syns.isNotEmpty()) result[word] = syns
            }
        }
        return result
    }
}
