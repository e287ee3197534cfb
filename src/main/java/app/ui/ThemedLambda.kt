/*
 * Holds the arguments of an action tile, a preview pane or an AnimatedVisibility block and calls
 * that composable again with them on each invoke. Each public constructor fixes kind and spreads
 * its arguments over generic slots, which invoke casts back to their types. A constructor and its
 * when branch therefore have to keep the same slot layout, or a cast fails at run time.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Recomposes the action tile, the preview pane or an animated block with the arguments it was first called with
class ThemedLambda private constructor(
    val kind: Int,
    val subject: Any?,
    val flag: Boolean,
    val detail: Any?,
    val extra: Any?,
    val firstAction: Any?,
    val secondAction: Function<*>,
    val changed: Int,
) : (Composer, Int) -> Unit {

    /**
     * Kind 0: the programme goes to detail and the modifier to extra.
     */
    constructor(
        channel: FreeChannel,
        flag: Boolean,
        programme: IptvProgramme,
        modifier: Modifier,
        onClick: () -> Unit,
        onLongClick: () -> Unit,
        changed: Int,
    ) : this(0, channel, flag, programme, modifier, onClick, onLongClick, changed)

    /**
     * Kind 1: browser goes to detail and label to extra, while the two actions keep their order.
     */
    constructor(
        item: IptvItem,
        browser: ContentRepository,
        flag: Boolean,
        onFirst: () -> Unit,
        onSecond: () -> Unit,
        label: String,
        changed: Int,
    ) : this(1, item, flag, browser, label, onFirst, onSecond, changed)

    /**
     * Kind 2: visible becomes flag, enter sits in subject, exit in detail, the label in
     * firstAction and the content in secondAction.
     */
    constructor(
        visible: Boolean,
        modifier: Modifier,
        enter: EnterTransition,
        exit: ExitTransition,
        label: String,
        content: ComposableLambda,
        changed: Int,
    ) : this(2, enter, visible, exit, modifier, label, content, changed)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changedByCaller: Int) {
        // Only the stored flags are used, with their lowest bit set, and changedByCaller is
        // ignored.
        val flags = updateChangedFlags(changed or 1)
        // Any kind other than 0 or 1 draws the animated block.
        when (kind) {
            0 -> themedActionTile(subject as FreeChannel, flag, detail as IptvProgramme, extra as Modifier, firstAction as () -> Unit, secondAction as () -> Unit, composer, flags)
            1 -> PreviewPane(subject as IptvItem, detail as ContentRepository, flag, firstAction as () -> Unit, secondAction as () -> Unit, extra as String, composer, flags)
            else -> AnimatedVisibility(flag, extra as Modifier, subject as EnterTransition, detail as ExitTransition, firstAction as String, secondAction as ComposableLambda, composer, flags)
        }
    }
}
