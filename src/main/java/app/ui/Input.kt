package app.ui

import android.view.MotionEvent
import androidx.compose.ui.geometry.Offset

/** Builds the single-pointer motion events the phone's pointer sends into a web page. */
object Input {
    /**
     * One event at [at], with the given action, source, tool type and pressed buttons;
     * [scroll] is the vertical scroll amount.
     */
    fun create(time: Long, at: Offset, action: Int, source: Int, toolType: Int, buttons: Int, scroll: Float): MotionEvent {
        val properties = MotionEvent.PointerProperties().apply {
            id = 0
            this.toolType = toolType
        }
        val coords = MotionEvent.PointerCoords().apply {
            x = at.x
            y = at.y
            pressure = 1f
            size = 1f
            setAxisValue(MotionEvent.AXIS_VSCROLL, scroll)
        }
        return MotionEvent.obtain(time, time, action, 1, arrayOf(properties), arrayOf(coords), 0, buttons, 1f, 1f, 0, 0, source, 0)
    }
}
