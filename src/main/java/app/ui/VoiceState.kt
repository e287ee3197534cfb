package app.ui

/** Where the voice search is: idle, getting the recogniser ready, listening, or its outcome. */
enum class VoiceState { Idle, Starting, Listening, Heard, NoMatch, NoPermission, Unavailable }
