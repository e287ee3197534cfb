@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package app.ui

import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.ui.geometry.Offset

import android.os.Handler
import android.os.Looper
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class EventCallback(
    private val kind: Int,
    private val action: () -> Any?,
) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return when (kind) {
            0 -> {
                val event = item as PlayerCommand
                if (event is StopCommand) {
                    // Posted to the main looper so the action runs on the main thread, and only
                    // for StopCommand events.
                    Handler(Looper.getMainLooper()).post { action() }
                }
                Unit
            }
            1 -> {
                // Stores a kind-0 callback in Accounts.playbackCallback so that later stop events
                // run the same action.
                Accounts.playbackCallback = EventCallback(0, action)
                ResetAction(1)
            }
            2 -> {
                action()
                Unit
            }
            3 -> {
                action()
                Unit
            }
            4 -> {
                val keyEvent = item as KeyEvent
                // Fires only on KeyDown, so one press runs the action once and not again on
                // release.
                if (keyEvent.type == KeyEventType.KeyDown && keyEvent.nativeKeyEvent.keyCode in CONFIRM_KEY_CODES) {
                    action()
                }
                // Returns true only for confirm keys, so other keys pass on to focus and Back handling.
                keyEvent.nativeKeyEvent.keyCode in CONFIRM_KEY_CODES
            }
            5 -> {
                // Position of the entry equal to the given item, or -1
                val items = action() as LazyLayoutItemProvider
                var index = -1
                for (i in 0 until items.itemCount) {
                    // Matches with ==, so the first equal entry wins.
                    if (items.getKey(i) == item) {
                        index = i
                        break
                    }
                }
                index
            }
            6 -> action()
            else -> Offset((action() as Offset).packedValue)
        }
    }
}
