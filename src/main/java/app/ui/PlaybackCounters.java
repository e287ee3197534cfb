/*
 * Holds two app-wide Compose states: an int counter starting at 0 and a boolean flag starting
 * false.
 */
package app.ui;

public abstract class PlaybackCounters {
   public static final androidx.compose.runtime.MutableIntState counter$delegate = androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(0);
   public static final androidx.compose.runtime.MutableState enabledFlag$delegate = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.FALSE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
}
