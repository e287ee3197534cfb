package app.ui

import androidx.compose.runtime.MutableState
import app.common.ConfirmAction
import kotlinx.coroutines.CoroutineScope

/**
 * The Restore buttons of the restore dialogs (RestoreLocationPage). The order of the arguments
 * picks the dialog, as with CallFormAction:
 * - (source, password, flag, open, routes, scope, running, prefs): restore this TV's own backup.
 *   source holds this TV's backup settings (CloudConfig). When they keep a backup password, the
 *   typed password must match it, else [flag] is set to show it doesn't. Otherwise the dialog
 *   closes ([open] false) and the "down" step restores the newest backup with the typed password;
 *   [running] holds the step while it runs, source then gets its outcome (null when it worked).
 * - (source, flag, routes, password, scope, running, prefs, result): restore from another TV.
 *   source holds the typed transfer code; a blank one does nothing. Otherwise the dialog closes
 *   ([flag] false) and the "down" step restores that TV's copy; [result] gets its outcome.
 */
class RestoreAction private constructor(
    private val kind: Int,
    private val source: MutableState<Any?>,
    private val password: MutableState<Any?>,
    private val flag: MutableState<Any?>,
    private val open: MutableState<Any?>,
    private val routes: ApiRoutes,
    private val scope: CoroutineScope,
    private val target: MutableState<Any?>,
    private val prefs: Preferences,
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    constructor(
        source: MutableState<*>, password: MutableState<*>, flag: MutableState<*>, open: MutableState<*>,
        routes: ApiRoutes, scope: CoroutineScope, running: MutableState<*>, prefs: Preferences,
    ) : this(0, source as MutableState<Any?>, password as MutableState<Any?>, flag as MutableState<Any?>,
        open as MutableState<Any?>, routes, scope, running as MutableState<Any?>, prefs)

    @Suppress("UNCHECKED_CAST")
    constructor(
        source: MutableState<*>, flag: MutableState<*>, routes: ApiRoutes, password: MutableState<*>,
        scope: CoroutineScope, running: MutableState<*>, prefs: Preferences, result: MutableState<*>,
    ) : this(1, source as MutableState<Any?>, password as MutableState<Any?>, flag as MutableState<Any?>,
        running as MutableState<Any?>, routes, scope, result as MutableState<Any?>, prefs)

    override fun invoke() {
        if (kind == 0) {
            val saved = (source.value as CloudConfig).password
            // The password is compared as typed; a backup without one needs none.
            if (saved.length > 0 && (password.value as String) != saved) {
                flag.value = true
                return
            }
            open.value = false
            onOptionSelected(scope, target, prefs, source, "down", ControlAction(routes, password, 0))
        } else {
            // Here open holds the running step and target the outcome.
            if ((source.value as String).isBlank()) return
            flag.value = false
            onOptionSelected(scope, open, prefs, target, "down", ConfirmAction(routes, password, source, 3))
        }
    }
}
