/*
 * Holds a kind tag with a title, a back callback, an action and changed flags, and on invoke calls
 * one of three panes with them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Recomposes one of the subpages with the arguments it was first called with:
 * kind 0 is [BodyPane], kind 1 is [WeatherPane], any other kind is [SlidersPane].
 */
class PlayerContentLambda private constructor(
    private val kind: Int,
    private val title: String,
    private val onBack: () -> Unit,
    private val action: Function1<*, *>,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    constructor(
        title: String,
        onBack: () -> Unit,
        action: Function1<*, *>,
        changed: Int,
    ) : this(0, title, onBack, action, changed)

    /**
     * Lets the caller pick the kind. Here action comes before onBack, the reverse of the other
     * constructor.
     */
    constructor(
        title: String,
        action: Function1<*, *>,
        onBack: () -> Unit,
        changed: Int,
        kind: Int,
    ) : this(kind, title, onBack, action, changed)

    override fun invoke(
        composer: Composer,
        ignored: Int,
    ) {
        // Uses the stored changed value with its lowest bit set; the Int passed to invoke is
        // ignored.
        val flags = updateChangedFlags(changed or 1)
        when (kind) {
            0 -> BodyPane(title, onBack, action, composer, flags)
            // The action is cast to each pane's own type only here, so a mismatched kind surfaces
            // at recomposition.
            1 -> WeatherPane(title, action as (Any?) -> Unit, onBack, composer, flags)
            else -> SlidersPane(title, action as SettingsUpdateLambda, onBack, composer, flags)
        }
    }
}
