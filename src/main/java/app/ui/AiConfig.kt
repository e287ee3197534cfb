package app.ui

/**
 * Value type; two configs are equal when provider, model and key all match.
 */
data class AiConfig(val provider: Provider, val model: String, val apiKey: String)
