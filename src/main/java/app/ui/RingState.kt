package app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * What the Ring doorbell settings row shows: the connection status and when the doorbell last
 * rang. Compose state, so the row follows changes. Null while nothing is known.
 */
object RingState {
    var status by mutableStateOf<String?>(null)
    var lastDoorbell by mutableStateOf<String?>(null)
}
