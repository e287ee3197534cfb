/*
 * Acts as a no-argument callback that writes a fixed value into state, chosen by stateIndex: a
 * Boolean, null, a MediaKind, a new CameraConfig2, an increment, or the part of a String before
 * its last '/'. Any unlisted index writes false, as 0x1c does.
 */
package app.ui

/** Updates a state holder; each index is one call site with its own new value. */
class StateSetter2(
    val state: androidx.compose.runtime.MutableState<Any?>,
    val stateIndex: Int,
) : () -> Unit {
    override fun invoke() {
        when (stateIndex) {
            0x0 -> state.value = false
            // Counter cases 1 and 0xb need the current value to be a Number, e.g. 4 becomes 5.
            0x1 -> state.value = (state.value as Number).toInt() + 1

            0x2 -> state.value = true
            0x3 -> state.value = CameraConfig2()
            0x4 -> state.value = null
            0x5 -> state.value = null
            0x6 -> state.value = false
            0x7 -> state.value = null
            0x8 -> state.value = true
            0x9 -> state.value = false
            0xa -> state.value = null
            0xb -> state.value = (state.value as Number).toInt() + 1
            0xc -> state.value = null
            0xd -> state.value = null
            0xe -> state.value = MediaKind.Series
            0xf -> state.value = MediaKind.Movies
            0x10 -> state.value = null
            0x11 -> state.value = false
            0x12 -> state.value = null
            0x13 -> state.value = false
            0x14 -> state.value = null
            0x15 -> state.value = null
            0x16 -> {
                state.value = null
            }

            0x17 -> state.value = true
            0x18 -> {
                state.value = true
            }

            0x19 -> state.value = null
            0x1a -> {
                state.value = null
            }

            0x1b -> {
                // Cuts at the last '/', e.g. "a/b/c" becomes "a/b"; a string without '/' becomes
                // empty, and the value must be a String.
                state.value = (state.value as String).substringBeforeLast(
                    '/',
                    ""
                )
            }

            0x1c -> state.value = false
            else -> {
                state.value = false
            }
        }
    }
}
