/*
 * Draws one station card: a translucent box with a playing badge and a star in a top row, then the
 * station logo and its name. The playing and starred flags only switch text on or off; they never
 * change the layout.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun DeviceCardContent(device: RadioStation, playing: Boolean, starred: Boolean) {
    // Fills the space its parent gives and paints the theme surface at 85% opacity, so whatever
    // lies behind still shows through.
    Column(
        Modifier.fillMaxSize()
            .background(AppTheme.colors().surface.copy(alpha = 0.85f), RectangleShape)
            .padding(10.dp),
    ) {
        // SpaceBetween pins the playing badge to the left edge and the star to the right edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When not playing the text is empty but still present, so the row keeps its place and
            // the star stays at the right.
            Text(
                if (playing) "▶ PLAYING" else "",
                color = AppTheme.colors().accent,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(if (starred) "⭐" else "", fontSize = 13.sp)
        }
        // The logo is requested at size 60 from the station's favicon, with a little space above
        // and below.
        StationImages.logo(device.favicon, 60f, modifier = Modifier.padding(vertical = 4.dp))
        // Long names wrap to at most two centred lines.
        Text(
            device.name,
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
    }
}
