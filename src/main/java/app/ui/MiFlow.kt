package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The two values BackgroundTask's reset kinds clear (9 sets [active] false, 17 sets [timestamp]
 * to 0). Nothing in the tree reads them yet; the starting values are the types' defaults.
 */
object MiFlow {
    val active: MutableState<Boolean> = mutableStateOf(false)
    val timestamp: MutableState<Long> = mutableStateOf(0L)
}
