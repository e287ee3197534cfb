package app.ui

// Cloud service settings and the outcome of the last call.
data class CloudConfig(
    val url: String, val token: String, val password: String, val auto: Boolean,
    val tvName: String, val lastTime: Long, val lastOk: Boolean, val lastMessage: String,
) {
    // A blank token falls back to the built-in default.
    val hasToken: Boolean get() = token.ifBlank { "YOUR_CLOUD_TOKEN" }.isNotBlank()
}
