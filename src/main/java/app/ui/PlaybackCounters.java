package app.ui;

/**
 * Shared state that starts with counter at 0 and the flag false.
 */
public abstract class PlaybackCounters {
   public static final x.Y_2 counter$delegate = x.q_2.M(0);
   public static final x.b0_2 enabledFlag$delegate = x.q_2.N(Boolean.FALSE, x.O_2.e);
}
