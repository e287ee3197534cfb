package app.ui;

import java.util.List;
import java.util.Set;

public final class RomExtensions {
    public static final RomExtensions INSTANCE = new RomExtensions();

    /**
     * Lookups are exact matches on lowercase names without a dot. "zip" matches, but ".zip" and
     * "ZIP" do not.
     */
    public static final Set ARCHIVE_EXTENSIONS = kotlin.collections.SetsKt.setOf(new String[]{"zip", "bin", "7z"});

    public static final Set DISC_EXTENSIONS = kotlin.collections.SetsKt.setOf(new String[]{"cue", "chd", "iso", "img", "ccd", "m3u"});

    public static final List UNSUPPORTED_SYSTEMS = kotlin.collections.CollectionsKt.listOf(new String[]{"playstation 3", "playstation 4", "ps3", "ps4", "wii u", "xbox", "ps vita", "switch"});

    // Accepts the entry's own extensions; unless the entry is strict, also generic archives and, for disc-based entries, disc images.
    public static boolean matchesFilter(SearchEntry entry, String str) {
        // The entry's own lists are checked first, so strictExtensions never hides them.
        return entry.extensions.contains(str) || entry.extraExtensions.contains(str) || (!entry.strictExtensions && (ARCHIVE_EXTENSIONS.contains(str) || (entry.discBased && DISC_EXTENSIONS.contains(str))));
    }
}
