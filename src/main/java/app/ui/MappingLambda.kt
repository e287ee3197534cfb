/*
 * Packs many unrelated one-argument functions into one class. Each instance carries a `kind`
 * number, and `invoke` casts its argument to the type that kind expects and returns the mapped
 * value. The companion keeps one shared instance per kind, to pass wherever a `Function1` is
 * wanted. The casts are unchecked, so the wrong argument type throws `ClassCastException`. Most
 * branches are pure conversions; kind 11 draws through a colour matrix built from `DisplayFilter` settings.
 */
package app.ui

import android.graphics.ColorMatrixColorFilter
import com.hierynomus.smbj.share.DiskShare
import java.io.File
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import kotlin.jvm.internal.Lambda

internal class MappingLambda(arity: Int, private val kind: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        return when (kind) {
            0 -> (o as Entry).value
            // Strips surrounding whitespace, then caps the result at 1000 characters. For example,
            // "  abc " becomes "abc", and a shorter string is kept whole.
            1 -> (o as String).trim().take(1000)
            // Only the low 8 bits survive `toByte`, and a negative byte prints as its unsigned
            // value. So 255 gives "ff" and 300 gives "2c".
            2 -> String.format("%02x", (o as Number).toByte())
            3 -> String.format("%02x", (o as Number).toByte())
            // True for every state other than `Running`, so finished, failed and stopped jobs all
            // pass.
            4 -> (o as RecordingJob).state != JobStatus.Running
            5 -> (o as File).isFile
            6 -> (o as File).isFile
            7 -> (o as File).isDirectory
            // Truncates fractional numbers toward zero, so 2.9 gives 2.
            8 -> (o as Number).toLong()
            9 -> {
                val record = o as EventRecord
                // A success prefixes a check mark and a failure a cross.
                val mark = if (record.success) "\u2714 " else "\u2716 "
                // `Locale.UK` fixes the month abbreviation regardless of the device language. The
                // line joins mark, time, two spaces, text and an optional " (outside)".
                val time = SimpleDateFormat("d MMM HH:mm", Locale.UK).format(Date(record.time))
                val place = if (record.outside) " (outside)" else ""
                mark + time + "  " + record.text + place
            }
            10 -> (o as MatchResult).value
            11 -> {
                val scope = o as androidx.compose.ui.graphics.drawscope.ContentDrawScope
                // With the filter off, the content is drawn once with no layer or matrix.
                if (!DisplayFilter.isActive()) {
                    scope.drawContent()
                } else {
                    val fs = floatArrayOf(
                        1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                    )
                    // Saturation matrix
                    val saturation = DisplayFilter.saturation.floatValue
                    // After the fill, only the diagonal is 1: a 4x5 colour matrix stores row r,
                    // column c at r*5+c, so the diagonal sits at 0, 6, 12 and 18.
                    Arrays.fill(fs, 0, 20, 0.0f)
                    fs[0] = 1.0f
                    fs[12] = 1.0f
                    fs[6] = 1.0f
                    fs[18] = 1.0f
                    // At saturation 1, `inverse` is 0 and the matrix stays identity. At saturation
                    // 0, every colour row becomes (0.213, 0.715, 0.072), so red, green and blue
                    // all get the same mix and the result is gray.
                    val inverse = 1 - saturation
                    val red = 0.213f * inverse
                    val green = 0.715f * inverse
                    val blue = inverse * 0.072f
                    fs[0] = red + saturation
                    fs[1] = green
                    fs[2] = blue
                    fs[5] = red
                    fs[6] = green + saturation
                    fs[7] = blue
                    fs[10] = red
                    fs[11] = green
                    fs[12] = blue + saturation
                    // Contrast, brightness and warmth matrix
                    val contrast = DisplayFilter.contrast.floatValue
                    val brightness = DisplayFilter.brightness.floatValue
                    // The offset keeps mid-level 127.5 fixed when brightness is 1. For contrast
                    // 1.2 it is -25.5, and 127.5 × 1.2 − 25.5 = 127.5.
                    val offset = (1.0f - contrast) * 0.5f * 255.0f
                    // Warmth tilts red up and blue down by equal parts. A setting of 1 gives red
                    // ×1.06 and blue ×0.94, on top of `scale`.
                    val warmth = DisplayFilter.warmth.floatValue * 0.06f
                    val scale = contrast * brightness
                    val fs1 = floatArrayOf(
                        (warmth + 1.0f) * scale, 0.0f, 0.0f, 0.0f, offset,
                        0.0f, scale, 0.0f, 0.0f, offset,
                        0.0f, 0.0f, (1.0f - warmth) * scale, 0.0f, offset,
                        0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                    )
                    // Product of the two matrices
                    val m00 = fs[0] * fs1[0] + fs[1] * fs1[5] + fs[2] * fs1[10] + fs[3] * fs1[15]
                    val m01 = fs[0] * fs1[1] + fs[1] * fs1[6] + fs[2] * fs1[11] + fs[3] * fs1[16]
                    val m02 = fs[0] * fs1[2] + fs[1] * fs1[7] + fs[2] * fs1[12] + fs[3] * fs1[17]
                    val m03 = fs[0] * fs1[3] + fs[1] * fs1[8] + fs[2] * fs1[13] + fs[3] * fs1[18]
                    // The offset column is row 0 of `fs` times column 4 of `fs1`, plus `fs[4]`,
                    // because a 4x5 matrix has an implied last row of 0 0 0 0 1. This means
                    // `fs1`'s contrast, brightness and warmth act before `fs`'s saturation.
                    val m04 = fs[0] * fs1[4] + fs[1] * fs1[9] + fs[2] * fs1[14] + fs[3] * fs1[19] + fs[4]
                    val m10 = fs[5] * fs1[0] + fs[6] * fs1[5] + fs[7] * fs1[10] + fs[8] * fs1[15]
                    val m11 = fs[5] * fs1[1] + fs[6] * fs1[6] + fs[7] * fs1[11] + fs[8] * fs1[16]
                    val m12 = fs[5] * fs1[2] + fs[6] * fs1[7] + fs[7] * fs1[12] + fs[8] * fs1[17]
                    val m13 = fs[5] * fs1[3] + fs[6] * fs1[8] + fs[7] * fs1[13] + fs[8] * fs1[18]
                    val m14 = fs[5] * fs1[4] + fs[6] * fs1[9] + fs[7] * fs1[14] + fs[8] * fs1[19] + fs[9]
                    val m20 = fs[10] * fs1[0] + fs[11] * fs1[5] + fs[12] * fs1[10] + fs[13] * fs1[15]
                    val m21 = fs[10] * fs1[1] + fs[11] * fs1[6] + fs[12] * fs1[11] + fs[13] * fs1[16]
                    val m22 = fs[10] * fs1[2] + fs[11] * fs1[7] + fs[12] * fs1[12] + fs[13] * fs1[17]
                    val m23 = fs[10] * fs1[3] + fs[11] * fs1[8] + fs[12] * fs1[13] + fs[13] * fs1[18]
                    val m24 = fs[10] * fs1[4] + fs[11] * fs1[9] + fs[12] * fs1[14] + fs[13] * fs1[19] + fs[14]
                    val m30 = fs[15] * fs1[0] + fs[16] * fs1[5] + fs[17] * fs1[10] + fs[18] * fs1[15]
                    val m31 = fs[15] * fs1[1] + fs[16] * fs1[6] + fs[17] * fs1[11] + fs[18] * fs1[16]
                    val m32 = fs[15] * fs1[2] + fs[16] * fs1[7] + fs[17] * fs1[12] + fs[18] * fs1[17]
                    val m33 = fs[15] * fs1[3] + fs[16] * fs1[8] + fs[17] * fs1[13] + fs[18] * fs1[18]
                    val m34 = fs[15] * fs1[4] + fs[16] * fs1[9] + fs[17] * fs1[14] + fs[18] * fs1[19] + fs[19]
                    // Results go back into `fs` only after all twenty are computed, since each
                    // product still reads the original entries.
                    fs[0] = m00
                    fs[1] = m01
                    fs[2] = m02
                    fs[3] = m03
                    fs[4] = m04
                    fs[5] = m10
                    fs[6] = m11
                    fs[7] = m12
                    fs[8] = m13
                    fs[9] = m14
                    fs[10] = m20
                    fs[11] = m21
                    fs[12] = m22
                    fs[13] = m23
                    fs[14] = m24
                    fs[15] = m30
                    fs[16] = m31
                    fs[17] = m32
                    fs[18] = m33
                    fs[19] = m34
                    val paint = androidx.compose.ui.graphics.Paint()
                    val filter = androidx.compose.ui.graphics.ColorMatrixColorFilter(androidx.compose.ui.graphics.ColorMatrix(fs))
                    paint.colorFilter = filter
                    // Draws the content into a layer that carries the filter
                    val drawScope = scope
                    val canvas = drawScope.drawContext.canvas
                    val width = drawScope.size.width
                    val height = drawScope.size.height
                    canvas.saveLayer(androidx.compose.ui.geometry.Rect(0.0f, 0.0f, width, height), paint)
                    // The content must be drawn between `canvas.saveLayer` and `canvas.restore`, so that it
                    // lands in the layer that holds the filtered paint.
                    scope.drawContent()
                    canvas.restore()
                }
                Unit
            }
            // Reads the free space available to this caller on the SMB share.
            12 -> (o as DiskShare).shareInformation.callerFreeSpace
            13 -> !(o as Item).hidden
            // Kotlin's `lowercase()` uses the invariant locale, so sort keys do not change with
            // the device language.
            14 -> (o as Item).label.lowercase()
            15 -> TextFormat.render(o as String, "", "")
            // Yields null for a throwable that has no cause.
            16 -> (o as Throwable).cause
            17 -> {
                (o as androidx.compose.ui.graphics.GraphicsLayerScope).rotationY = 180.0f
                Unit
            }
            18 -> (o as Number).toLong()
            19 -> (o as KeyedItem).key
            20 -> String.format("%02x", (o as Number).toByte())
            22 -> String.format("%02x", (o as Number).toByte())
            23 -> {
                // Pictures in the archive, from 1 byte up to 30 MB
                val entry = (o as ZipEntry)
                // `ZipEntry.size` is -1 when unknown, so entries of unknown size fail the range
                // test, as do empty ones. The "pictures/" prefix match is case-sensitive.
                !entry.isDirectory && entry.name.startsWith("pictures/") && entry.size in 1L..30000000L
            }
            24 -> !(o as Listing).flags.hidden
            25 -> (o as Listing).title.lowercase()
            26 -> (o as String).trim().take(1000)
            27 -> String.format("%02x", (o as Number).toByte())
            28 -> (o as String).trim().take(1000)
            else -> {
                // Returns `Unit` for any `String`; any other argument fails the cast.
                o as String
                Unit
            }
        }
    }

    /**
     * Each constant fixes one `kind` at arity 1. The number must match the corresponding branch in
     * `invoke`, since that number alone selects the behaviour.
     */
    companion object {
        @JvmField val ENTRY_VALUE = MappingLambda(1, 0)
        @JvmField val TRIM_TEXT = MappingLambda(1, 1)
        @JvmField val HEX_BYTE = MappingLambda(1, 2)
        @JvmField val BYTE_HEX = MappingLambda(1, 3)
        @JvmField val JOB_NOT_RUNNING = MappingLambda(1, 4)
        @JvmField val IS_FILE = MappingLambda(1, 5)
        @JvmField val IS_PLAIN_FILE = MappingLambda(1, 6)
        @JvmField val IS_DIRECTORY = MappingLambda(1, 7)
        @JvmField val TO_LONG = MappingLambda(1, 8)
        @JvmField val EVENT_LINE = MappingLambda(1, 9)
        @JvmField val RESULT_VALUE = MappingLambda(1, 10)
        @JvmField val COLOR_FILTER_DRAW = MappingLambda(1, 11)
        @JvmField val FREE_SPACE = MappingLambda(1, 12)
        @JvmField val NOT_HIDDEN = MappingLambda(1, 13)
        @JvmField val ITEM_SORT_KEY = MappingLambda(1, 14)
        @JvmField val TEXT_RENDER = MappingLambda(1, 15)
        @JvmField val CAUSE = MappingLambda(1, 16)
        @JvmField val ROTATE_180 = MappingLambda(1, 17)
        @JvmField val AS_LONG = MappingLambda(1, 18)
        @JvmField val KEY_OF = MappingLambda(1, 19)
        @JvmField val HEX_PAIR = MappingLambda(1, 20)
        @JvmField val HEX_DIGITS = MappingLambda(1, 22)
        @JvmField val PICTURE_ENTRY = MappingLambda(1, 23)
        @JvmField val LISTING_VISIBLE = MappingLambda(1, 24)
        @JvmField val LISTING_SORT_KEY = MappingLambda(1, 25)
        @JvmField val TRIM_NAME = MappingLambda(1, 26)
        @JvmField val HEX_OCTET = MappingLambda(1, 27)
        @JvmField val TRIM_VALUE = MappingLambda(1, 28)
        @JvmField val IGNORE_STRING = MappingLambda(1, 29)
    }
}
