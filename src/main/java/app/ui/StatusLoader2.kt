package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads both states and publishes what `DeviceProbe` works out on the IO dispatcher. */
internal class StatusLoader2(
    private val conn: MutableState<ServerConnection>,
    private val context: MutableState<String>,
) {
    suspend fun load(status: ProduceStateScope<DeviceStatus?>) {
        // Both states are read once before switching to IO. The probe works on those values, not
        // later changes.
        val c = conn.value
        val dir = context.value
        status.value = withContext(Dispatchers.IO) { DeviceProbe(c, dir).run() }
    }
}
