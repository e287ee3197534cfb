package app.ui

import androidx.compose.runtime.mutableStateOf
import java.io.File

internal object AppSettings {
    /**
     * Compose state, so readers recompose on change; the volatile fields below don't trigger
     * recomposition.
     */
    private val timeoutState = mutableStateOf(0L)
    var timeoutMillis: Long
        get() = timeoutState.value
        set(value) { timeoutState.value = value }

    private val sourceState = mutableStateOf("")
    var source: String
        get() = sourceState.value
        set(value) { sourceState.value = value }

    @Volatile var loaded: Boolean = false

    @Volatile var message: String = ""

    @Volatile var cacheDir: File? = null
}
