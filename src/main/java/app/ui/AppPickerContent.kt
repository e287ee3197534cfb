/*
 * Shows a titled, scrollable checklist of app names. Pressing an entry adds it to or removes it
 * from pickedApps, a list the caller owns. Done only sets showAppPicker to false, so every toggle
 * has already taken effect and there is no separate save or undo. The header reads pickedApps as
 * snapshot state, so its count follows each press.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup

/** The apps a profile may open: each press adds or removes the app in [pickedApps]; Done closes. */
@Composable
fun AppPickerContent(
    apps: List<String>,
    name: MutableState<String>,
    pickedApps: SnapshotStateList<String>,
    modifier: Modifier,
    showAppPicker: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.width(640.dp).background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
            .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A blank name reads as "this profile". For example, a blank name with three picks shows
        // "Apps for this profile (3)".
        Text("Apps for " + name.value.ifBlank { "this profile" } + " (${pickedApps.size})",
            color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        // The height is capped at 440dp, so a long list scrolls inside the panel and Done stays on
        // screen.
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 440.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items(apps) { app ->
                val picked = app in pickedApps
                // Only the card whose name equals the first app gets the focus group, so focus
                // enters at the top. With no apps no card is built, so first() is never reached.
                optionCard((if (picked) "☑ " else "☐ ") + app, null,
                    if (app == apps.first()) modifier.withFocusGroup() else modifier) {
                    // picked is decided from membership, so one press never adds a name that is
                    // already there.
                    if (picked) pickedApps.remove(app) else pickedApps.add(app)
                }
            }
        }
        // Closing keeps the picks as they stand.
        MenuButton("Done", onClick = { showAppPicker.value = false })
    }
}
