package app.ui;

import kotlinx.coroutines.flow.MutableSharedFlow;

public abstract class EventBus {
    public static final MutableSharedFlow queue = z3.v_2.a(8, 0, 5);

    /**
     * Records the item in Notifications before posting it to queue.
     */
    public static void enqueue(LabeledText item) {
        Notifications.INSTANCE.add(item.text, item.enabled);
        queue.l(item);
    }
}
