package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared counter that starts at 0, plus a channel built with a first argument of 16.
 */
public abstract class ThrottleState {
   public static final AtomicInteger requestCounter = new AtomicInteger(0);
   public static final z3.u_2 channel = z3.v_2.a(16, 0, 5);
}
