/*
 * Builds a lookup table from Android JsonToken ordinals to small case numbers: STRING 1, NUMBER 2,
 * BOOLEAN 3, NULL 4, and 0 for every other token.
 */
package app.ui;

import android.util.JsonToken;

public abstract class JsonTokenMap {
    public static final int[] $SwitchMap$android$util$JsonToken;

    static {
        int[] iArr = new int[JsonToken.values().length];
        // Each entry sits in its own try, so a constant absent at run time leaves just that slot
        // at 0 instead of failing class initialization.
        try {
            iArr[JsonToken.STRING.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[JsonToken.NUMBER.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[JsonToken.BOOLEAN.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[JsonToken.NULL.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $SwitchMap$android$util$JsonToken = iArr;
    }
}
