package app.ui

import android.view.View
import androidx.media3.common.Player

/** Shows the alert's player view, which starts fully transparent, once the clip's first frame is drawn. */
class RevealOnRender(private val view: View) : Player.Listener {
    override fun onRenderedFirstFrame() {
        view.alpha = 1.0f
    }
}
