package app.ui

import android.view.MotionEvent
import androidx.compose.ui.geometry.Offset

/** Builds the single-pointer motion events sent to a web view from the phone's pointer. */
object Input {
    /** One pointer of [toolType] at [position]; [scroll] goes on the vertical scroll axis. */
    fun create(time: Long, position: Offset, action: Int, source: Int, toolType: Int, buttonState: Int, scroll: Float): MotionEvent {
        val properties = MotionEvent.PointerProperties().apply {
            id = 0
            this.toolType = toolType
        }
        val coords = MotionEvent.PointerCoords().apply {
            x = position.x
            y = position.y
            pressure = 1f
            size = 1f
            setAxisValue(MotionEvent.AXIS_VSCROLL, scroll)
        }
        return MotionEvent.obtain(time, time, action, 1, arrayOf(properties), arrayOf(coords), 0, buttonState, 1f, 1f, 0, 0, source, 0)
    }
}
