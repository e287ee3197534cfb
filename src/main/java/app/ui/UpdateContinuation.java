/*
 * Saved state for resuming DynDnsUpdater.checkAndUpdate. invokeSuspend stores the resume value in
 * lock, sets the sign bit of title to mark a resumption, and calls checkAndUpdate again with null,
 * false and this object.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateContinuation extends ContinuationImpl {
    public String data;
    public Preferences label;
    public Object lock;
    public final DynDnsUpdater owner;
    public AppSettings store;
    public int title;

    public UpdateContinuation(DynDnsUpdater dynDnsUpdater, Continuation continuation) {
        super(continuation);
        this.owner = dynDnsUpdater;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.lock = obj;
        this.title |= Integer.MIN_VALUE;
        return this.owner.checkAndUpdate(null, false, this);
    }
}
