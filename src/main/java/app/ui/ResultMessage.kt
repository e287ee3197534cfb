package app.ui

/** The outcome shown in the result dialog: a tick or a cross before [title], then [message]. */
data class ResultMessage(val title: String, val message: String, val success: Boolean)
