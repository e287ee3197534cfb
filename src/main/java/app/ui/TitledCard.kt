/*
 * Draws one focusable poster card whose look follows remote focus and whose cover is fetched from
 * a URL in the background. produceState, keyed on cover, loads the bitmap off the main thread and
 * hands it to the poster box. Until it arrives, or if loading fails, the badge emoji fills the
 * box. Focus changes recompose the background and border, and combinedClickable, which needs the
 * experimental opt-in, sends OK to onPlay and a long press to onDetails.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package app.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The poster card of the film, series and channel rows (MediaCardItem, ItemRowRenderer,
 * OptionsApplier): the [cover] picture over the [badge] emoji (which shows while the picture loads,
 * or when there is none), marks for a favourite (⭐, only with [showFavoriteBadge]), a watched film
 * (✔) and a private one (🔒), then the [title] and the [typeLabel]. OK runs [onPlay], a long press
 * [onDetails].
 */
@Composable
fun showTitledCard(
    title: String,
    cover: String,
    badge: String,
    isFavorite: Boolean,
    modifier: Modifier = Modifier,
    isWatched: Boolean = false,
    isPrivate: Boolean = false,
    typeLabel: String = "",
    showFavoriteBadge: Boolean = false,
    onPlay: () -> Unit,
    onDetails: () -> Unit,
) {
    // Set by onFocusChanged below. It switches the card's background from 8% to 20% white, and the
    // border from a 1 dp faint white line to a 3 dp accent line.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(12.dp)
    // Starts as null so the badge shows first, and reloads whenever cover changes. The state
    // itself is not keyed, so an earlier picture stays up until the new load finishes.
    val picture by produceState<ImageBitmap?>(null, cover) {
        value = if (cover.isEmpty()) null else withContext(Dispatchers.IO) {
            // runCatching turns a malformed URL or a failed download into null, and a stream that
            // is not a picture decodes to null, so in either case the badge stays.
            runCatching { URL(cover).openStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap() }.getOrNull()
        }
    }
    // Padding comes after combinedClickable, so the pressable and focusable area is the whole 180
    // dp card, while its contents get 164 dp.
    Column(
        modifier = modifier
            .width(180.dp)
            .onFocusChanged { focused = it.isFocused }
            .background(Color.White.copy(alpha = if (focused) 0.2f else 0.08f), shape)
            .border(if (focused) 3.dp else 1.dp, if (focused) AppTheme.colors().accent else Color.White.copy(alpha = 0.2f), shape)
            .combinedClickable(onLongClick = onDetails, onClick = onPlay)
            .padding(8.dp),
    ) {
        // Clipping the 240 dp box to rounded corners keeps the cropped cover inside them.
        Box(
            Modifier.fillMaxWidth().height(240.dp).clip(RoundedCornerShape(8.dp)).background(Color.Black.copy(alpha = 0.3f)),
            contentAlignment = Alignment.Center,
        ) {
            // Copied to a local value so the null check smart-casts, since a delegated property
            // can't be smart-cast.
            val image = picture
            if (image != null) {
                Image(image, title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                Text(badge, fontSize = 48.sp)
            }
            // takeIf yields null for an absent mark and listOfNotNull drops it. A favourite,
            // private film shown with showFavoriteBadge gives "⭐ 🔒", and with no marks the corner
            // box is skipped.
            val marks = listOfNotNull(
                "⭐".takeIf { showFavoriteBadge && isFavorite },
                "✔".takeIf { isWatched },
                "🔒".takeIf { isPrivate },
            )
            if (marks.isNotEmpty()) {
                Row(Modifier.align(Alignment.TopEnd).background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(6.dp)).padding(4.dp)) {
                    Text(marks.joinToString(" "), color = Color.White, fontSize = 16.sp)
                }
            }
        }
        Text(
            title,
            modifier = Modifier.padding(top = 6.dp),
            color = Color.White,
            fontSize = 16.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        if (typeLabel.isNotEmpty()) {
            Text(typeLabel, color = AppTheme.colors().accent, fontSize = 13.sp)
        }
    }
}
