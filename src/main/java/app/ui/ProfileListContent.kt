/*
 * Renders the row at index from groups. When item is 0 the element is read as a Channel, otherwise
 * as a Profile, and both cases end in GuideParser2.optionCard. The adding and expandedId states
 * are handed to the click handlers. selections is read as DocumentReference entries in the group
 * branch and as Profile entries in the profile branch.
 */
package app.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.dispatch.f_2

/**
 * LazyColumn item body: a group row with its game count, or a profile row with its role summary, picked by [item].
 */
class ProfileListContent(
    private val groups: List<Any>,
    private val selections: List<Any>,
    private val adding: MutableState<Any?>,
    private val expandedId: MutableState<Any?>,
    private val item: Int
) {
    @Composable
    fun LazyItemScope.Content(index:Int){
        when (item) {
            0 -> { // group row with how many of the listed games belong to it
                val ch = groups[index] as Channel
                // The subtitle counts the selections whose systemId equals the channel id; three
                // matches give "3 games".
                GuideParser2.optionCard(
                    title = "${ch.group}  ${ch.name}",
                    subtitle = "${selections.count { (it as DocumentReference).systemId == ch.id }} games",
                    modifier = Modifier.width(620.dp),
                    onClick = f_2(ch, adding, expandedId, 18) as () -> Unit
                )
            }

            else -> {
                val profile = groups[index] as Profile
                val title = "${Components.avatar(profile)}  ${profile.name}"
                // Owner is checked before admin, so a profile that has both flags reads as main
                // admin.
                val role = when {
                    profile.owner -> "Main admin. Everything is available."
                    // An adult shows "Own PIN" only when pinHash is non-empty. With allApps off,
                    // the app count comes from apps.size.
                    profile.admin -> "Adult. " + (if (profile.pinHash.isNotEmpty()) "Own PIN. " else "Main PIN. ") +
                            profile.tabs.size + " tabs, " +
                            (if (profile.allApps) "all apps" else "${profile.apps.size} apps")
                    else -> buildString {
                        // The kid line adds 1 to tabs.size, unlike the adult line. With five apps
                        // and two tabs it reads "Kid. 5 apps, 3 tabs".
                        append("Kid. ${if (profile.allApps) "all" else profile.apps.size} apps, ${profile.tabs.size + 1} tabs")
                        // The time range is appended only when scheduleOn is set.
                        if (profile.scheduleOn) append(". " + H264Parser.formatMinutes(profile.fromMinutes) + " to " + H264Parser.formatMinutes(profile.toMinutes))
                    }
                }
                val isLast = profile.id == (selections.last() as Profile).id
                GuideParser2.optionCard(title, role, CameraSaver.panelModifier(), onClick = ResetStateAction6(profile, adding as MutableState<Boolean>, expandedId as MutableState<Profile>, 1))
            }
        }
    }
}
