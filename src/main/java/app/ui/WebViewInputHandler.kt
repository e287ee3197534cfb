/*
 * Turns pointer requests into input on a WebView. A kind-0 handler keeps the pointer point in
 * position, moves it by scaled deltas clamped to the view, and stamps timeState with uptime on
 * each accepted request. It then dispatches a synthetic touch, mouse or key event at that point.
 */
package app.ui

import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * Kind 0 handles a PointerAsk; any other kind builds a kind-0 handler, stores it in WebPageBridge.pointerTarget and
 * returns an EffectDisposer for it.
 */
class WebViewInputHandler(private val onClose: () -> Unit, private val view: WebView, private val position: MutableState<Offset?>, private val timeState: MutableState<Long>, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any {
        when (kind) {
            0 -> {
                // An argument that is not a PointerAsk throws ClassCastException here.
                val ask = o as PointerAsk
                val action = ask.action
                // Close is checked before the width, so it works before layout, while other
                // actions are dropped at zero width. A move scales the deltas by 1.5 and clamps:
                // from (100, 100) in a 640x360 view, dx 20 and dy -80 give x 130 and y -20, which
                // clamps to 0. Other actions reuse the stored point.
                if (action == "close") onClose()
                else if (view.width > 0) {
                    // Start from the view's centre when no pointer position is known yet.
                    (position.value ?: Offset(view.width / 2.0f, view.height / 2.0f))
                        .let { o -> if (action == "move") Offset((ask.dx * 1.5f + o.x).coerceIn(0f, view.width - 1f), (ask.dy * 1.5f + o.y).coerceIn(0f, view.height - 1f)) else o }
                        .also { position.value = it }
                        .also { timeState.value = SystemClock.uptimeMillis() }
                        .also { m ->
                            val uptimeMillis = SystemClock.uptimeMillis()
                            // uptimeMillis is read once, so both events of a pair share a
                            // timestamp. A scroll sends -dy / 40, so dy 120 becomes -3. Text is
                            // sent as key events from the virtual key map and sends nothing when
                            // getEvents returns null. Unknown actions do nothing.
                            when (action) {
                                "click" -> {
                                    // Focusing the WebView lets later text, delete and enter key
                                    // events reach it.
                                    view.requestFocus()
                                    // A finger down then up at the pointer point forms a tap.
                                    view.dispatchTouchEvent(Input.create(uptimeMillis, m, MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN, MotionEvent.TOOL_TYPE_FINGER, 0, 0f));
                                    view.dispatchTouchEvent(Input.create(uptimeMillis, m, MotionEvent.ACTION_UP, InputDevice.SOURCE_TOUCHSCREEN, MotionEvent.TOOL_TYPE_FINGER, 0, 0f))
                                }
                                "right" -> {
                                    // Only the down event carries the secondary button; the up
                                    // event reports no buttons held.
                                    view.dispatchTouchEvent(Input.create(uptimeMillis, m, MotionEvent.ACTION_DOWN, InputDevice.SOURCE_MOUSE, MotionEvent.TOOL_TYPE_MOUSE, MotionEvent.BUTTON_SECONDARY, 0f));
                                    view.dispatchTouchEvent(Input.create(uptimeMillis, m, MotionEvent.ACTION_UP, InputDevice.SOURCE_MOUSE, MotionEvent.TOOL_TYPE_MOUSE, 0, 0f))
                                }
                                "move" -> view.dispatchGenericMotionEvent(Input.create(uptimeMillis, m, MotionEvent.ACTION_HOVER_MOVE, InputDevice.SOURCE_MOUSE, MotionEvent.TOOL_TYPE_MOUSE, 0, 0f))
                                "scroll" -> view.dispatchGenericMotionEvent(Input.create(uptimeMillis, m, MotionEvent.ACTION_SCROLL, InputDevice.SOURCE_MOUSE, MotionEvent.TOOL_TYPE_MOUSE, 0, -ask.dy / 40.0f))
                                "text" -> KeyCharacterMap.load(-1)
                                    .getEvents(ask.text.toCharArray())
                                    ?.forEach { view.dispatchKeyEvent(it) }
                                "delete" -> {
                                    // Each key is sent as a down/up pair, and KEYCODE_DEL is the
                                    // backspace key.
                                    view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                                    view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
                                }
                                "enter" -> {
                                    view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                                    view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
                                }
                                "back" -> if (view.canGoBack()) view.goBack()
                                else -> {}
                            }
                        }
                }
            }
            else -> return WebViewInputHandler(onClose, view, position, timeState, 0).also { WebPageBridge.pointerTarget = it }.let { EffectDisposer(it, 1) }
        }
        // Kind 0 returns Unit; other kinds return the EffectDisposer from inside the when.
        return Unit
    }
}
