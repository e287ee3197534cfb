package app.ui

/**
 * The AI services the chat can talk to. The constant's name is shown to the viewer ("Claude API
 * key"); defaultModel is used when no model is set.
 */
enum class ChatProvider(val defaultModel: String) {
    Claude("claude-sonnet-5-5"),
    ChatGPT("gpt-4o-mini"),
    Gemini("gemini-2.5-flash")
}
