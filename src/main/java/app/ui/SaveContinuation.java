/*
 * Saves the state of a suspended StoryWriter.planStory call. repo, title, body and path carry its
 * values across suspension, and label marks where to resume.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation frame for planStory. */
public final class SaveContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public StoryWriter repo;
    public String title;
    public String body;
    public String path;
    public final StoryWriter owner;

    public SaveContinuation(StoryWriter owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit marks this frame as resumed, so planStory reads its inputs from the fields
        // instead of the null arguments.
        this.label |= Integer.MIN_VALUE;
        return this.owner.planStory(null, null, null, null, null, this);
    }
}
