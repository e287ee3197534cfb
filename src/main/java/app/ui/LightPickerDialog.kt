package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.ui.GuideParser2.optionCard

/**
 * Picks the light the player's 💡 button switches: one row per choice of [lightChoices] (all the
 * lights, then each light), the [current] one marked "Chosen" (ItemContentLambda2 kind 8). A pick
 * goes to [onPick] as the light's id; Cancel and Back call [onDismiss].
 */
@Composable
fun LightPickerDialog(
    lights: List<PhoneItem>,
    current: String,
    onPick: (String) -> Any?,
    onDismiss: () -> Unit,
) {
    val choices = lightChoices(lights)
    val choose: (PhoneItem) -> Unit = { item -> onPick(item.id) }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.width(620.dp)
                .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                .padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("The \uD83D\uDCA1 button switches", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            LazyColumn(Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(choices.size) { index ->
                    ItemContentLambda2(choices, current, choose, 8)(this, index, currentComposer, 0)
                }
            }
            optionCard("Cancel", null, Modifier.width(560.dp), onClick = onDismiss)
        }
    }
}
