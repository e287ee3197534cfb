/*
 * Provides one class whose instances each act as a different single-argument mapping, chosen by
 * the kind number given at construction and dispatched in invoke. The companion creates one shared
 * instance per kind, and callers use these fields wherever a plain function is expected. The
 * mappings lowercase names, read flags and indexed values, build IPTV records from JSON objects,
 * format bytes as hex, draw a cached preview background, download a URL and parse resolution
 * attributes. Each branch casts its argument to one expected type, so passing any other type
 * throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.Color
import kotlin.Pair
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject
import java.io.IOException
import kotlin.jvm.internal.Lambda

/**
 * kind is fixed at construction and never changes, so each instance always runs the same branch.
 */
class MappingFunctions(arity: Int, val kind: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {
    companion object {
        val lowerCaseName = MappingFunctions(1, 0)
        val isNotFlagged = MappingFunctions(1, 1)
        val flagValue = MappingFunctions(1, 2)
        @Suppress("UNCHECKED_CAST")
        @JvmField val textLength: (IptvHit) -> Int = MappingFunctions(1, 3) as (IptvHit) -> Int
        val parseChannelRef = MappingFunctions(1, 4)
        val parseChannel = MappingFunctions(1, 5)
        val parseProgram = MappingFunctions(1, 6)
        val parseVideo = MappingFunctions(1, 7)
        val toHexByte = MappingFunctions(1, 8)
        val drawPreviewBackground = MappingFunctions(1, 9)
        val formatEntryCount = MappingFunctions(1, 10)
        val joinWithSpaces = MappingFunctions(1, 11)
        val toHexByteAlt = MappingFunctions(1, 12)
        val isZeroFlag = MappingFunctions(1, 13)
        val itemIndex = MappingFunctions(1, 14)
        val itemValue = MappingFunctions(1, 15)
        val equalsOther = MappingFunctions(1, 16)
        val lowerCaseText = MappingFunctions(1, 17)
        val isTypeTwo = MappingFunctions(1, 18)
        val headlineValue = MappingFunctions(1, 19)
        val downloadBytes = MappingFunctions(1, 20)
        val parseResolution = MappingFunctions(1, 21)
        val toHexByteZ = MappingFunctions(1, 22)
        val toHexByteB = MappingFunctions(1, 23)
        val toHexByteC = MappingFunctions(1, 24)
        val toHexByteD = MappingFunctions(1, 25)
        val disposableCounter = MappingFunctions(1, 26)
        val replaceSaint = MappingFunctions(1, 27)
        val deviceName = MappingFunctions(1, 28)
        val secondText = MappingFunctions(1, 29)
    }

    // Each instance is one of the functions below, chosen by kind
    override fun invoke(p1: Any?): Any? {
        // Kinds 0 through 28 have their own branches; any other kind, including 29 used by
        // secondText, falls to the Pair branch.
        when (kind) {
            0 -> {
                val raw = p1 as HaEntity
                return raw.name.lowercase()
            }
            1 -> {
                val item = p1 as FlaggedItem
                return !item.flagged
            }
            2 -> {
                val item = p1 as FlaggedItem
                return item.value
            }
            3 -> {
                val e1 = p1 as IptvHit
                val text = e1.name
                return text.length
            }
            4 -> {
                val obj = p1 as JSONObject
                // getString throws JSONException when id or name is missing, so an incomplete
                // object throws instead of yielding a category.
                val id = obj.getString("id")
                val name = obj.getString("name")
                return IptvCategory(id, name)
            }
            5 -> {
                val obj = p1 as JSONObject
                val id = obj.getString("id")
                // optInt and optString fall back to defaults when number or logo is absent, while
                // id and name stay required.
                val number = obj.optInt("number")
                val name = obj.getString("name")
                val logo = obj.optString("logo")
                return IptvChannel(id, number, name, logo)
            }
            6 -> {
                val obj = p1 as JSONObject
                val title = obj.optString("t")
                // Start and end are required longs, while title and description are optional.
                val start = obj.getLong("s")
                val end = obj.getLong("e")
                val description = obj.optString("d")
                return IptvProgramme(title, start, end, description)
            }
            7 -> {
                val obj = p1 as JSONObject
                val id = obj.getString("id")
                val title = obj.getString("name")
                // A missing ext yields the default mp4 extension.
                val extension = obj.optString("ext", "mp4")
                val screenshot = obj.optString("p")
                return IptvItem(id, title, extension, screenshot)
            }
            8 -> {
                // toByte keeps only the low 8 bits, and the formatter prints a negative byte as
                // its unsigned value, so 255 gives ff, 300 gives 2c and 10 gives 0a.
                return String.format("%02x", (p1 as Number).toByte())
            }
            9 -> {
                val scope = p1 as CacheDrawScope
                val previewStyle = PreviewDefaults.style
                // The background is rendered once into a fixed 480 by 270 bitmap at density 1 when
                // the draw cache is built, not on every frame.
                val image = ImageBitmap(480, 270)
                val drawScope = CanvasDrawScope()
                val density = Density(1f)
                val direction = LayoutDirection.Ltr
                val canvas = Canvas(image)
                val width = 480f
                val height = 270f
                val size = Size(width, height)
                // Draw into the bitmap's canvas, then put the previous draw parameters back
                val params = drawScope.drawParams
                val oldDensity = params.density
                val oldDirection = params.layoutDirection
                val oldCanvas = params.canvas
                val oldSize = params.size
                params.density = density
                params.layoutDirection = direction
                params.canvas = canvas
                params.size = size
                canvas.save()
                drawScope.drawRect(AppTheme.colors().background)
                val primary = AppTheme.colors().primary
                val primaryColor = primary
                val transparent = Color.Transparent
                drawScope.drawRect(
                    Brush.radialGradient(
                        listOf(primaryColor, transparent),
                        Offset(0.8f * width, 0f),
                        0.6f * width
                    )
                )
                val secondary = AppTheme.colors().secondary
                drawScope.drawRect(
                    Brush.radialGradient(
                        listOf(secondary, transparent),
                        Offset(0.1f * width, height),
                        width * 0.5f
                    )
                )
                canvas.restore()
                // Putting back the saved density, direction, canvas and size leaves drawScope no
                // longer pointing at the bitmap canvas.
                params.density = oldDensity
                params.layoutDirection = oldDirection
                params.canvas = oldCanvas
                params.size = oldSize
                // drawImage places the bitmap at the origin at its own 480 by 270 size, not scaled
                // to the scope, and onDrawBehind draws it beneath the content on each frame.
                val onDraw: DrawScope.() -> Unit = { drawImage(image) }
                return scope.onDrawBehind(onDraw)
            }
            10 -> {
                val entry = p1 as Map.Entry<*, *>
                val letter = entry.key
                val count = (entry.value as GroupValues).count
                val capacity = (entry.value as GroupValues).capacity
                // For key A with count 3 and capacity 10, the result is A 3/10.
                return "$letter ${count}/${capacity}"
            }
            11 -> {
                val list = p1 as List<*>
                return list.joinToString(" ")
            }
            12 -> {
                return String.format("%02x", (p1 as Number).toByte())
            }
            13 -> {
                val b = p1 as IndexedValue<*>
                // This is true only for the element at index 0, so over withIndex it marks the
                // first item.
                return b.index == 0
            }
            14 -> {
                val b = p1 as IndexedValue<*>
                return b.index
            }
            15 -> {
                val b = p1 as IndexedValue<*>
                return b.value
            }
            16 -> {
                val s = p1 as String
                // The comparison is exact and case-sensitive, so other or OTHER do not match.
                return s == "Other"
            }
            17 -> {
                val s = p1 as String
                return s.lowercase()
            }
            18 -> {
                val kd = p1 as TypedItem
                return (kd.type == 2)
            }
            19 -> {
                val f = p1 as Headline
                return f.text
            }
            20 -> {
                // download helper
                val url = p1 as String
                val client = AppLogger.httpClient.value as OkHttpClient
                val req = Request.Builder()
                req.url(url)
                req.header("User-Agent", "SampleClient")
                // execute blocks the calling thread until the response arrives, so this branch has
                // to run off the main thread.
                val response = client.newCall(req.build()).execute()
                // use closes the response on every exit, including each thrown IOException and the
                // early return.
                response.use {
                    // Any status outside 200 to 299 becomes an IOException that carries the code.
                    if (!it.isSuccessful) throw IOException("Status ${it.code}")
                    val body = it.body ?: throw IOException("Nothing came back")
                    // request returns true once at least 2,000,000 bytes are buffered, so bodies
                    // of that size or larger are refused, and smaller ones are read fully into
                    // memory.
                    if (body.source().request(2_000_000L)) throw IOException("Too long")
                    return body.bytes()
                }
            }
            21 -> {
                val m = p1 as MatchResult
                // Group 1 is the label and group 2 the attribute text, from which the Resolution
                // value and then its Width and Height are read.
                val resolution = AttributeParser.attributeValue(m.groupValues[2], "Resolution")
                val label = m.groupValues[1]
                val w = AttributeParser.attributeValue(resolution, "Width").toIntOrNull()
                val h = AttributeParser.attributeValue(resolution, "Height").toIntOrNull()
                // A missing or non-numeric dimension counts as 0, so Width 1920 and Height 1080
                // give 2073600, but a missing Height gives 0.
                val pixels = (w ?: 0) * (h ?: 0)
                return Resolution(label, pixels)
            }
            22 -> {
                return String.format("%02x", (p1 as Number).toByte())
            }
            23 -> {
                return String.format("%02x", (p1 as Number).toByte())
            }
            24 -> {
                return String.format("%02x", (p1 as Number).toByte())
            }
            25 -> {
                return String.format("%02x", (p1 as Number).toByte())
            }
            26 -> {
                p1 as DisposableEffectScope
                // The shared counter is incremented each time the effect is entered, before the
                // result is returned.
                ThrottleState.requestCounter.incrementAndGet()
                return DisposableResult(2)
            }
            27 -> {
                val s = p1 as String
                // Only the whole lowercase word saint is replaced, so Saint or saints pass through
                // unchanged.
                return if (s == "saint") "st" else s
            }
            28 -> {
                val ie = p1 as PhoneItem
                return ie.name
            }
            else -> {
                val g = p1 as Pair<*, *>
                // The Pair's second element must be a CharSequence, or the cast throws
                // ClassCastException.
                return g.second as CharSequence
            }
        }
    }
}
