/*
 * A no-argument action with two modes, chosen by which public constructor built it. Mode 1 sets
 * repeatAll from whether any players exist and installs a mode 0 instance as the center action.
 * Mode 0 resolves the saved player_light value against the players list. It then calls startOnce
 * with the match, or shows the player picker when there is none.
 */
package app.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Lambda

internal class PlayerLightLambda private constructor(
    private val variant: Int,
    private val state: RemoteKeyHandler,
    private val players: List<*>,
    private val prefs: Preferences,
    private val scope: CoroutineScope,
    private val context: Context
) : Lambda<Unit>(0), () -> Unit {

    /**
     * Putting prefs first selects mode 0; the constructor below puts state first and selects mode
     * 1.
     */
    constructor(prefs: Preferences, players: List<*>, state: RemoteKeyHandler, scope: CoroutineScope, context: Context) :
        this(0, state, players, prefs, scope, context)

    constructor(state: RemoteKeyHandler, players: List<*>, prefs: Preferences, scope: CoroutineScope, context: Context) :
        this(1, state, players, prefs, scope, context)

    override fun invoke() {
        when (variant) {
            0 -> {
                val selectedUuid = resolveSelection(prefs.getStringOrEmpty("player_light"), players)
                if (selectedUuid == null) {
                    state.showPlayerPicker.value = true
                } else {
                    startOnce(state, scope, context, prefs, selectedUuid, true)
                }
            }
            else -> {
                state.repeatAll.value = players.isNotEmpty()
                // The center action captures the same players list, prefs, scope and context as
                // this instance.
                state.onCenterAction = PlayerLightLambda(prefs, players, state, scope, context)
            }
        }
    }
}
