/*
 * A no-argument callback that branches on kind, reading its inputs from the untyped primary,
 * secondary and extra slots plus flag. The first public constructor fixes kind at 1 and places
 * destination, state and store into those slots. The second takes kind and the slots directly, so
 * a caller must supply the types its branch casts to, or the cast fails at run time.
 */
package app.ui

import androidx.compose.runtime.MutableState

// One of several small callbacks; kind picks which one runs.
class DispatchLambda private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val primary: Any?,
    private val secondary: Any?,
    private val extra: Any?,
) : () -> Any? {

    constructor(flag: Boolean, store: Preferences, destination: Destination, state: MutableState<Destination>) :
        this(1, flag, destination, state, store)

    constructor(flag: Boolean, primary: Any?, secondary: Any?, extra: Any?, kind: Int) :
        this(kind, flag, primary, secondary, extra)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val state = secondary as MutableState<SelectionState>
                val item = primary as SelectableItem
                // Kind 0: a true flag adds the item's id to the selection and a false flag removes
                // it. The new state is assigned before it is saved.
                val updated = state.value.copy(
                    selectedIds = if (flag) state.value.selectedIds + item.id else state.value.selectedIds - item.id
                )
                state.value = updated
                SelectionStorage.save(extra as Preferences, updated)
                return Unit
            }
            1 -> {
                val destination = primary as Destination
                // Kind 1: true opens the route through Navigator and leaves the state alone; false
                // only stores the destination.
                if (flag) {
                    Navigator.open(extra as Preferences, destination.route, false)
                } else {
                    (secondary as MutableState<Destination>).value = destination
                }
                return Unit
            }
            2 -> {
                // Kind 2 does nothing when flag is true.
                if (!flag) {
                    (secondary as MutableState<Boolean>).value = false
                    (extra as MutableState<PendingRequest?>).value = primary as PendingRequest
                }
                return Unit
            }
            3 -> {
                val id = secondary as String
                val settings = primary as UserSettings
                val ids = if (flag) settings.categoryIds + id else settings.categoryIds - id
                SettingsWriter.saveCategoryIds(extra as Preferences, ids)
                return Unit
            }
            else -> {
                val key = secondary as String
                // Only this branch returns a value other than Unit. Here flag chooses between a
                // catalog search and the resolver's cache lookup.
                return if (flag) Catalog.find((primary as CatalogSource).entries, key) else (extra as Resolver).cache.lookup(key)
            }
        }
    }
}
