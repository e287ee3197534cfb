package app.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the pairing details on the IO dispatcher and publishes them to the produced state.
internal suspend fun ProduceStateScope<PairingInfo?>.collectPairingState(state: StateCell) {
    // The state keeps its previous value until this read finishes off the main thread.
    value = withContext(Dispatchers.IO) { state.pairingInfo() }
}
