package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/** The asks that reach the home from outside (the phone), shown over it. */
object Dialogs {
    /** Hands [event] to the home, which carries it out, and clears it with [onDismiss]. */
    @Composable
    fun show(event: Event, onDismiss: () -> Unit) {
        LaunchedEffect(event) {
            HomeScreen2.asks.value = event
            onDismiss()
        }
    }
}
