package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Same as ThrottleState except that the channel's first argument is 8.
 */
public abstract class ThrottleStateB {
   public static final AtomicInteger requestCounter = new AtomicInteger();
   public static final z3.u_2 channel = z3.v_2.a(8, 0, 5);
}
