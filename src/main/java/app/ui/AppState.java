package app.ui;

public abstract class AppState {
    /**
     * pageFlow starts at 0; themeName and screenMode start out null.
     */
    public static final x.Y_2 pageFlow = x.q_2.M(0);
    public static String themeName;
    public static MediaKind screenMode;
}
