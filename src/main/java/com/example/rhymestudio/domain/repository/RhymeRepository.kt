package com.example.rhymestudio.domain.repository

import com.example.rhymestudio.domain.rhyme.RhymeIndex

/** Fonte de dados de rimas. */
interface RhymeRepository {
    /** Índice de rimas. */
    suspend fun getIndex(): RhymeIndex

    /** Palavras do dicionário. */
    suspend fun getDictionary(): List<String>
}
