package app.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The three small pieces ScreenContentLambda4 restarts (kinds 0, 1 and the rest).

/** A caption: [text] small, in the theme's secondary text colour, with [modifier]. */
@Composable
fun CaptionText(text: String, modifier: Modifier) {
    Text(text, modifier, color = AppTheme.colors().secondaryText, fontSize = 14.sp)
}

/** A rounded card in the theme's surface colour holding [label], centred; [modifier] sizes and places it. */
@Composable
fun PreviewCard(label: String, modifier: Modifier) {
    Box(modifier.background(AppTheme.colors().surface, RoundedCornerShape(12.dp)).padding(12.dp), contentAlignment = Alignment.Center) {
        Text(label, color = AppTheme.colors().text, fontSize = 16.sp, maxLines = 2)
    }
}

/**
 * The picture at [url], read off the network and cropped to [modifier]'s bounds; an empty box of
 * the same bounds while it loads, or when the address is empty or the picture can't be read.
 */
@Composable
fun showRemoteImage(url: String, modifier: Modifier) {
    val bitmap by produceState<ImageBitmap?>(null, url) {
        value = if (url.isEmpty()) null else withContext(Dispatchers.IO) {
            runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap() }.getOrNull()
        }
    }
    val image = bitmap
    if (image != null) Image(image, null, modifier, contentScale = ContentScale.Crop) else Box(modifier)
}
