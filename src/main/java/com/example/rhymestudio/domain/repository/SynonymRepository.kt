/*
 * Declares a suspend lookup that returns the synonyms of one word as a list.
 */
package com.example.rhymestudio.domain.repository

interface SynonymRepository {
    suspend fun getSynonyms(word: String): List<String>
}
