package app.ui

/** One installed TTS voice offered to pick: [name] is the engine's voice name, [label] its accent and style. */
data class VoiceOption(val name: String, val label: String)
