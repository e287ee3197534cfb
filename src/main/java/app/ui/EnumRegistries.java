/*
 * Holds four static entry lists, one per enum, each built from that enum's values() once when the
 * class loads.
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class EnumRegistries {
   public static final EnumEntries genres = EnumEntriesKt.enumEntries(MediaKind.values());
   public static final EnumEntries statuses = EnumEntriesKt.enumEntries(Status.values());
   public static final EnumEntries modes = EnumEntriesKt.enumEntries(Command.values());
   public static final EnumEntries levels = EnumEntriesKt.enumEntries(ChatProvider.values());
}
