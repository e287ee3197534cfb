package app.ui;

public abstract class ScreenModes {
    public static final c3.b_2 allScreens;

    static {
        MediaKind[] entries = MediaKind.values();
        // Built once, when the class loads, from every MediaKind value.
        allScreens = N3.d_2.E(entries);
    }
}
