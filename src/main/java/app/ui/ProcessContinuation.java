/*
 * Saved state for resuming ScheduleLoader.loadShows. invokeSuspend keeps the resume value in type,
 * sets the sign bit of result to mark a resumption, and calls loadShows again with this object.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessContinuation extends ContinuationImpl {
    public final ScheduleLoader owner;
    public int result;
    public Object type;

    public ProcessContinuation(ScheduleLoader scheduleLoader, Continuation continuation) {
        super(continuation);
        this.owner = scheduleLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.type = obj;
        this.result |= Integer.MIN_VALUE;
        return this.owner.loadShows(this);
    }
}
