/*
 * Continuation object for a suspended loadCameraList call on the hub; it keeps the resume value
 * and the label, then re-enters that method.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state of {@code ControlyHub.loadCameraList}. */
public final class ServiceContinuation2 extends ContinuationImpl {
    public int label;
    public Object result;
    public final ControlyHub owner;

    public ServiceContinuation2(ControlyHub serviceScanner, Continuation continuation) {
        super(continuation);
        this.owner = serviceScanner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume so loadCameraList continues from its saved label.
        this.label |= Integer.MIN_VALUE;
        // The argument is passed as null; the resumed call works from the state kept in this
        // object.
        return this.owner.loadCameraList(null, this);
    }
}
