package app.ui

/** A value to keep in the settings under its [type] key, written by TaskRunnable kind 2. */
data class TypedEntry(val type: String, val data: String)
