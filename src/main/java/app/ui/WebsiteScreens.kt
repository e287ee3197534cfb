package app.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The website tiles of the Web pages. */
object WebsiteScreens {
    /**
     * One site tile: its [icon] (an emoji or a letter) over its [title], on [color] (ARGB) or the
     * plain card colour, with [subtitle] (its address) under it when given. OK runs [onClick], a
     * long press [onLongClick].
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun showSiteCard(title: String, icon: String, color: Int?, onClick: () -> Unit, onLongClick: (() -> Unit)? = null, subtitle: String? = null) {
        val focused = remember { mutableStateOf(false) }
        Column(
            Modifier.width(180.dp)
                .onFocusChanged { focused.value = it.isFocused }
                .background(if (color != null) Color(color) else Color.White.copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                .border(if (focused.value) 3.dp else 1.dp, Color.White.copy(alpha = if (focused.value) 1f else 0.22f), RoundedCornerShape(14.dp))
                .combinedClickable(onLongClick = onLongClick, onClick = onClick)
                .padding(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(icon, color = Color.White, fontSize = 30.sp)
            Text(title, color = Color.White, fontSize = 16.sp, maxLines = 1)
            if (subtitle != null) Text(subtitle, color = AppTheme.colors().secondaryText, fontSize = 12.sp, maxLines = 1)
        }
    }
}

/**
 * [WebsiteScreens.showSiteCard] called the lowered way on the caller's [Composer]: [defaults] has
 * bit 4 set when [onLongClick] is left out and bit 5 for [subtitle]; [changed] is the caller's and
 * not read.
 */
fun showSiteCard(
    title: String,
    icon: String,
    color: Int?,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    subtitle: String,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    val longClick = if (defaults and 16 != 0) null else onLongClick
    val under = if (defaults and 32 != 0) null else subtitle
    composer.call { WebsiteScreens.showSiteCard(title, icon, color, onClick, longClick, under) }
}
