package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit

/** The profile's avatar (an emoji from ProfileScreens.avatarEmojis) at [size]. */
@Composable
fun ProfileAvatar(p: Profile, size: TextUnit) {
    Text(p.avatar, fontSize = size)
}
