/*
 * Continuation object that keeps the resume state for a suspended emit call on the flow step
 * collector and re-enters emit when resumed.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state of {@code FlowStepCollector.flashDevice}. */
public final class FlashDeviceContinuation extends ContinuationImpl {
    public FlowStepCollector collector;
    public Object result;
    public int label;
    public final FlowStepCollector this$0;

    public FlashDeviceContinuation(FlowStepCollector tcpAction, Continuation continuation) {
        super(continuation);
        this.this$0 = tcpAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Keeps the value the coroutine was resumed with so emit can read it on re-entry.
        this.result = obj;
        // Setting the sign bit marks this as a resume, telling emit to continue from the saved
        // label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
