/*
 * Carries ContentRepository.filterByCategory across suspensions by holding its keys, count,
 * pending result and label, then hands itself back to that method when resumed.
 */
package app.ui;

import java.util.Set;

public final class BatchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ContentRepository service;
    public Set keys;
    public int count;
    public Object result;
    public int label;

    public BatchContinuation(ContentRepository contentRepository, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = contentRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label while the lower bits keep the step number, so one int holds
        // both.
        this.label |= Integer.MIN_VALUE;
        Object filterByCategory = this.service.filterByCategory(null, null, 0, this);
        return filterByCategory;
    }
}
