/*
 * Holds one static entry list built from MediaKind.values() when the class loads.
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class GenreRegistry {
   public static final EnumEntries genres = EnumEntriesKt.enumEntries(MediaKind.values());
}
