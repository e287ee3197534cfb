/*
 * Click handler that writes one fixed value into a shared Compose state, chosen by kind: false,
 * true, null or a HomeSection. Kinds 16 to 20 first pass a Remote value to
 * SharedStateHolder.setError and only then switch the state to LiveTv. Several kinds write the
 * same value, so the state must accept Booleans, sections and null alike.
 */
package app.ui

import androidx.compose.runtime.MutableState

/**
 * Sets [state] to the flag or screen selected by [kind].
 */
class ScreenNavigateAction(
    val state: MutableState<Any?>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
            // Kinds 0, 10, 11, 24 and 26 all write false.
            state.value = false
        }
            1 -> {
            // Kinds 1 to 8, 12 and 15 all write true and behave identically here.
            state.value = true
        }
            2 -> {
            state.value = true
        }
            3 -> {
            state.value = true
        }
            4 -> {
            state.value = true
        }
            5 -> {
            state.value = true
        }
            6 -> {
            state.value = true
        }
            7 -> {
            state.value = true
        }
            8 -> {
            state.value = true
        }
            9 -> {
            // Kind 9, kind 13 and the fallback branch all select Settings.
            state.value = HomeSection.Settings
        }
            10 -> {
            state.value = false
        }
            11 -> {
            state.value = false
        }
            12 -> {
            state.value = true
        }
            13 -> {
            state.value = HomeSection.Settings
        }
            14 -> {
            state.value = HomeSection.Radio
        }
            15 -> {
            state.value = true
        }
            16 -> {
                // Kinds 16 to 20 differ only in the Remote they pass. Each records it before the
                // section write.
                SharedStateHolder.setError(Remote.New)
                state.value = HomeSection.LiveTv
            }
            17 -> {
                SharedStateHolder.setError(Remote.Plex)
                state.value = HomeSection.LiveTv
            }
            18 -> {
                SharedStateHolder.setError(Remote.MovieNight)
                state.value = HomeSection.LiveTv
            }
            19 -> {
                SharedStateHolder.setError(Remote.Watchlist)
                state.value = HomeSection.LiveTv
            }
            20 -> {
                SharedStateHolder.setError(Remote.Downloads)
                state.value = HomeSection.LiveTv
            }
            21 -> {
                state.value = HomeSection.LiveTv
            }
            22 -> {
                state.value = HomeSection.Stories
            }
            23 -> {
                state.value = HomeSection.Home
            }
            24 -> {
                state.value = false
            }
            25 -> {
                // Kinds 25, 27 and 28 clear the state to null.
                state.value = null
            }
            26 -> {
                state.value = false
            }
            27 -> {
                state.value = null
            }
            28 -> {
            state.value = null
        }
            else -> {
            // Reached by any kind not listed above, including negatives and values above 28.
            state.value = HomeSection.Settings
        }
        }
    }
}
