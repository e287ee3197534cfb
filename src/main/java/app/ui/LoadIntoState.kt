/*
 * Loads the block stored under the key on the IO dispatcher, then writes the result into the given
 * Compose state.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class LoadIntoState(
    private val context: Context,
    private val key: String
) {
    suspend fun run(resultState: MutableState<Any?>) {
        resultState.value = withContext(Dispatchers.IO) {
            loadKeyBlock(context, key)
        }
    }
}
