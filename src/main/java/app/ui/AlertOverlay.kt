package app.ui

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.media3.common.Player
import kotlin.math.roundToInt

/**
 * The doorbell alert shown over any app: a panel in the top corner of the screen that closes by
 * itself after a while. Only one is shown at a time, and the clip player (if any) is released
 * when it closes.
 */
object AlertOverlay {
    private val handler = Handler(Looper.getMainLooper())
    private var shown: View? = null
    private var windowManager: WindowManager? = null

    // The player of the clip in the panel, released on dismiss.
    var player: Player? = null

    private val closer = Runnable { dismiss() }

    fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).roundToInt()

    /** An empty panel with the title on top; the caller adds the picture and the caption. */
    fun panel(context: Context, title: String): LinearLayout {
        val panel = LinearLayout(context)
        panel.orientation = LinearLayout.VERTICAL
        val padding = dp(context, 16)
        panel.setPadding(padding, padding, padding, padding)
        panel.background = GradientDrawable().apply {
            setColor(0xEE101418.toInt())
            cornerRadius = dp(context, 18).toFloat()
        }
        val heading = TextView(context)
        heading.text = title
        heading.setTextSize(2, 20.0f)
        heading.setTextColor(-1)
        heading.typeface = Typeface.DEFAULT_BOLD
        heading.setPadding(0, 0, 0, dp(context, 10))
        panel.addView(heading)
        return panel
    }

    /** Shows the panel over everything for durationMs, then removes it. */
    fun show(context: Context, panel: View, durationMs: Long) {
        dismiss()
        val manager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(
            dp(context, 440),
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.END
        params.x = dp(context, 24)
        params.y = dp(context, 24)
        manager.addView(panel, params)
        shown = panel
        windowManager = manager
        handler.postDelayed(closer, durationMs)
    }

    /** Closes the panel now, if one is shown, and releases its player. */
    fun dismiss() {
        handler.removeCallbacks(closer)
        player?.release()
        player = null
        val view = shown ?: return
        shown = null
        runCatching { windowManager?.removeView(view) }
        windowManager = null
    }
}
