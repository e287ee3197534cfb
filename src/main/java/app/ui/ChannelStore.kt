package app.ui

import androidx.compose.runtime.State

/** Holds the settings store a channel screen saves to, once it has been opened. */
class ChannelManager(val prefsRef: State<Preferences?>)

/** Saves which channel of a group is chosen. */
object ChannelStore {
    /** [channel] becomes the favourite of its [group]; the group's other channels stop being one. */
    fun save(prefs: Preferences, group: List<Channel>, channel: Channel) {
        for (other in group) {
            if (other.id != channel.id) prefs.setFavourite(other.id, false)
        }
        prefs.setFavourite(channel.id, true)
    }
}
