/*
 * Draws a fixed-width panel with a heading over the avatar emojis from
 * ProfileScreens.avatarEmojis, laid out in rows of six buttons. Every button runs onDismiss. The
 * button at the selected index gets a check mark and the focus-group modifier.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import app.ui.GuideParser2.withFocusGroup

/**
 * The avatar choices, the one at [selected] marked. The caller (ProfileScreens.showIconPicker)
 * passes no choice callback, so any press closes the dialog.
 */
@Composable
fun IconPickerContent(selected: Int, onDismiss: () -> Unit) {
    Column(
        modifier = Modifier.width(560.dp).background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
            .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Choose a picture", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        // withIndex comes before chunked, so each emoji keeps its position in the whole list and i
        // can be compared with selected in any row. With 14 emojis, the rows hold indices 0-5,
        // 6-11 and 12-13.
        for (row in ProfileScreens.avatarEmojis.withIndex().chunked(6)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for ((i, emoji) in row) {
                    // Only the selected button gets withFocusGroup, so at most one button carries
                    // it. A selected value outside the list marks no button.
                    MenuButton(if (i == selected) "$emoji ✔" else emoji,
                        modifier = (if (i == selected) Modifier.withFocusGroup() else Modifier).width(80.dp),
                        onClick = onDismiss)
                }
            }
        }
    }
}
