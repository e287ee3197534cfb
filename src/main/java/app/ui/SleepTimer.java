package app.ui;

/**
 * The stored value is compared against System.currentTimeMillis, so it is an end time on the wall
 * clock, and 0 means off.
 */
public abstract class SleepTimer {
   public static final x.b0_2 sleepTimerMillis$delegate;
   public static final x.b0_2 sleepTimerEnabled$delegate;

   static {
      Long initialMillis = 0L;
      x.O_2 policy = x.O_2.e;
      sleepTimerMillis$delegate = x.q_2.N(initialMillis, policy);
      sleepTimerEnabled$delegate = x.q_2.N(Boolean.FALSE, policy);
   }

   public static long getSleepTimerMillis() {
      return ((Number) sleepTimerMillis$delegate.getValue()).longValue();
   }

   public static String getSleepTimerLabel() {
      // Integer division drops the partial minute: 119999 ms becomes 1 minute.
      long minutes = n3.a_2.v(getSleepTimerMillis() - System.currentTimeMillis(), 0L) / 60000L;
      return getSleepTimerMillis() == 0L ? "Off" : minutes + " minutes left";
   }
}
