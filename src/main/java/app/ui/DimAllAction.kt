/*
 * Runs one of two zero-argument jobs, chosen by the variant set at construction. Variant 0 dims
 * each device in a list to one target level, retries a failed device once, and hands a joined
 * summary plus an all-dimmed flag to a callback. Variant 1 builds a ViewFactoryHolder and returns
 * its layout node. The seven constructor slots are shared by both jobs, so what a slot holds
 * depends on the variant.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.Context
import android.view.View
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.node.Owner
import androidx.compose.ui.viewinterop.ViewFactoryHolder
import kotlin.jvm.internal.Lambda

/**
 * Variant 0 dims a list of devices and reports the outcome; variant 1 builds the
 * layout node of a view holder.
 */
class DimAllAction private constructor(
    val variant: Int,
    val context: Any?,
    val holder: Function1<*, *>,
    val onDone: Any?,
    val onResult: Any?,
    val level: Int,
    val dimmer: Any?
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Variant 0 stores devices in context, readState in holder, setLevel in onResult and the undo
     * log in dimmer; invoke casts them back from those same slots.
     */
    constructor(
        devices: ArrayList<PhoneItem>,
        onDone: (String, Boolean) -> Unit,
        undoLog: CinemaState,
        level: Int,
        readState: (Any?) -> Any?,
        setLevel: (PhoneItem, Int) -> Unit
    ) : this(0, devices, readState, onDone, setLevel, level, undoLog)

    /**
     * Variant 1 stores factory in holder, parentContext in onDone, stateRegistry in onResult,
     * compositeKeyHash in level and ownerView in dimmer.
     */
    constructor(
        context: Context,
        factory: Function1<*, *>,
        parentContext: CompositionContext?,
        stateRegistry: SaveableStateRegistry?,
        compositeKeyHash: Int,
        ownerView: View
    ) : this(1, context, factory, parentContext, stateRegistry, compositeKeyHash, ownerView)

    /**
     * Returns Unit for variant 0 and the layout node for variant 1; any variant value other than 0
     * takes the view-holder branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                val undoLog = dimmer as CinemaState
                val targetLevel = level
                val readState = holder as (Any?) -> Any?
                val setLevel = onResult as (PhoneItem, Int) -> Unit
                val devices = context as List<PhoneItem>
                var allDimmed = true
                val lines = devices.map { device ->
                    var result = runCatching { dimItem(readState, device, targetLevel, setLevel, undoLog) }
                    // A device that did not answer gets one more try.
                    if (result.exceptionOrNull() != null) {
                        result = runCatching { dimItem(readState, device, targetLevel, setLevel, undoLog) }
                    }
                    // A failure line uses the message cut to 80 characters, or the exception's
                    // simple class name when there is no message.
                    val line = result.getOrElse { error ->
                        val message = error.message
                        "${device.name} didn't answer: ${message?.take(80) ?: error.javaClass.simpleName}"
                    }
                    // Only a line ending in the exact success text counts as dimmed, so off,
                    // undimmable, failing and already-low devices all clear the flag; e.g. target
                    // 30 with a lamp at 20% gives "already at 20%." and false.
                    if (!line.endsWith("dimmed to $targetLevel%.")) {
                        allDimmed = false
                    }
                    line
                }
                val summary = lines.joinToString(" ")
                (onDone as (String, Boolean) -> Unit).invoke(summary, allDimmed)
                return Unit
            }
            else -> {
                val ownerView = dimmer as View
                // The owner view must also implement Owner, or this cast throws.
                val owner = ownerView as Owner
                val parentContext = onDone as CompositionContext?
                val viewContext = context as Context
                val factory = holder as (Context) -> View
                val stateRegistry = onResult as SaveableStateRegistry?
                val compositeKeyHash = level
                return ViewFactoryHolder(viewContext, factory, parentContext, stateRegistry, compositeKeyHash, owner).layoutNode
            }
        }
    }

    companion object {
        /** Dims one device to [level] and records how to undo it; returns a line for the summary. */
        @JvmStatic
        fun dimItem(
            readState: (Any?) -> Any?,
            device: PhoneItem,
            level: Int,
            setLevel: (PhoneItem, Int) -> Unit,
            undoLog: CinemaState
        ): String {
            // The value read must be a LightState; anything else throws ClassCastException, which
            // the caller's runCatching turns into a retry.
            val state = readState.invoke(device) as LightState
            if (!state.on) {
                return "${device.name} is off, so it was left off."
            }
            val current = state.brightness ?: return "${device.name} can't be dimmed."
            // Equal counts as already low: at 30% with target 30, nothing is set or logged.
            if (current <= level) {
                return "${device.name} is already at $current%."
            }
            setLevel.invoke(device, level)
            // The undo entry is added only after setLevel returns, and it captures the old level;
            // e.g. going from 80% to 30% logs a closure that sets 80 again.
            undoLog.actions.add { setLevel.invoke(device, current) }
            return "${device.name} dimmed to $level%."
        }
    }
}
