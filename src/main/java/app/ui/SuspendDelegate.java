/*
 * Carries InputHost.scan across suspensions by holding key, value, channel, count, start time, the
 * seen set and caller, and passes itself back to scan on resumption.
 */
package app.ui;

import app.guide.InputHost;
import java.util.HashSet;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendDelegate extends ContinuationImpl {
    public final InputHost source;
    public Object key;
    public Object value;
    public Object channel;
    public Object result;
    public int count;
    public long startTime;
    public HashSet seen;
    public InputHost caller;
    public int label;
    public SuspendDelegate(InputHost again, Continuation continuation) {
        super(continuation);
        this.source = again;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label while the lower bits keep the step number.
        this.label |= Integer.MIN_VALUE;
        return InputHost.scan(this.source, this);
    }
}
