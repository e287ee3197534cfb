/*
 * Saved state for resuming ControlyHub.loadThumbnail. invokeSuspend stores the resume value in
 * result, sets the sign bit of type to mark a resumption, and re-enters loadThumbnail with this
 * object and null arguments.
 */
package app.ui;

import android.content.Context;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContextContinuation extends ContinuationImpl {
    public Context context;
    public Object result;
    public final ControlyHub owner;
    public int type;

    public ContextContinuation(ControlyHub deviceStore, Continuation continuation) {
        super(continuation);
        this.owner = deviceStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.type |= Integer.MIN_VALUE;
        return this.owner.loadThumbnail(this, null, null);
    }
}
