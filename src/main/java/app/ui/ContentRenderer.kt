/*
 * Packs the arguments of one of several composable calls into an object that can later be invoked
 * with a Composer and a flags value, replaying that call. The private primary constructor stores a
 * kind selector plus untyped slots, and the three public constructors fill those slots in
 * different orders. invoke casts the slots back by kind: 0 runs runSafely, 1 OptionsPanel, 2
 * LabelRow, 3 TileCard, and any other kind BoxWithConstraints. The flags argument is never read;
 * the stored changed value goes through updateChangedFlags instead. A mismatch between kind and
 * slot types surfaces as a ClassCastException at invoke time, not at construction.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ContentRenderer private constructor(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val enabled: Boolean,
    val callback: Any?,
    val changed: Int,
) : (Any?, Any?) -> Unit {

    /**
     * Always kind 1: options lands in first, config in second and onChange in callback.
     */
    constructor(
        options: OptionsModel,
        config: OptionsConfig,
        enabled: Boolean,
        onChange: (Any?) -> Unit,
        changed: Int,
    ) : this(1, options, config, enabled, onChange, changed)

    /**
     * The caller picks kind, and it is passed through unchecked; this constructor differs from the
     * next one only in parameter order and the declared type of second.
     */
    constructor(
        first: Any?,
        callback: Any?,
        enabled: Boolean,
        second: Function<*>,
        changed: Int,
        kind: Int,
    ) : this(kind, first, second, enabled, callback, changed)

    /**
     * second is typed () -> Unit, which fits the casts made by kinds 0 and 2.
     */
    constructor(
        first: Any?,
        enabled: Boolean,
        callback: Any?,
        second: () -> Unit,
        changed: Int,
        kind: Int,
    ) : this(kind, first, second, enabled, callback, changed)

    /**
     * flags is unused; only the composer and the stored fields drive the call.
     */
    override fun invoke(composer: Any?, flags: Any?) {
        when (kind) {
            0x0 -> {
                val p = composer as Composer
                // changed gets its lowest bit set before passing through updateChangedFlags, e.g. 6 becomes
                // 7. Every branch does the same.
                val updated = updateChangedFlags(changed or 1)
                runSafely(
                    first as PanelModel,
                    enabled,
                    (callback as (Any?) -> Unit),
                    (second as (() -> Unit)),
                    p,
                    updated,
                )
            }

            0x1 -> {
                val p = composer as Composer
                val updated = updateChangedFlags(changed or 1)
                OptionsPanel(
                    first as OptionsModel,
                    second as OptionsConfig,
                    enabled,
                    (callback as (Any?) -> Unit),
                    p,
                    updated,
                )
            }

            0x2 -> {
                val p = composer as Composer
                val updated = updateChangedFlags(changed or 1)
                // For kind 2 the callback slot carries the String passed as LabelRow's second
                // argument.
                LabelRow(
                    (first as LabelModel),
                    (callback as String),
                    enabled,
                    (second as (() -> Unit)),
                    p,
                    updated,
                )
            }

            0x3 -> {
                val p = composer as Composer
                val updated = updateChangedFlags(changed or 1)
                // For kind 3, callback must be a Modifier and second a TileClickAction.
                TileCard(
                    first as TileModel,
                    enabled,
                    (callback as Modifier),
                    (second as TileClickAction),
                    p,
                    updated,
                )
            }

            else -> {
                val p = composer as Composer
                val updated = updateChangedFlags(changed or 1)
                // Any kind other than 0 to 3 lands here, so first must be a Modifier and second an
                // ComposableLambdaImpl.
                p.call {
                    // callback fills the Alignment slot and enabled is passed as
                    // BoxWithConstraints' propagateMinConstraints argument.
                    BoxWithConstraints(
                        first as Modifier,
                        (callback as Alignment),
                        enabled,
                        (second as ComposableLambdaImpl) as @Composable BoxWithConstraintsScope.() -> Unit,
                    )
                }
            }
        }
    }
}
