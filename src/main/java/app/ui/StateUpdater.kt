/*
 * one callback object that casts its argument by kind and stores a value derived from it in state.
 * Most kinds store a focus flag, the raw value or a converted item; kinds 20 to 22 build a game
 * triple, and the else branch styles a graphics layer from the stored Boolean. Kind 26 is the only
 * kind that returns a value and never writes state.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.dispatch.ArithmeticQuestionFactory

// one shared state setter; kind picks what gets stored
class StateUpdater(val state: MutableState<Any?>, val kind: Int) : (Any?) -> Any? {

    /**
     * the argument must have the type this kind expects, or the cast throws ClassCastException.
     */
    override fun invoke(it: Any?): Any? {
        when (kind) {
            0 -> state.value = (it as FocusState).isFocused
            1 -> {
                val itv = it as String
                // text is capped at 30 characters, so a 45-character input keeps its first 30.
                val itv2 = itv.take(30)
                state.value = itv2
            }
            2 -> state.value = (it as FocusState).isFocused
            3 -> state.value = it
            4 -> state.value = it
            5 -> state.value = it
            6 -> state.value = it
            7 -> state.value = it
            8 -> state.value = it as Boolean
            9 -> state.value = it
            10 -> {
                val item = it as ContinueItem
                state.value = VodItem(item.title, item.url, item.key, item.series, item.poster)
            }
            11 -> state.value = it
            12 -> state.value = it
            // hasFocus is also true when a child holds focus, unlike isFocused used by the other
            // focus kinds.
            13 -> state.value = (it as FocusState).hasFocus
            14, 15, 16, 17, 18, 19 -> state.value = (it as FocusState).isFocused
            // each game triple holds the game, the fixed number 10 and a generator built from the
            // argument.
            20 -> state.value = Triple(
                LearnGame.Times,
                10,
                ArithmeticQuestionFactory(1, it as List<Int?>)
            )
            21 -> state.value = Triple(
                LearnGame.AddSub,
                10,
                PuzzleGeneratorLambda((it as Number).toInt(), 1)
            )
            22 -> state.value = Triple(
                LearnGame.Time,
                10,
                PuzzleGeneratorLambda((it as Number).toInt(), 2)
            )
            23, 24, 25 -> state.value = (it as FocusState).isFocused
            // the character at the index, or "_" past the end
            26 -> {
                val index = (it as Number).toInt()
                val cur = state.value as String
                // e.g. with "abc" stored, index 1 gives "b" and index 3 gives "_".
                return if (index < cur.length) cur[index].toString() else "_"
            }
            27 -> state.value = (it as IptvCategory).id.toInt()
            28 -> state.value = (it as FocusState).isFocused
            // bigger and fully opaque while the flag is set
            else -> {
                val layer = it as GraphicsLayerScope
                // state must hold a Boolean: when true the layer is scaled to 1.15 with alpha 1,
                // otherwise to 0.92 with alpha 0.55.
                val size = if (state.value as Boolean) 1.15f else 0.92f
                layer.scaleX = size
                layer.scaleY = size
                val alpha = if (state.value as Boolean == true) 1.0f else 0.55f
                layer.alpha = alpha
            }
        }
        return Unit
    }
}
