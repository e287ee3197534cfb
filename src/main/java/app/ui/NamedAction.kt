package app.ui

/** A health check: the name it is reported under and the action that runs it. */
class NamedAction<R>(val name: String, val action: () -> R)
