package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation frame for refresh. */
public final class LoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public StatusModel first;
    public StatusModel second;
    public final StatusModel owner;

    public LoadContinuation(StatusModel owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume, so refresh continues from the label and models saved in
        // this frame.
        this.label |= Integer.MIN_VALUE;
        return this.owner.refresh(this);
    }
}
