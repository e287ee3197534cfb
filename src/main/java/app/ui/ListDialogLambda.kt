/*
 * Holds the arguments of one of three screens and calls that screen again with them on each
 * invoke. The private constructor keeps them in generic slots, and each public constructor sets
 * kind and places its arguments into those slots. The matching when branch casts each slot back,
 * so a constructor and its branch have to agree on the slot layout. The changed value recorded at
 * construction is forwarded, not the one passed to invoke.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Recomposes one of three list screens with the arguments it was first called with; kind picks the screen
class ListDialogLambda private constructor(
    val kind: Int,
    val target: Any?,
    val extra: Any?,
    val flag: Boolean,
    val callback: Any?,
    val handler: Function<*>,
    val secondFlag: Boolean,
    val changed: Int,
) : (Composer, Int) -> Unit {

    /**
     * Kind 1: onToggle is stored in callback and onSearch in handler.
     */
    constructor(
        browser: ContentRepository,
        selected: Set<FreeChannel>,
        flag: Boolean,
        onToggle: (FreeChannel) -> Unit,
        onSearch: (String) -> Unit,
        secondFlag: Boolean,
        changed: Int,
    ) : this(1, browser, selected, flag, onToggle, onSearch, secondFlag, changed)

    /**
     * Kind 2: the modifier sits in callback and onSecondary in extra.
     */
    constructor(
        scan: DeviceScan,
        flag: Boolean,
        secondFlag: Boolean,
        modifier: Modifier,
        onPrimary: DevicesPrimaryAction,
        onSecondary: DevicesSecondaryAction,
        changed: Int,
    ) : this(2, scan, onSecondary, flag, modifier, onPrimary, secondFlag, changed)

    /**
     * Kind 0: onOpen is stored in callback and onSelect in extra, the reverse of their order here.
     */
    constructor(
        shares: List<NetShare>,
        onOpen: (NetShare) -> Unit,
        flag: Boolean,
        secondFlag: Boolean,
        onUpdate: SettingsUpdateLambda,
        onSelect: (NetShare) -> Unit,
        changed: Int,
    ) : this(0, shares, onSelect, flag, onOpen, onUpdate, secondFlag, changed)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changedByCaller: Int) {
        // The stored flags get their lowest bit set before updateChangedFlags, and changedByCaller
        // is ignored.
        val flags = updateChangedFlags(changed or 1)
        // Any kind other than 0 or 1 draws DevicesScreen.
        when (kind) {
            0 -> SharesScreen(target as List<NetShare>, callback as (NetShare) -> Unit, flag, secondFlag, handler as SettingsUpdateLambda, extra as (NetShare) -> Unit, composer, flags)
            1 -> showBrowser(target as ContentRepository, extra as Set<FreeChannel>, flag, callback as (FreeChannel) -> Unit, handler as (String) -> Unit, secondFlag, composer, flags)
            else -> DevicesScreen(target as DeviceScan, flag, secondFlag, callback as Modifier, handler as DevicesPrimaryAction, extra as DevicesSecondaryAction, composer, flags)
        }
    }
}
