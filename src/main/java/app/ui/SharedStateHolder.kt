package app.ui

import androidx.compose.runtime.mutableStateOf

/** States that screens far apart share. */
object SharedStateHolder {
    /** The Live TV view a shortcut asked for before switching to Live TV; null when none. */
    val error = mutableStateOf<Remote?>(null)

    fun setError(remote: Remote?) {
        error.value = remote
    }

    /** Id of the channel list last fetched; set by fetchChannels, read by ItemSelectionJob. */
    var message: String? = null
}
