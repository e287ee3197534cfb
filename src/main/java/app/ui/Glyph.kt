package app.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * A small icon [size] units across: a web address (a channel logo) is loaded and drawn in a
 * [size] dp square, which stays empty until it loads or when it can't be loaded; any other text (an
 * emoji) is drawn as text at [size] sp.
 */
@Composable
fun Glyph(icon: String, size: Int) {
    if (icon.startsWith("http://") || icon.startsWith("https://")) {
        val image = remember(icon) { mutableStateOf<ImageBitmap?>(null) }
        LaunchedEffect(icon) {
            image.value = withContext(Dispatchers.IO) {
                runCatching { URL(icon).openStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap() }.getOrNull()
            }
        }
        Box(Modifier.size(size.dp)) {
            image.value?.let { Image(it, null, Modifier.fillMaxSize()) }
        }
    } else {
        Text(icon, fontSize = size.sp)
    }
}
