/*
 * Holds app-wide values. Available version code and status are Compose state, so composables that
 * read them recompose on change. Busy, message and availableApk are volatile plain fields.
 */
package app.ui

import androidx.compose.runtime.mutableStateOf
import java.io.File

internal object AppSettings {
    private val availableVersionCodeState = mutableStateOf(0L)
    var availableVersionCode: Long
        get() = availableVersionCodeState.value
        set(value) { availableVersionCodeState.value = value }

    private val statusState = mutableStateOf("")
    var status: String
        get() = statusState.value
        set(value) { statusState.value = value }

    @Volatile var busy: Boolean = false

    @Volatile var message: String = ""

    @Volatile var availableApk: File? = null
}
