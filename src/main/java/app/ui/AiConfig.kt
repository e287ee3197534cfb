/*
 * Bundles the chosen chat provider, the model name and the API key.
 */
package app.ui

data class AiConfig(val provider: ChatProvider, val model: String, val apiKey: String)
