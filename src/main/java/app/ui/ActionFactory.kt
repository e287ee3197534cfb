package app.ui

/** How far one seek key moves the film player (RemoteKeyHandler); the value is not in the tree: 10 s is chosen. */
const val seekStepMs = 10_000L
