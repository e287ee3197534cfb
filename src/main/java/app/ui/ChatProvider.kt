package app.ui

/**
 * The AI services the chat can talk to. The constant's name is shown to the viewer ("Claude API
 * key"); defaultModel is used when no model is set.
 */
enum class ChatProvider(val defaultModel: String) {
    Claude("claude-sonnet-5-5"),
    ChatGPT("gpt-4o-mini"),
    Gemini("gemini-2.5-flash");

    /** The stored form of the provider (settings' aiProvider; Preferences' default is "claude"). */
    val id: String get() = name.lowercase()

    companion object {
        /** An unknown id gives the first provider. */
        fun fromId(id: String): ChatProvider = entries.firstOrNull { it.id == id.lowercase() } ?: entries.first()
    }
}
