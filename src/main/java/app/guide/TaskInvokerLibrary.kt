package app.guide

import app.focus.FocusCallback
import app.layout.ElementNode
import app.layout.NodeLayoutState
import com.anthropic.services.async.beta.Failures

// TaskInvoker's library kinds 15, 21, 26 and its else branch, moved here as they were: their
// types are library internals not yet named (FocusCallback, ValueHolder, ElementNode,
// NodeLayoutState). The library runs its own copies of these lambdas.

/** Kind 15. */
internal fun taskInvokerKind15(task: Any?): Any? {
    val callback = task as FocusCallback
    // A failing callback is swallowed.
    runCatching { callback.perform() }
    return Unit
}

/** Kind 21. */
internal fun taskInvokerKind21(task: Any?): Any? = (task as ValueHolder).readValue()

/** Kind 26. */
internal fun taskInvokerKind26(task: Any?): Any? {
    val modifierNode = (task as ElementNode).node
    return Failures.unsupported(modifierNode)
}

/** The else branch. */
internal fun taskInvokerElse(task: Any?): Any? {
    val invalidatable = task as NodeLayoutState
    invalidatable.owner().invalidate(invalidatable.layoutNode)
    return Unit
}
