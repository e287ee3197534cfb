package app.ui;

// Content lambda wrapped once under its fixed key.
public abstract class SortKeys {

    /**
     * Built once at class load and reused on every access.
     */
    public static final F.c_2 any = new F.c_2(HomeItemContent.lightButtonPrompt, false, 1988355547);
}
