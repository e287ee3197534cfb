package app.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/** Radio station logos, from the favicon address a station lists. */
object StationImages {
    /**
     * The logo at [url], [size] dp square. The space stays empty while it loads, and when the
     * address is empty or the picture can't be read.
     */
    @Composable
    fun logo(url: String, size: Float, modifier: Modifier = Modifier) {
        val bitmap by produceState<ImageBitmap?>(null, url) {
            value = if (url.isEmpty()) null else withContext(Dispatchers.IO) {
                runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap() }.getOrNull()
            }
        }
        val image = bitmap
        if (image != null) Image(image, null, modifier.size(size.dp)) else Box(modifier.size(size.dp))
    }
}
