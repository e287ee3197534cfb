package app.ui

// A message with an optional code and an error flag.
class StatusMessage(val code: String?, val message: String, val isError: Boolean)
