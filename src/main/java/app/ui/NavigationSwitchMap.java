/*
 * Builds two lookup tables when the class loads: one from Destination ordinal to a small case
 * number, and one for PlaybackMode. Ordinals 0 to 4 map to 1 to 5, ordinal 5 maps to 8, 6 to 6 and
 * 7 to 7. Downloads, Search and Free are then set by ordinal to 9, 10 and 11, overwriting any
 * earlier entry at the same index.
 */
package app.ui;

// Maps enum constants to the case numbers of compiled switch statements.
public abstract class NavigationSwitchMap {
    public static final int[] $SwitchMap$app$ui$Destination;

    static {
        // The array is sized to the constant count, and any ordinal left unset stays 0, which
        // matches no case. An index past the end throws ArrayIndexOutOfBoundsException, which
        // these blocks do not catch.
        int[] map = new int[Destination.values().length];
        try {
            // Each entry sits in its own try, so a missing constant (NoSuchFieldError) skips only
            // that entry.
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            Destination destination = Destination.Live;
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            Destination destination = Destination.Live;
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            Destination destination = Destination.Live;
            map[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            Destination destination = Destination.Live;
            map[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            Destination destination = Destination.Live;
            map[6] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            Destination destination = Destination.Live;
            map[7] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            Destination destination = Destination.Live;
            map[5] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            map[Destination.Downloads.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            map[Destination.Search.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            map[Destination.Free.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ui$Destination = map;
        // Maps PlaybackMode ordinal 0 to 1 and ordinal 1 to 2; other ordinals stay 0.
        int[] modeMap = new int[PlaybackMode.values().length];
        try {
            modeMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PlaybackMode mode = PlaybackMode.Live;
            modeMap[1] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
