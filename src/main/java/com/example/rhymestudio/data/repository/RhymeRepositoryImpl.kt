/*
 * Loads the rhyme word list from a bundled asset once and builds a rhyme index from it on demand,
 * keeping both in memory for the life of the repository. Because getIndex calls getDictionary, the
 * first index request also triggers the file read if it has not happened yet.
 */
package com.example.rhymestudio.data.repository

import android.content.Context
import com.example.rhymestudio.domain.repository.RhymeRepository
import com.example.rhymestudio.domain.rhyme.RhymeEngine
import com.example.rhymestudio.domain.rhyme.RhymeIndex
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository implementation that caches rhyme data.
 *
 * On first access it loads the dictionary from `assets/rhymes_dictionary.txt`
 * and builds the [RhymeIndex]; subsequent calls return the cached instance.
 */
class RhymeRepositoryImpl(
    private val context: Context,
    private val engine: RhymeEngine
) : RhymeRepository {

    /**
     * Stays null until the first successful read, then holds the trimmed, non-blank lines of the
     * asset.
     */
    private var cachedDictionary: List<String>? = null

    private var cachedIndex: RhymeIndex? = null

    override suspend fun getDictionary(): List<String> {
        cachedDictionary?.let { return it }
        // The asset read runs on the IO dispatcher so the caller's thread is not blocked; if open
        // throws, the cache stays null and a later call tries again.
        return withContext(Dispatchers.IO) {
            val words = context.assets.open("rhymes_dictionary.txt")
                .bufferedReader()
                .useLines { lines ->
                    lines.map(String::trim).filter(String::isNotEmpty).toList()
                }
            cachedDictionary = words
            words
        }
    }

    override suspend fun getIndex(): RhymeIndex {
        cachedIndex?.let { return it }
        // Building the index is CPU work, so it runs on Default; the nested getDictionary call
        // switches to IO for the read and then returns here.
        return withContext(Dispatchers.Default) {
            val dict = getDictionary()
            RhymeIndex(engine, dict).also { cachedIndex = it }
        }
    }
}
