/*
 * A three-argument function object whose behaviour is chosen by mode. Mode 0 makes a blocking HTTP
 * GET and wraps the body, status, Expires time and Last-Modified header in a WeatherResponse. Any
 * other mode starts a Compose drag and drop from the AndroidComposeView held as receiver. The
 * file-level suppression lets this code reach Compose internal members such as
 * AndroidComposeViewStartDragAndDropN.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.ui.draganddrop.ComposeDragShadowBuilder
import androidx.compose.ui.draganddrop.DragAndDropTransferData
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.AndroidComposeViewStartDragAndDropN
import androidx.compose.ui.unit.Density

import android.os.Build
import androidx.compose.ui.platform.AndroidComposeView

internal class HttpFetcher(private val mode: Int, private val receiver: Any) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (mode) {
            0 -> {
                val url = p1 as String
                val userAgent = p2 as String
                val ifModifiedSince = p3 as String
                val connection = (java.net.URL(url).openConnection() as java.net.HttpURLConnection).apply {
                    connectTimeout = 10000
                    readTimeout = 10000
                    setRequestProperty("User-Agent", userAgent)
                    // The conditional header is sent only when a previous Last-Modified value is
                    // given, letting the server answer 304 with no body.
                    if (ifModifiedSince.isNotEmpty()) setRequestProperty("If-Modified-Since", ifModifiedSince)
                }
                try {
                    val code = connection.responseCode
                    // Parses Expires as an RFC 1123 date into epoch milliseconds. A missing or
                    // malformed header gives 0.
                    val expires = connection.getHeaderField("Expires")?.let { runCatching { java.time.ZonedDateTime.parse(it, java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() }.getOrDefault(0L) } ?: 0L
                    // Reads the body only for 2xx codes. Others, including 304, yield a null body
                    // with their status.
                    val body = if (code in 200..299) connection.inputStream.bufferedReader().readText() else null
                    // A missing Last-Modified becomes an empty string, which, passed back as p3,
                    // sends no conditional header.
                    WeatherResponse(body, code, expires, connection.getHeaderField("Last-Modified") ?: "")
                } finally {
                    // Disconnects even when reading the response throws.
                    connection.disconnect()
                }
            }
            else -> {
                val transferData = p1 as DragAndDropTransferData?
                val size = (p2 as Size).packedValue
                val onChanged = p3 as (Any?) -> Unit
                val view = receiver as AndroidComposeView
                // Density and font scale come from the view's resources, so the drag shadow is
                // drawn at screen scale.
                val density = view.context.resources.displayMetrics.density
                val fontScale = view.context.resources.configuration.fontScale
                val insets = ComposeDragShadowBuilder(Density(density, fontScale), Size(size), onChanged as DrawScope.() -> Unit)
                // On API levels below 24, a NullPointerException is thrown instead of starting the
                // drag.
                if (Build.VERSION.SDK_INT >= 24) AndroidComposeViewStartDragAndDropN.startDragAndDrop(view, transferData, insets) else throw NullPointerException()
            }
        }
    }
}
