package app.ui;

import app.guide.InputHost;
import java.util.HashSet;

/**
 * Saved state for InputHost.scan; resuming enters scan again with this object.
 */
public final class SuspendDelegate extends b3.c_2 {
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
    public SuspendDelegate(InputHost again, Z2.d_2 continuation) {
        super(continuation);
        this.source = again;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit of label lets scan tell a resumed call from a fresh one.
        this.label |= Integer.MIN_VALUE;
        return InputHost.scan(this.source, this);
    }
}
