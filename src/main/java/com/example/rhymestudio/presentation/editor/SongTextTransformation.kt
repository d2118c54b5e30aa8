/*
 * Restyles song text without changing any character: filter copies the raw string into a new
 * AnnotatedString and layers span styles on square-bracket markers, on parenthesised text and,
 * optionally, on rhyme groups from RhymeGrouping. Because the characters stay identical, cursor
 * positions map 1:1.
 */
package com.example.rhymestudio.presentation.editor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.em

import com.example.rhymestudio.domain.analysis.RhymeGrouping
import com.example.rhymestudio.domain.rhyme.RhymeEngine

/**
 * Der Buchstabentext bleibt 1:1 erhalten
 * (OffsetMapping.Identity!) – die Markierungen sind reines Styling:
 *
 *  - [Hook: ...]  → Akzentfarbe, klein, halbfett
 *  - (Klammertext) → Annotationsfarbe + kursiv
 *  - End- oder Innenreime → jede Reimgruppe in einer eigenen Farbe
 */
class SongTextTransformation(
    private val engine: RhymeEngine,
    private val accent: Color,
    private val annotationColor: Color,
    private val groupColors: List<Color>,
    /** true = End-Reime einfärben, false = nur Annotationen */
    private val highlightRhyme: Boolean,
    private val highlightInternal: Boolean = false,
) : VisualTransformation {

    /**
     * Matches from an opening square bracket to the nearest closing one, line breaks included; an
     * unclosed bracket stays unstyled.
     */
    private val bracketsRegex = Regex("""\[[^]]*]""")
    /**
     * Round brackets get the same treatment, so nesting is cut short: in "(a (b) c)" the match is
     * "(a (b)".
     */
    private val parensRegex = Regex("""\([^)]*\)""")

    /**
     * Only text.text is read, so any spans already on the incoming string are dropped and replaced
     * by these styles.
     */
    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        val styled = buildAnnotatedString {
            // Match ranges are inclusive, so each addStyle call gets last + 1 as the exclusive
            // end.
            append(raw)

            // Strukturmarkierungen: [Hook], [Strophe 1]…
            bracketsRegex.findAll(raw).forEach { m ->
                addStyle(
                    SpanStyle(color = accent, fontSize = 0.9.em, fontWeight = FontWeight.SemiBold),
                    m.range.first, m.range.last + 1,
                )
            }

            // Text in runden Klammern
            parensRegex.findAll(raw).forEach { m ->
                addStyle(
                    SpanStyle(color = annotationColor, fontStyle = FontStyle.Italic),
                    m.range.first, m.range.last + 1,
                )
            }

            // Reime einfärben (End- oder Innenreime) – jede Gruppe eine Farbe
            if (groupColors.isNotEmpty()) {
                // When both flags are set, only internal-rhyme coloring runs; with an empty
                // groupColors no rhyme coloring runs at all.
                if (highlightInternal) {
                    // Every word group gets a color, and ids cycle through the palette: with 4
                    // colors, group 5 uses index 1.
                    RhymeGrouping.analyzeAllWords(raw, engine).forEach { wg ->
                        addStyle(
                            SpanStyle(
                                color = groupColors[wg.groupId % groupColors.size],
                                fontWeight = FontWeight.Medium,
                            ),
                            wg.range.first, wg.range.last + 1,
                        )
                    }
                } else if (highlightRhyme) {
                    // Only the last word of each line is colored; lines without a last-word range
                    // or with a negative groupId stay plain.
                    RhymeGrouping.analyze(raw, engine).forEach { lg ->
                        lg.lastWordRange?.let { r ->
                            if (lg.groupId >= 0) {
                                addStyle(
                                    SpanStyle(
                                        color = groupColors[lg.groupId % groupColors.size],
                                        fontWeight = FontWeight.Medium,
                                    ),
                                    r.first, r.last + 1,
                                )
                            }
                        }
                    }
                }
            }
        }
        return TransformedText(styled, OffsetMapping.Identity)
    }
}
