package app.player

import android.view.View
import androidx.media3.ui.PlayerView

/**
 * Watches a player view's controls. When they hide, the view takes the focus back so the remote's
 * keys keep reaching it and bring the controls up again. [kind] names the screen that set it.
 */
class ControllerVisibilityHandler(private val view: PlayerView, val kind: Int) : PlayerView.ControllerVisibilityListener {
    override fun onVisibilityChanged(visibility: Int) {
        if (visibility != View.VISIBLE) {
            view.requestFocus()
        }
    }
}
