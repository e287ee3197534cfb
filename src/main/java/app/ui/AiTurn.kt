package app.ui

// one message in the AI chat, either from the user or from the assistant
data class AiTurn(
    val fromUser: Boolean,
    val text: String
)
