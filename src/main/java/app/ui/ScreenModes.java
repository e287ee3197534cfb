/*
 * Exposes every MediaKind constant, in declaration order, as a Kotlin EnumEntries list built once
 * when the class loads.
 */
package app.ui;

public abstract class ScreenModes {
    public static final kotlin.enums.EnumEntries allScreens;

    static {
        MediaKind[] entries = MediaKind.values();
        allScreens = kotlin.enums.EnumEntriesKt.enumEntries(entries);
    }
}
