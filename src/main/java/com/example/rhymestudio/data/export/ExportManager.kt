package com.example.rhymestudio.data.export

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.example.rhymestudio.domain.model.Project
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Экспорт текста в TXT и PDF. Файлы пишутся в cacheDir/exports (res/xml/file_paths.xml), а наружу
 * уходит content:// Uri от FileProvider, пригодный для ACTION_SEND.
 */
class ExportManager(private val context: Context) {

    /** Title, a blank line, then the text. */
    suspend fun exportTxt(project: Project): Uri = withContext(Dispatchers.IO) {
        val file = exportFile(project, "txt")
        file.writeText("${project.title}\n\n${project.content}")
        uriFor(file)
    }

    /**
     * A4 pages in the library's LiberationSans, which has Cyrillic; a new page starts when one is
     * full. Characters the font has no glyph for (tabs, emoji) are left out.
     */
    suspend fun exportPdf(project: Project): Uri = withContext(Dispatchers.IO) {
        PDFBoxResourceLoader.init(context)
        val file = exportFile(project, "pdf")
        // The font stream stays open until save, when the subset is embedded.
        context.assets.open(FONT_ASSET).use { fontStream ->
            PDDocument().use { doc ->
                val font = PDType0Font.load(doc, fontStream)
                val box = PDRectangle.A4
                var stream: PDPageContentStream? = null
                var y = 0f
                fun line(text: String, size: Float) {
                    if (stream == null || y - LEADING < MARGIN) {
                        stream?.run { endText(); close() }
                        stream = PDPageContentStream(doc, PDPage(box).also(doc::addPage)).apply {
                            beginText(); setLeading(LEADING); newLineAtOffset(MARGIN, box.height - MARGIN)
                        }
                        y = box.height - MARGIN
                    }
                    val printable = printable(text, font)
                    stream!!.setFont(font, size)
                    if (printable.isNotBlank()) stream!!.showText(printable)
                    stream!!.newLine()
                    y -= LEADING
                }
                line(project.title, 18f)
                line("", 12f)
                project.content.lines().forEach { line(it, 12f) }
                stream?.run { endText(); close() }
                doc.save(file)
            }
        }
        uriFor(file)
    }

    /** Keeps only the characters [font] has a glyph for; showText would throw on the others. */
    private fun printable(text: String, font: PDType0Font): String = buildString {
        text.codePoints().forEach { codePoint ->
            val char = String(Character.toChars(codePoint))
            if (runCatching { font.encode(char) }.isSuccess) append(char)
        }
    }

    private fun exportFile(project: Project, extension: String): File {
        val name = project.title.replace(Regex("[^\\p{L}\\p{N}]+"), "_").trim('_').ifEmpty { "text" }
        return File(context.cacheDir, "exports/$name.$extension").apply { parentFile!!.mkdirs() }
    }

    private fun uriFor(file: File): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

    private companion object {
        /** TrueType font shipped in the pdfbox-android AAR's assets. */
        const val FONT_ASSET = "com/tom_roush/pdfbox/resources/ttf/LiberationSans-Regular.ttf"
        const val MARGIN = 50f
        const val LEADING = 18f
    }
}
