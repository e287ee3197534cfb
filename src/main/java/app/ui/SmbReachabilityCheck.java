/*
 * Runs a blocking TCP connect inside a coroutine body that never suspends and reports the outcome
 * as a Boolean. invokeSuspend creates a socket, connects it with a 2500 ms timeout, then closes
 * it. Any Throwable along the way becomes a Result failure, which the last line maps to FALSE;
 * success maps to TRUE. invoke returns that Boolean, and the calling thread blocks for the name
 * lookup plus up to the connect timeout.
 */
package app.ui;

import java.net.InetSocketAddress;
import java.net.Socket;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

// Tells whether the share host accepts a connection on the SMB port (445) within 2.5 seconds.
public final class SmbReachabilityCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final NetShare $target;

    public SmbReachabilityCheck(NetShare camera, Continuation continuation) {
        super(2, continuation);
        this.$target = camera;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SmbReachabilityCheck task = new SmbReachabilityCheck(this.$target, continuation);
        task.L$0 = obj;
        return task;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SmbReachabilityCheck) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.L$0;
        NetShare target = this.$target;
        Object result;
        done: {
            Throwable failure;
            failed: {
                Socket socket;
                try {
                    socket = new Socket();
                } catch (Throwable t) {
                    failure = t;
                    break failed;
                }
                try {
                    // The host is trimmed first, so " nas.local " becomes "nas.local". The 2500 ms
                    // limit covers the connect, not the name lookup that InetSocketAddress
                    // performs.
                    socket.connect(new InetSocketAddress(StringsKt.trim(target.getHost()).toString(), 445), 2500);
                } catch (Throwable t) {
                    // On a failed connect, the socket is closed with the connect error as the
                    // primary exception, and whatever leaves that step is recorded as the failure.
                    try {
                        throw t;
                    } catch (Throwable rethrown) {
                        try {
                            CloseableKt.closeFinally(socket, t);
                            throw rethrown;
                        } catch (Throwable closeFailure) {
                            failure = closeFailure;
                            break failed;
                        }
                    }
                }
                try {
                    // A close error after a good connect still turns the answer into FALSE.
                    CloseableKt.closeFinally(socket, null);
                    result = Boolean.TRUE;
                    break done;
                } catch (Throwable t) {
                    failure = t;
                }
            }
            result = ResultKt.createFailure(failure);
        }
        Boolean unreachable = Boolean.FALSE;
        // Every failure becomes FALSE, so a bad host, a refused port and a timeout all give the
        // same answer.
        return result instanceof Result.Failure ? unreachable : result;
    }
}
