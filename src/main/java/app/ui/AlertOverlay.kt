package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.media3.common.Player

/**
 * The notice drawn over other apps (alerts, reminders, phone notices): a dark panel with a title,
 * added to the window manager and taken away again after the given time. One shows at a time;
 * callers dismiss the old one before building the next.
 */
object AlertOverlay {
    private val main = Handler(Looper.getMainLooper())
    private var shown: View? = null
    private var windowManager: WindowManager? = null
    private val hide = Runnable { dismiss() }

    /** The clip player of the alert on screen; released when the alert goes. */
    var player: Player? = null

    fun dp(context: Context, value: Int): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    /** A vertical panel with the title on its first line; callers add the rest below it. */
    fun panel(context: Context, title: String): LinearLayout {
        val panel = LinearLayout(context)
        panel.orientation = LinearLayout.VERTICAL
        val pad = dp(context, 20)
        panel.setPadding(pad, pad, pad, pad)
        val background = GradientDrawable()
        background.setColor(-0x11e1ddd0)
        background.cornerRadius = dp(context, 22).toFloat()
        background.setStroke(dp(context, 1), 0x38FFFFFF)
        panel.background = background
        val heading = TextView(context)
        heading.text = title
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        heading.setTextColor(Color.WHITE)
        heading.setTypeface(heading.typeface, Typeface.BOLD)
        heading.maxLines = 2
        panel.addView(heading)
        return panel
    }

    /** Shows [view] in the top corner for [millis] ms. A window manager that refuses it shows nothing. */
    fun show(context: Context, view: View, millis: Long) {
        val manager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(
            dp(context, 460),
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT,
        )
        params.gravity = Gravity.TOP or Gravity.END
        params.x = dp(context, 24)
        params.y = dp(context, 24)
        if (runCatching { manager.addView(view, params) }.isFailure) return
        shown = view
        windowManager = manager
        main.postDelayed(hide, millis)
    }

    /** Takes the notice on screen away, if any, and releases its clip player. */
    fun dismiss() {
        main.removeCallbacks(hide)
        player?.let { runCatching { it.release() } }
        player = null
        val view = shown ?: return
        shown = null
        runCatching { windowManager?.removeView(view) }
    }
}
