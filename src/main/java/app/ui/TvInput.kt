package app.ui

import android.content.Intent

/** A TV input: its id, label, connection type and the intent that opens its passthrough channel. */
data class TvInput(val id: String, val label: String, val type: Int, val intent: Intent)
