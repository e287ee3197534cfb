/*
 * Global event queue: enqueue hands each item to Notifications first, then offers it through
 * non-suspending tryEmit to a shared flow with no replay and eight buffered slots.
 */
package app.ui;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public abstract class EventBus {
    public static final MutableSharedFlow queue = SharedFlowKt.MutableSharedFlow(0, 8, BufferOverflow.SUSPEND);

    public static void enqueue(LabeledText item) {
        Notifications.INSTANCE.add(item.text, item.enabled);
        queue.tryEmit(item);
    }
}
