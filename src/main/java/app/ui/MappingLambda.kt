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
                Styles.dimLevel(o as androidx.compose.ui.graphics.drawscope.ContentDrawScope)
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
