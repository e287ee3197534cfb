package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One line of a story as it is read out (the rows of [ComposableItemsLambda], on the reader's
 * cream page): [line]'s text in ink on a card, lit in the accent colour while it is the line being
 * spoken ([index] is [current]), bold when the line is emphasized, with more room under it when the
 * reading pauses after it.
 */
@Composable
fun StoryPageCard(line: SpeechLine, index: Int, current: Int) {
    val speaking = index == current
    Text(
        line.text,
        Modifier
            .fillMaxWidth()
            .padding(bottom = if (line.pauseAfter) 16.dp else 6.dp)
            .background(if (speaking) AppTheme.colors().accent.copy(alpha = 0.35f) else Color.Black.copy(alpha = 0.04f), RoundedCornerShape(12.dp))
            .padding(horizontal = 18.dp, vertical = 10.dp),
        color = Color(0xFF3B2A1A),
        fontSize = 20.sp,
        fontWeight = if (line.emphasized) FontWeight.Bold else FontWeight.Normal,
    )
}
