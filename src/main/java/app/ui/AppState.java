/*
 * Process-wide UI state: a Compose int state for page flow (starting at 0), plus a theme name and
 * a screen mode.
 */
package app.ui;

public abstract class AppState {
    public static final androidx.compose.runtime.MutableIntState pageFlow = androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(0);
    public static String themeName;
    public static MediaKind screenMode;
}
