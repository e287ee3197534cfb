package app.ui

/** The Gemini service answered 500 or 503; detail is the clue left for the caller. */
class ServiceBusyException(val detail: String = "busy") : Exception(detail)
