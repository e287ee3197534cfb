/*
 * Loads the place's bitmap on the IO dispatcher, then publishes the result as the produce-state
 * value.
 */
package app.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StateUpdater2(
    private val place: NamedPlace,
) {

    suspend operator fun invoke(cell: ProduceStateScope<Any?>) {
        val loaded = withContext(Dispatchers.IO) { loadBitmap(place) }
        cell.value = loaded
    }
}
