package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.sectionHeader

/**
 * An item a home shelf row ([ShelfItemContent]) can show: a watch-later title, a game, a home
 * button or a story. A shelf card shows [shelfIcon] (an emoji or a picture's web address, drawn by
 * [Glyph]) over [shelfTitle].
 */
interface AppTrack {
    val shelfTitle: String
    val shelfIcon: String
}

/**
 * One shelf: [header] (none when null) over a row of cards, one per item in order. OK on a card
 * passes its item to [onAction].
 */
@Composable
internal fun ShelfRow(header: String?, items: List<AppTrack>, onAction: (AppTrack) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        if (header != null) sectionHeader(header)
        LazyRow(
            contentPadding = PaddingValues(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(items) { item -> ShelfCard(item) { onAction(item) } }
        }
    }
}

/** A shelf card: white when focused, like the story and option cards. */
@Composable
private fun ShelfCard(item: AppTrack, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .width(180.dp)
            .onFocusChanged { focused = it.isFocused }
            .background(Color.White.copy(alpha = if (focused) 0.95f else 0.12f), RoundedCornerShape(14.dp))
            .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Glyph(item.shelfIcon, 48)
        Text(
            item.shelfTitle,
            color = if (focused) AppTheme.colors().accent else Color.White,
            fontSize = 16.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )
    }
}
