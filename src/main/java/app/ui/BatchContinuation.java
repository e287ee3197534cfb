package app.ui;

import java.util.Set;

/**
 * Saved state for ContentRepository.filterByCategory; resuming calls it again with null, null, 0
 * and this object.
 */
public final class BatchContinuation extends b3.c_2 {
    public final ContentRepository service;
    public Set keys;
    public int count;
    public Object result;
    public int label;

    public BatchContinuation(ContentRepository contentRepository, Z2.d_2 continuation) {
        super(continuation);
        this.service = contentRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object filterByCategory = this.service.filterByCategory(null, null, 0, this);
        return filterByCategory;
    }
}
