/*
 * One Function1 whose behaviour is fixed by kind. Kinds 0 and 4 attach the player to an existing
 * PlayerView and return Unit. Kinds 1, 3, 5, 6 and any other number build a new view from a
 * Context and return it, and kinds 2 and 7 return a PlayerDisposeResult tagged 0 or 1.
 */
package app.ui

import android.content.Context
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import app.player.ControllerVisibilityHandler

/** Builds or updates the `PlayerView` that shows [player], or hands back the
 *  player's dispose result, depending on [kind]. */
class PlayerViewFactory(private val player: androidx.media3.exoplayer.ExoPlayer?, private val kind: Int) : Function1<Any?, Any?> {
    /**
     * p1's type depends on kind: a PlayerView for 0 and 4, a Context for 1, 3, 5, 6 and the
     * default, and a DisposableEffectScope for 2 and 7. A wrong type throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val view = p1 as PlayerView
                view.player = player
                Unit
            }
            1 -> {
                // Shows the controller, hides it after 3000 ms, keeps the screen on and asks for
                // focus so key presses reach the view.
                val view = PlayerView(p1 as Context, null)
                view.useController = true
                view.controllerShowTimeoutMs = 3000
                view.player = player
                view.keepScreenOn = true
                view.isFocusable = true
                view.requestFocus()
                view
            }
            2 -> {
                p1 as androidx.compose.runtime.DisposableEffectScope
                PlayerDisposeResult(player, 0)
            }
            3 -> {
                val view = PlayerView(p1 as Context, null)
                view.useController = true
                view.controllerShowTimeoutMs = 3000
                view.player = player
                view.keepScreenOn = true
                view.isFocusable = true
                view.requestFocus()
                // Kind 3 matches kind 1 except that a ControllerVisibilityHandler, built with this
                // view and 3, is told of controller show and hide.
                view.setControllerVisibilityListener(ControllerVisibilityHandler(view, 3))
                view
            }
            4 -> {
                val view = p1 as PlayerView
                view.player = player
                Unit
            }
            5 -> {
                val view = PlayerViews.create(p1 as Context)
                // Neither the view nor its children can take focus, and unlike kinds 6 and default
                // the screen is not kept on.
                view.isFocusable = false
                view.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                view.player = player
                view
            }
            6 -> {
                val view = PlayerViews.create(p1 as Context)
                view.keepScreenOn = true
                view.player = player
                view
            }
            7 -> {
                p1 as androidx.compose.runtime.DisposableEffectScope
                PlayerDisposeResult(player, 1)
            }
            else -> {
                // Kind 6 and any unlisted kind build the same view.
                val view = PlayerViews.create(p1 as Context)
                view.keepScreenOn = true
                view.player = player
                view
            }
        }
    }
}
