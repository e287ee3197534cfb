/*
 * Holds the sleep timer as two app-wide Compose states and turns the deadline into a label. The
 * first is a wall-clock deadline in milliseconds that starts at 0, and the second is an enabled
 * flag that starts false.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;
import kotlin.ranges.RangesKt;

public abstract class SleepTimer {
   public static final MutableState sleepTimerMillis$delegate;
   public static final MutableState sleepTimerEnabled$delegate;

   static {
      Long initialMillis = 0L;
      SnapshotMutationPolicy policy = SnapshotStateKt.structuralEqualityPolicy();
      sleepTimerMillis$delegate = SnapshotStateKt.mutableStateOf(initialMillis, policy);
      sleepTimerEnabled$delegate = SnapshotStateKt.mutableStateOf(Boolean.FALSE, policy);
   }

   public static long getSleepTimerMillis() {
      return ((Number) sleepTimerMillis$delegate.getValue()).longValue();
   }

   public static String getSleepTimerLabel() {
      // Time left is floored at 0 and cut to whole minutes; a deadline 150000 ms ahead gives 2.
      long minutes = RangesKt.coerceAtLeast(getSleepTimerMillis() - System.currentTimeMillis(), 0L) / 60000L;
      // A value of 0 shows Off, whatever the enabled flag says.
      return getSleepTimerMillis() == 0L ? "Off" : minutes + " minutes left";
   }
}
