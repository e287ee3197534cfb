package app.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

// Resets `state` to a fixed value or advances it, depending on `kind`.
internal class ResetStateAction2(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Any kind outside 0–28 falls to the last branch, which needs a Number in the state. Several
     * kinds write the same value; `kind` chooses only the value, never which state.
     */
    override fun invoke() {
        if (kind == 0) {
            state.value = HomeSection.Home
        } else if (kind == 1) {
            state.value = null
        } else if (kind == 2) {
            state.value = null
        } else if (kind == 3) {
            state.value = false
        } else if (kind == 4) {
            state.value = setOf(*arrayOf(2, 5, 10))
        } else if (kind == 5) {
            val starts = kotlin.ranges.IntProgression.fromClosedRange(1, 12, 1).toMutableList()
            state.value = starts
        } else if (kind == 6) {
            state.value = true
        } else if (kind == 7) {
            state.value = false
        } else if (kind == 8) {
            state.value = true
        } else if (kind == 9) {
            state.value = false
        } else if (kind == 10) {
            state.value = null
        } else if (kind == 11) {
            state.value = null
        } else if (kind == 12) {
            // The compiled code read timeFormatter here, unused (a class-initialising read); nothing in the tree holds it.
            state.value = true
        } else if (kind == 13) {
            state.value = false
        } else if (kind == 14) {
            state.value = null
        } else if (kind == 15) {
            // The compiled code read timeFormatter here, unused (a class-initialising read); nothing in the tree holds it.
            state.value = true
        } else if (kind == 16) {
            state.value = false
        } else if (kind == 17) {
            state.value = null
        } else if (kind == 18) {
            // Throws ClassCastException unless the state holds a Number. The state is then set to the
            // current value plus 1.
            val current = state.value
                as Number
            state.value = current.toInt() + 1
        } else if (kind == 19) {
            state.value = true
        } else if (kind == 20) {
            state.value = false
        } else if (kind == 21) {
            // The compiled code read confirmKeyCodes here, unused (a class-initialising read); nothing in the tree holds it.
            // The state must hold a String here.
            state.value = (state.value as String).dropLast(1)
        } else if (kind == 22) {
            val count = 1
            // The state must hold a List here, or the cast throws.
            val list = state.value
                as List<*>
            state.value = list.drop(count)
        } else if (kind == 23) {
            state.value = true
        } else if (kind == 24) {
            state.value = true
        } else if (kind == 25) {
            val emojis = ProfileScreens.avatarEmojis
            state.value = ""
        } else if (kind == 26) {
            val options = ProfileScreens.percentages
            val current = state.value
                as Number
            // The held number is truncated with toInt before lookup, so 2.7 is looked up as 2.
            state.value = ProfileScreens.nextAfter(options, current.toInt())
        } else if (kind == 27) {
            // The empty string always leads, followed by each preset id in order, so presets "a"
            // and "b" give ["", "a", "b"].
            val choices = listOf("") + ThemePresets.presets.map { it.id }
            val emojis = ProfileScreens.avatarEmojis
            val current = state.value
                as String
            state.value = ProfileScreens.nextAfter(choices, current)
        } else if (kind == 28) {
            val options = RatingFilter.limitOptions
            val emojis = ProfileScreens.avatarEmojis
            val current = state.value
                as Number
            state.value = ProfileScreens.nextAfter(options, current.toInt())
        } else {
            val options = ProfileScreens.durations
            // This branch also truncates the held Number with toInt before nextAfter.
            state.value = ProfileScreens.nextAfter(options, (state.value as Number).toInt())
        }
    }
}
