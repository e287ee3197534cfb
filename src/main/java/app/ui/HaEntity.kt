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
    companion object {
        /** Domains that are switched with turn_on / turn_off. */
        val STATE_DOMAINS: Set<String> = setOf("light", "switch")

        /** Domains shown at all: the switchable ones, scenes and scripts, and read-only sensors. */
        private val KNOWN_DOMAINS: Set<String> = STATE_DOMAINS + setOf("scene", "script", "sensor", "binary_sensor")

        /** The domain of an entity id ("light.hall" gives "light"), or null when it is not one shown here. */
        fun domain(id: String): String? = id.substringBefore('.', "").takeIf { it in KNOWN_DOMAINS }
    }
}
