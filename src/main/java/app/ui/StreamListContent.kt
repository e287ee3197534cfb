/*
 * Draws the streaming apps panel as a 680dp rounded card with a title and a grid of app tiles,
 * each built by renderItem with a RenderTask carrying onPing and its app. AddLinkAction appends a
 * saved link with a fresh random UUID id and hands the new list to onChange.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.render.RenderTask
import java.util.UUID
import app.ui.GuideParser2.withFocusGroup

class StreamListContent(
    val items: List<StreamingApp>,
    val onPing: AppLaunchHandler,
) {
    @Composable
    operator fun invoke() {
        // White is used for the title and, at 22% alpha, for the card border.
        val textColor = Color.White
        Column(
            modifier = Modifier
                .width(680.dp)
                .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                .border(1.dp, textColor.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                .padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                "Streaming apps",
                modifier = Modifier.fillMaxWidth(),
                color = textColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            // Four tiles per row.
            items.chunked(4).forEachIndexed { r, chunk ->
                Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                    // r is the row and c the column; 10 apps give rows of 4, 4 and 2 tiles, and an
                    // empty list shows only the title.
                    chunk.forEachIndexed { c, it ->
                        // The very first tile takes the initial focus.
                        val m = when {
                            r == 0 && c == 0 -> Modifier.withFocusGroup()
                            else -> Modifier
                        }
                        // stamp is null for every tile here.
                        renderItem(
                            name = it.name,
                            logo = it.logo,
                            mod = m,
                            stamp = null,
                            task = RenderTask(18, onPing, it),
                        )
                    }
                }
            }
        }
    }
}

class AddLinkAction(
    val links: List<SavedLink>,
    val onChange: (List<SavedLink>) -> Unit,
) : (String, String) -> Unit {
    /**
     * links + link builds a new list, so the passed list is not changed; adding the same title and
     * URL twice yields two entries with different ids.
     */
    override fun invoke(title: String, url: String) {
        val link = SavedLink(UUID.randomUUID().toString(), title, url)
        onChange(links + link)
    }
}
