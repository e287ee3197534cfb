package app.ui

import androidx.compose.runtime.MutableState

/** No-argument actions that update [state]; [kind] selects the update. */
class StateUpdateAction(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0, 10, 11, 20, 21, 26, 27 -> state.value = false
            1, 8, 12, 18, 19, 24, 25 -> state.value = null
            2, 3, 4, 5, 6, 7, 15 -> state.value = true
            // Kind 9 adds one to the Int read from [state].
            9 -> state.value = (state.value as Int) + 1
            13 -> state.value = "address"
            14 -> state.value = "token"
            16, 17 -> state.value = ""
            22 -> {
                // Picks at random one of the items with the highest count (a missing count is 0).
                val top = FavouritesStore.localFavorites.maxOfOrNull { FavouritesStore.usageCounts[it.key()] ?: 0 }
                // An empty item list leaves no maximum, so [state] becomes null; otherwise at
                // least one item matches and random() has a choice.
                state.value = top?.let { max ->
                    FavouritesStore.localFavorites.filter { (FavouritesStore.usageCounts[it.key()] ?: 0) == max }.random()
                }
            }
            // Kind 23 needs [state] to hold a non-null Boolean, or the cast fails.
            23 -> state.value = !(state.value as Boolean)
            28 -> state.value = System.currentTimeMillis() + 3_600_000L // one hour from now
            else -> state.value = false
        }
    }
}
