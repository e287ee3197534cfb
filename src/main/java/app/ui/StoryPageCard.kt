package app.ui

import androidx.compose.foundation.background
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

/**
 * One line of a story as it is read out (the rows of [ComposableItemsLambda]): [line]'s text on a
 * card, lit in the accent colour while it is the line being spoken ([index] is [current]), bold
 * when the line is emphasized, with more room under it when the reading pauses after it.
 */
@Composable
fun StoryPageCard(line: SpeechLine, index: Int, current: Int) {
    val speaking = index == current
    Text(
        line.text,
        Modifier
            .width(900.dp)
            .padding(bottom = if (line.pauseAfter) 16.dp else 6.dp)
            .background(Color.White.copy(alpha = if (speaking) 0.16f else 0.06f), RoundedCornerShape(12.dp))
            .padding(horizontal = 18.dp, vertical = 10.dp),
        color = if (speaking) AppTheme.colors().accent else Color.White,
        fontSize = 24.sp,
        fontWeight = if (line.emphasized) FontWeight.Bold else FontWeight.Normal,
    )
}
