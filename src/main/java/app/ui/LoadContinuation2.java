/*
 * Continuation object for a suspended search on the content repository. Its fields keep the call's
 * working values across suspension points, and invokeSuspend re-enters search with this object
 * once the coroutine is resumed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

/** Suspension state of {@code ContentRepository.search}. */
public final class LoadContinuation2 extends ContinuationImpl {
    public int label;
    public Object result;
    /**
     * The fields below keep the repository, callback, lists and iteration position while search is
     * suspended.
     */
    public ContentRepository state;
    public Function1 callback;
    public List items;
    public ArrayList collected;
    public Iterator iterator;
    public Collection source;

    public final ContentRepository owner;

    public LoadContinuation2(ContentRepository repository, Continuation continuation) {
        super(continuation);
        this.owner = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Keeps the resumed value for search to pick up.
        this.result = obj;
        // Setting the sign bit flags this as a resume, so search continues from its saved label.
        this.label |= Integer.MIN_VALUE;
        // Null is passed for the three arguments; the resumed call works from the state kept in
        // this object.
        return this.owner.search(null, null, null, this);
    }
}
