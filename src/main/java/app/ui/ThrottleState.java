/*
 * Holds an atomic counter from 0 and a shared flow with no replay and a 16-value buffer. Emitters
 * suspend when that buffer is full.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicInteger;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public abstract class ThrottleState {
   public static final AtomicInteger requestCounter = new AtomicInteger(0);
   public static final MutableSharedFlow channel = SharedFlowKt.MutableSharedFlow(0, 16, BufferOverflow.SUSPEND);
}
