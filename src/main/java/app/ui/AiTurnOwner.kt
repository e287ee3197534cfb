package app.ui

/**
 * Who answers in the Ask AI chat: the [model] of [config], labelled as the settings' model row
 * labels it (AiModels' name, or the id itself when it has none).
 */
class AiTurnOwner(config: AiConfig) {
    val model = Model(
        config.model,
        AiModels.models.firstOrNull { (it as Pair<*, *>).first == config.model }?.let { (it as Pair<*, *>).second as String } ?: config.model,
    )

    data class Model(val id: String, val displayName: String)
}
