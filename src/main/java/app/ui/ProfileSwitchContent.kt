package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup

/**
 * What can be done with [profile]: switch to it, edit it, change which background pictures it
 * shows (the mode is saved through [onSave]; "chosen" pictures open the picker), or close.
 */
@Composable
fun ProfileSwitchContent(
    profile: Profile,
    modifier: Modifier,
    onSwitch: () -> Unit,
    onEdit: () -> Unit,
    onDismiss: () -> Unit,
    onSave: (Profile) -> Unit,
    showPictures: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.width(560.dp).background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
            .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(profile.avatar + " " + profile.name, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        MenuButton("Switch to " + profile.name, modifier = modifier.withFocusGroup(), onClick = onSwitch)
        MenuButton("Edit profile", modifier = modifier, onClick = onEdit)
        optionCard("Background pictures", ProfileScreens.pictureModeLabel(profile.bgPictures.size, profile.bgMode), modifier) {
            onSave(profile.copy(bgMode = ProfileScreens.nextAfter(ProfileScreens.pictureModes, profile.bgMode)))
        }
        if (profile.bgMode == "chosen") {
            MenuButton("Choose pictures", modifier = modifier, onClick = { showPictures.value = true })
        }
        MenuButton("Cancel", modifier = modifier, onClick = onDismiss)
    }
}
