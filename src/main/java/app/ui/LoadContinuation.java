/*
 * Saves the state of a suspended ListViewModel.refresh call so it can resume. label marks the
 * resume point, and first and second hold saved references.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation frame for refresh. */
public final class LoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public ListViewModel first;
    public ListViewModel second;
    public final ListViewModel owner;

    public LoadContinuation(ListViewModel owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit marks this frame as resumed, so refresh continues from label.
        this.label |= Integer.MIN_VALUE;
        // refresh receives this frame as its continuation.
        return this.owner.refresh(this);
    }
}
