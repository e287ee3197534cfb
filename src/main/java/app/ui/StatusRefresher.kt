package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.bribenex.tvlauncher.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Every five minutes, reloads the day plan for [profile] off the main thread
 * and hands it to [activity]. Does nothing when [profile] is missing or not set up.
 */
@Composable
fun StatusRefresher(
    profile: Profile?,
    activity: MainActivity,
) {
    // Keyed on profile, so a new profile cancels this loop and starts a new one.
    LaunchedEffect(profile) {
        if (profile == null || !DiaryView.isConfigured(profile)) return@LaunchedEffect
        while (true) {
            val plan = withContext(Dispatchers.IO) { loadDayPlan(profile) }
            activity.pendingAction.value = plan
            // The first load runs at once. After that, 300 000 ms gives one load every five
            // minutes.
            delay(300_000L)
        }
    }
}
