package app.ui

import androidx.compose.runtime.mutableStateOf
import org.json.JSONObject
import kotlin.concurrent.thread

/** Loads and saves the Home Assistant config kept in prefs. */
object HaConfigStore {
    /** Bumped after each save so readers of [load] refresh. */
    val configVersion = mutableStateOf(0)

    /**
     * Starts one background thread per picked entity whose domain is
     * "light", handing it the config, the entity and [on].
     */
    fun setEnabled(config: HaConfig, on: Boolean) {
        val lights = config.picked.filter { Accounts.extractIdentifier(it.id) == "light" }
        // Each light gets its own thread, so the calls run in parallel in no fixed order.
        lights.forEach { p ->
            thread { DispatchLambda3(config, p, on, 2)() }
        }
    }

    /** Read the HomeAssistant config snapshot under the version cursor. */
    fun load(prefs: Preferences): HaConfig {
        // Reading the state here subscribes a composing caller, so the increment in save
        // makes it reload.
        configVersion.value // Read for reactivity subscription.
        // Unparseable or missing JSON is passed on as null.
        return haConfigFromJson(runCatching { JSONObject(prefs.getStringOrEmpty("homeassistant")) }.getOrNull())
    }

    /** Persist a HomeAssistant config and tick the version cursor. */
    fun save(prefs: Preferences, config: HaConfig) {
        prefs.saveString("homeassistant", config.toJson(true).toString())
        // This runs after putString, so a reader woken by the new version already sees the saved
        // JSON.
        configVersion.value = configVersion.value + 1
    }

    /**
     * Carries out a Home Assistant form request ({"do": "save", "url", "token"}): the config to save
     * (null when there is nothing to save) and a message to show (null when there is none). A blank
     * token keeps the saved one for the same url ([HaConfig.mergeToken]); the picked entities stay.
     */
    fun handleRequest(config: HaConfig, request: JSONObject): Pair<HaConfig?, String?> {
        if (request.optString("do") != "save") return Pair(null, null)
        val saved = HaConfig(request.optString("url").trim(), request.optString("token").trim(), config.picked).mergeToken(config)
        return Pair(saved, null)
    }
}
