package app.ui

import com.bribenex.tvlauncher.MainActivity

/**
 * Publishes the chosen profile to the activity's profile state.
 */
class ProfileSwitchTask(
    private val activity: MainActivity,
    private val profile: Profile,
    private val useOwnLink: Boolean,
) : Runnable {
    override fun run() {
        // Replaces the whole entry, keeping the profile and its own-link choice together.
        activity.profileState.value = ProfileEntry(profile, useOwnLink)
    }
}
