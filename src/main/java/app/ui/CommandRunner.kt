package app.ui

/** Carries out a matched voice command; the answer, if any, is the text to show or say. */
fun interface CommandRunner {
    suspend fun run(command: VoiceCommand): String?
}
