package app.ui

/** One Home Assistant entity with its live state; [brightness] is a percent, null for none. */
data class HaEntity(
    val id: String,
    val name: String,
    val domain: String,
    val state: String,
    val brightness: Int?,
    val unit: String,
) {
    /** A scene or a script: pressing it runs it (turn_on), whatever its state says. */
    fun needsAction(): Boolean = domain == "scene" || domain == "script"

    /** The entity is on now, so pressing it turns it off (AutoCheckAction). */
    fun isDone(): Boolean = state == "on"

    /** The picture put before the entity's name in a list, by domain; the sensors share the thermometer. */
    fun getIcon(): String = when (domain) {
        "light" -> "\uD83D\uDCA1"
        "switch" -> "\uD83D\uDD0C"
        "scene" -> "\uD83C\uDFAC"
        "script" -> "\uD83D\uDCDC"
        else -> "\uD83C\uDF21\uFE0F"
    }

    companion object {
        /** Domains that are switched with turn_on / turn_off. */
        val STATE_DOMAINS: Set<String> = setOf("light", "switch")

        /** Domains shown at all: the switchable ones, scenes and scripts, and read-only sensors. */
        private val KNOWN_DOMAINS: Set<String> = STATE_DOMAINS + setOf("scene", "script", "sensor", "binary_sensor")

        /** The domain of an entity id ("light.hall" gives "light"), or null when it is not one shown here. */
        fun domain(id: String): String? = id.substringBefore('.', "").takeIf { it in KNOWN_DOMAINS }
    }
}
