/*
 * Serves many Compose callbacks through one Function1, with caseIndex fixed at construction to
 * choose the behavior. Most cases cast the value to the expected type and store it, so a value of
 * another type throws ClassCastException. Pair cases store one side, and string cases may trim.
 * Cases 11 and 13 return a ScopeDisposer, and every other case returns Unit.
 */
package app.ui

import androidx.compose.runtime.MutableState

// Shared state callback; caseIndex selects how the incoming value is stored.
class ValueSetter(
    private val state: MutableState<Any?>,
    private val caseIndex: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0, 1, 2, 3, 4, 8, 12, 15, 16, 17, 18, 22, 26 -> state.value = value as String
            // Cases 5 and 14 keep the pair's first element; cases 9, 21 and 23 keep the second.
            5 -> state.value = (value as Pair<*, *>).first
            // Keeps digits only, at most five: "a1b2c3d4e5f6" becomes "12345".
            6, 7 -> state.value = (value as String).filter { it.isDigit() }.take(5)
            9 -> state.value = (value as Pair<*, *>).second
            10 -> state.value = value as SetupSection
            11 -> {
                // DisposableEffect body: counts the start while the flag is set.
                if (state.value as Boolean) {
                    // Shared counter, so every callback built with case 11 adds to the same total.
                    ThrottleStateB.requestCounter.incrementAndGet()
                }
                return ScopeDisposer(state, 0)
            }
            // Case 13 leaves the state untouched and only returns a disposer.
            13 -> return ScopeDisposer(state, 1)
            14 -> state.value = (value as Pair<*, *>).first
            19 -> state.value = (value as String).take(30)
            20 -> state.value = value as String
            21 -> state.value = (value as Pair<*, *>).second
            23 -> state.value = (value as Pair<*, *>).second
            // Stores a new Tales wrapping the ClassicBook, not the book itself.
            24 -> state.value = Tales(value as ClassicBook)
            25 -> state.value = value as Story
            27 -> state.value = (value as String).take(120)
            28 -> state.value = (value as String).take(100)
            else -> state.value = (value as String).take(40)
        }
        return Unit
    }
}
