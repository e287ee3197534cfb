/*
 * Saves the state of a suspended fetchWithCache call. The fields keep its arguments and locals
 * across suspension, and label records where to resume.
 */
package app.ui;

import java.util.Map;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

/** Continuation frame for fetchWithCache. */
public final class FetchContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Map params;
    @SuppressWarnings("rawtypes")
    public Function1 onError;
    @SuppressWarnings("rawtypes")
    public Function1 onSuccess;
    public String name;
    public ContentRepository store;
    public String key;
    public final ContentRepository owner;

    public FetchContinuation(ContentRepository owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit tells fetchWithCache that this frame is being resumed, not passed in
        // by a fresh caller.
        this.label |= Integer.MIN_VALUE;
        // This frame is handed back as the continuation, and the saved values are read from its
        // fields.
        return this.owner.fetchWithCache(null, null, null, null, null, null, this);
    }
}
