package app.ui

/**
 * The phrase table behind voice commands: every phrase is kept in its spoken, lower-case form
 * (numbers 10–100 in tens spelled out, as handleHeard spells them), and a sentence matches the
 * command stored under exactly that phrase.
 */
object VoiceMatcher {
    /** Multiples of ten and 100 as words, for brightness levels such as "fifty percent". */
    val numberWords = mapOf(
        10 to "ten", 20 to "twenty", 30 to "thirty", 40 to "forty", 50 to "fifty",
        60 to "sixty", 70 to "seventy", 80 to "eighty", 90 to "ninety", 100 to "one hundred",
    )

    /** Words that only say a device is a light, stripped to get the bare name. */
    val lightWords = Regex("\\s*\\b(?:lights?|lamps?|bulbs?)\\b", RegexOption.IGNORE_CASE)

    fun match(text: String, commands: Map<String, VoiceCommand>): VoiceCommand? =
        commands[text.trim().lowercase()]

    /** The name as it comes out of handleHeard: lower case, with its tens and signs spelled out. */
    fun spokenForms(name: String): List<String> {
        val spelled = Regex("\\b(100|[1-9]0)\\b").replace(name.lowercase()) { numberWords.getValue(it.value.toInt()) }
            .replace("+", " plus ")
            .replace("&", " and ")
            .replace("'", "")
        val cleaned = Regex("\\s+").replace(Regex("[^\\p{L}\\p{N} ]").replace(spelled, " "), " ").trim()
        return listOf(cleaned).filter { it.isNotEmpty() }
    }

    /**
     * Adds on and off phrases for one light (or "all"), and with [levels] the brightness phrases
     * from ten to one hundred percent.
     */
    fun addLight(map: MutableMap<String, VoiceCommand>, phrases: List<String>, id: String, name: String, levels: Boolean) {
        for (phrase in phrases) {
            if (phrase.isBlank()) continue
            for (said in listOf("turn on $phrase", "turn $phrase on", "switch on $phrase", "switch $phrase on", "$phrase on")) {
                add(map, said, LightState(id, true, null), "Turn on $name")
            }
            for (said in listOf("turn off $phrase", "turn $phrase off", "switch off $phrase", "switch $phrase off", "$phrase off")) {
                add(map, said, LightState(id, false, null), "Turn off $name")
            }
            if (levels) {
                for ((level, word) in numberWords) {
                    for (said in listOf("$phrase $word percent", "set $phrase to $word percent", "dim $phrase to $word percent")) {
                        add(map, said, LightState(id, true, level), "$name to $level%")
                    }
                }
            }
        }
    }

    /** Stores [action] under [phrase]; a phrase already taken keeps its first command. */
    fun add(map: MutableMap<String, VoiceCommand>, phrase: String, action: VoiceRemoteUtils, label: String) {
        val key = Regex("\\s+").replace(phrase.lowercase(), " ").trim()
        if (key.isEmpty() || map.containsKey(key)) return
        map[key] = VoiceCommand(action, label)
    }
}
