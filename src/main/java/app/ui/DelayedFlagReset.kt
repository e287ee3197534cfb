/*
 * Suspends for five seconds, then sets the given flag to false.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun DelayedFlagReset(flag: MutableState<Boolean>) {
    delay(5000L)
    flag.value = false
}
