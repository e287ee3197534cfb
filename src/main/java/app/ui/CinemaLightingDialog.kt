package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.ui.GuideParser2.optionCard

/**
 * The cinema lighting settings: the lights that may dim (ItemContentLambda2 kind 1, each OK puts
 * one in or out), the level they dim to and how long before the end they come back (DimItemContent
 * 0 and 1), and "Try it now" (DimItemContent 2), whose answer shows under the list. Every change
 * is saved at once (CinemaLights.save); Close and Back call [onClose].
 */
@Composable
fun CinemaLightingDialog(prefs: Preferences, onClose: () -> Unit) {
    // The lights a film may dim: the Tapo plugs and Home Assistant lights, as CinemaLights.apply takes them.
    val lights = remember { filterChores("all", PairedDevices.loadDevices(prefs)) }
    val choice = remember { mutableStateOf<Any?>(CinemaLights.load(prefs)) }
    // "Try it now" writes its progress and answer here, apart from the choice.
    val status = remember { mutableStateOf<Any?>("") }
    Dialog(onDismissRequest = onClose) {
        LazyColumn(
            Modifier.width(620.dp).heightIn(max = 560.dp)
                .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                .padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item(content = HomeItemContent.cinemaLighting)
            item(content = HomeItemContent.dimLightsHint)
            items(lights.size) { index ->
                ItemContentLambda2(lights, choice as MutableState<CinemaChoice>, prefs, 1)(this, index, currentComposer, 0)
            }
            item { DimItemContent(choice, prefs, 0) }
            item { DimItemContent(choice, prefs, 1) }
            item { DimItemContent(status, prefs, 2) }
            item {
                val text = status.value as String
                if (text.isNotEmpty()) Text(text, color = AppTheme.colors().secondaryText, fontSize = 15.sp)
            }
            item { optionCard("Close", null, Modifier.width(560.dp), onClick = onClose) }
        }
    }
}
