package app.ui

import androidx.compose.foundation.focusable

import androidx.compose.ui.text.font.FontWeight

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import app.ui.GuideParser2.optionCard

/**
 * A chat bubble: the question on a faint light surface labelled "You", the reply on a tinted
 * surface labelled with the model's role.
 */
@Composable
internal fun ItemListRenderer(messages: MutableState<List<AiTurn>>, index: Int, role: AiTurnOwner) {
    // [index] must be within the list. Reading messages.value here makes the bubble recompose when
    // the list changes.
    val chat = messages.value[index]
    val isQuestion = chat.fromUser
    // A question gets 8% of the Color.White colour; a reply gets 28% of the blue.
    Column(
        modifier = Modifier
                .fillMaxWidth()
                .background(
                    (if (isQuestion) Color.White else Color(0xFF3A5BD9)).copy(alpha = if (isQuestion) 0.08f else 0.28f),
                    RoundedCornerShape(14),
                )
                .focusable()
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        // Small accent label above the message text.
        Text(
            text = if (isQuestion) "You" else role.model.displayName, // "You" or the model's role.
            color = AppTheme.colors().accent,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
        // The message body always uses Color.White, whichever side sent it.
        Text(text = chat.text, color = Color.White, fontSize = 19.sp)
    }
}
