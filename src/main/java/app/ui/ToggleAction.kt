package app.ui

import androidx.compose.runtime.MutableState

/**
 * Shows or hides a dialog of the lights settings: kinds 6 and 8 open the light picker and the
 * cinema lighting dialog, kinds 7 and 9 close them. Two list rows toggle through it too: kind 0
 * puts a light in or out of the cinema lights (the ones that dim), kind 3 hides or shows a Free
 * TV channel group.
 */
class ToggleAction private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val first: Any?,
    private val second: Any?,
    private val prefs: Preferences?,
) : () -> Unit {

    constructor(state: MutableState<Boolean>, kind: Int) : this(kind, false, state, null, null)

    /**
     * [flag] is the row's current choice (the light dims, the group is hidden). Kind 0 takes the
     * light ([PhoneItem]) and the cinema choice's state; kind 3 the [FreeTvConfig] and the group
     * name.
     */
    constructor(flag: Boolean, first: Any?, second: Any?, prefs: Preferences, kind: Int) :
        this(kind, flag, first, second, prefs)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val light = first as PhoneItem
                val choice = second as MutableState<CinemaChoice>
                val lights = if (flag) choice.value.lights - light.id else choice.value.lights + light.id
                choice.value = choice.value.copy(lights = lights)
                CinemaLights.save(prefs!!, choice.value)
            }
            // The saved config is read again, so the config the row was drawn with only names the group.
            3 -> FreeTvManager.setGroupHidden(prefs!!, second as String, !flag)
            6, 8 -> (first as MutableState<Boolean>).value = true
            else -> (first as MutableState<Boolean>).value = false
        }
    }
}
