/*
 * Global counter kept in Compose snapshot state starting at 0; getCounter unboxes its current
 * value as an int.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public abstract class CounterState {
    public static final MutableState counter = SnapshotStateKt.mutableStateOf(0, SnapshotStateKt.structuralEqualityPolicy());

    public static int getCounter() {
        return ((Number) counter.getValue()).intValue();
    }
}
