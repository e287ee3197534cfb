/*
 * Carries RatingFilter.fetchMissingRatings across suspensions by keeping the pending list,
 * context, refresh flag and result, then resumes that method by passing itself back in.
 */
package app.ui;

import android.content.Context;

import java.util.List;

public final class ServiceStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public List pending;
    public RatingFilter service;
    public final RatingFilter source;
    public boolean isRefreshing;
    public Context context;
    public Object result;
    public int state;

    public ServiceStateContinuation(RatingFilter ratingFilter, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.source = ratingFilter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of state while the lower bits keep the step number.
        this.state |= Integer.MIN_VALUE;
        Object refreshRatings = this.source.fetchMissingRatings(null, null, false, this);
        return refreshRatings;
    }
}
