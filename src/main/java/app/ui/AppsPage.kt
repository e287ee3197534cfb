package app.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One page of the home's Apps row ([HomeRowsContent] puts five apps on a page): the apps side by
 * side, each its banner over its label. OK hands the app to [onOpen]. Holding OK hands the app to
 * [onHold] and then the tile's bounds on the screen to [onMenu], so the app's menu can open beside
 * the tile.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AppsPage(apps: List<AppEntry>, onOpen: (AppEntry) -> Unit, onHold: (AppEntry) -> Unit, onMenu: (Rect) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        for (app in apps) {
            var focused by remember { mutableStateOf(false) }
            var bounds by remember { mutableStateOf(Rect.Zero) }
            // A touch's hold and OK held on the remote: the app's options, by the tile.
            val hold = { onHold(app); onMenu(bounds) }
            Column(
                modifier = Modifier
                    .width(200.dp)
                    .onGloballyPositioned { bounds = it.boundsInRoot() }
                    .onFocusChanged { focused = it.isFocused }
                    .background(Color.White.copy(alpha = if (focused) 0.95f else 0.12f), RoundedCornerShape(14.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(14.dp))
                    .onLongPress(hold)
                    .combinedClickable(
                        onLongClick = hold,
                        onClick = { onOpen(app) },
                    )
                    .padding(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Image(app.image.asImageBitmap(), app.label, Modifier.size(176.dp, 99.dp))
                Text(
                    app.label,
                    color = if (focused) AppTheme.colors().accent else Color.White,
                    fontSize = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/** What an Apps row shows while no app is on Home: how to put one there. */
@Composable
fun NoAppsMessage() {
    Text(
        "No apps on the Home screen yet. Hold OK on an app in the Apps tab and choose Add to Home, or choose apps on the web page.",
        modifier = Modifier.padding(top = 24.dp),
        color = AppTheme.colors().text,
        fontSize = 18.sp,
    )
}
