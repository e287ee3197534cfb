package app.ui

import android.content.Context
import androidx.media3.ui.PlayerView

/** Player views without their own controls, for previews and full-screen playback. */
object PlayerViews {
    fun create(context: Context): PlayerView {
        val view = PlayerView(context)
        view.useController = false
        return view
    }
}
