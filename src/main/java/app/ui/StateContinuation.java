/*
 * Saved state for resuming ControlyHub.requestCertificate. invokeSuspend stores the resume value
 * in data, sets the sign bit of result to mark a resumption, and calls requestCertificate again
 * with null, false and this object.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation extends ContinuationImpl {
    public Object data;
    public Object label;
    public Object lock;
    public Object name;
    public Object pending;
    public final ControlyHub owner;
    public int result;

    public StateContinuation(ControlyHub deviceStore, Continuation continuation) {
        super(continuation);
        this.owner = deviceStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.data = obj;
        this.result |= Integer.MIN_VALUE;
        return this.owner.requestCertificate(null, null, false, null, this);
    }
}
