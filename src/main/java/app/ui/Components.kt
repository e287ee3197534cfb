package app.ui

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/** Pieces of the launcher's main screen. */
object Components {
    /** The chores of the profile with [profileId]; none without a profile. */
    fun profileWidgets(prefs: Preferences, profileId: String?): List<Chore> =
        if (profileId == null) emptyList() else getCachedList(prefs, profileId)

    /** The profile's avatar emoji, or a plain face when it has a picture instead. */
    fun avatar(profile: Profile): String = profile.avatar.takeIf { it in ProfileScreens.avatarEmojis } ?: "\uD83D\uDE42"

    /** The profile editor; saving stores the profile in the profile list, Delete drops it. */
    @Composable
    fun profileEditor(profile: Profile, prefs: Preferences, onDone: () -> Unit) {
        val context = LocalContext.current
        // The packages the app picker offers: every launchable app.
        val apps = remember {
            val pm = context.packageManager
            (pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER), 0) +
                pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0))
                .map { it.activityInfo.packageName }.filter { it != context.packageName }.distinct()
        }
        val profiles = prefs.getProfiles()
        val editor = profiles.firstOrNull { it.id == ActiveProfile.id }
        ProfileScreens.profileEditor(
            profile,
            profiles.none { it.id == profile.id },
            apps,
            editor == null || editor.owner,
            // The main admin's PIN is the main one (the list keeps it none, withSingleDefault): one set on its profile goes there.
            { saved -> if (saved.owner && saved.pinHash.isNotEmpty()) prefs.setPinHash(saved.pinHash.substringBefore(':'), saved.pinHash.substringAfter(':'))
                prefs.setProfiles(ProfileScreens.upsertProfile(prefs.getProfiles(), saved)); onDone() },
            // Delete (eg.kt's onDelete) drops the profile from the list (TaskLambda kind 4); onDone then closes.
            TaskLambda({ list: Any? -> prefs.setProfiles(list as List<Profile>) }, profiles, profile, 4) as () -> Unit,
            onDone,
        )
    }

    /** The time, updated every 30 seconds. */
    @Composable
    fun clock(modifier: Modifier) {
        val now = remember { mutableLongStateOf(System.currentTimeMillis() / 1000) }
        LaunchedEffect(Unit) { runClockUpdates(now) }
        // The "24-hour clock" setting (Settings > Time format), read again at each update.
        val context = LocalContext.current
        val pattern = if (remember { Preferences(context) }.getSettings().use24Hour) "HH:mm" else "h:mm a"
        Text(
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(now.longValue * 1000)),
            modifier.padding(8.dp), color = Color.White, fontSize = 16.sp,
        )
    }

    /**
     * A doorbell or camera alert: its snapshot, title and text, for [durationMs], then [onDone].
     * [cornerTop] is where the camera preview sits; the caller places this box.
     */
    @Composable
    fun toast(alert: BitmapSnapshot, durationMs: Long, cornerTop: Boolean, onDone: () -> Unit) {
        LaunchedEffect(alert) {
            delay(durationMs)
            onDone()
        }
        Row(
            Modifier.padding(24.dp).width(420.dp).background(Color(0xE0202840), RoundedCornerShape(12.dp)).padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically,
        ) {
            val image = alert.thumbnail
            if (image != null) Image(image.asImageBitmap(), null, Modifier.size(160.dp, 90.dp))
            Column {
                Text(alert.title, color = Color.White, fontSize = 18.sp)
                alert.subtitle?.let { Text(it, color = Color.White, fontSize = 14.sp) }
            }
        }
    }
}
