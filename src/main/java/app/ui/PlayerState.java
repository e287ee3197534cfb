/*
 * Holds process-wide player status in volatile fields, so a write on one thread is seen by others.
 * status starts as "Not connected", queue starts empty and the title starts null.
 */
package app.ui;

import java.util.List;
import kotlin.collections.EmptyList;

public abstract class PlayerState {
    public static volatile String status = "Not connected";
    public static volatile String currentTitle;
    public static volatile List queue = EmptyList.INSTANCE;
}
