package app.ui

import app.guide.TaskInvoker
import org.json.JSONObject

/** Dims the chosen lights for cinema mode; the choice is kept under the "cinema_lights" preference. */
object CinemaLights {

    val state = CinemaState()

    var summary = ""

    /** The saved choice. A saved value that isn't valid JSON is passed on as null. */
    fun load(prefs: Preferences): CinemaChoice =
        CinemaChoice.fromJson(runCatching { JSONObject(prefs.getStringOrEmpty("cinema_lights")) }.getOrNull())

    fun save(prefs: Preferences, choice: CinemaChoice) {
        prefs.saveString("cinema_lights", choice.toJson().toString())
    }

    /** Dims the saved choice of lights, unless they are already down. */
    fun dim(prefs: Preferences, onDone: (String) -> Unit) {
        // A second dim while one is running only reports and starts nothing.
        if (state.running) {
            onDone("The lights are already down.")
            return
        }
        apply(prefs, load(prefs)) { message, _ -> onDone(message) }
    }

    /** Undoes [dim]; does nothing while the lights aren't down. */
    fun cancel() {
        // running is cleared before dispatching, so a repeated cancel returns early.
        if (!state.running) return
        state.running = false
        (state.dispatch as (Any?) -> Any?).invoke(TaskInvoker(state, 6))
    }

    fun apply(prefs: Preferences, choice: CinemaChoice, onDone: (String, Boolean) -> Unit) {
        val lendable = PairedDevices.loadDevices(prefs).filter { it.id.startsWith("tapo:") || HaEntity.domain(it.id.removePrefix("ha:")) == "light" }
        // Only chosen ids that are also active light devices are used; the rest are dropped.
        val picked = lendable.filter { it.id in choice.lights }
        // An empty choice and unavailable lights get different messages, both passed with false.
        if (picked.isEmpty()) {
            onDone(
                if (choice.lights.isEmpty()) "No lights are chosen yet."
                else "The chosen lights aren't available to the person watching.",
                false
            )
            return
        }

        val level = choice.level
        val readLight = LightHandler(prefs, 3)
        // Sets one light to a level; a light that reports a failure throws, so the dim job retries it.
        val prefsAction: (PhoneItem, Int) -> Unit = { device, level ->
            PairedDevices.applyToDevices(prefs, device.id, true, level).second?.let { error(it) }
        }
        if (!state.running && picked.isNotEmpty()) {
            // running is set before the job is dispatched, so a further apply while it runs does
            // nothing.
            state.running = true
            (state.dispatch as (Any?) -> Any?).invoke(DimAllAction(ArrayList(picked), onDone, state, level, readLight, prefsAction))
        }
    }
}
