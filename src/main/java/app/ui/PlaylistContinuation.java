/*
 * Saves the state of a suspended StoryWriter.writePart call. index, repo and item carry its locals
 * across suspension, and label marks the resume point.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation frame for writePart. */
public final class PlaylistContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public int index;
    public StoryWriter repo;
    public Story item;
    public final StoryWriter owner;

    public PlaylistContinuation(StoryWriter owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit tells writePart that this frame is resuming, so the values it needs come
        // from these fields rather than from the null arguments.
        this.label |= Integer.MIN_VALUE;
        return this.owner.writePart(null, null, this);
    }
}
