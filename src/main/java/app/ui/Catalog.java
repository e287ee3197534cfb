/*
 * Holds the ChatProvider constants as an EnumEntries list, built from values() once when the class
 * loads.
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class Catalog {

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(ChatProvider.values());
}
