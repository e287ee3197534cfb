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
    // Channel holds the catalogue entries: tags are its extensions, categories the extra ones,
    // hidden the strict flag and favorite the disc-based flag.
    public static boolean matchesFilter(Channel entry, String str) {
        // The entry's own lists are checked first, so strictExtensions never hides them.
        return entry.getTags().contains(str) || entry.getCategories().contains(str) || (!entry.getHidden() && (ARCHIVE_EXTENSIONS.contains(str) || (entry.getFavorite() && DISC_EXTENSIONS.contains(str))));
    }

    // The first system whose id or one of its names is the given folder or file name, in any case;
    // the flag says whether one was found.
    public static kotlin.Pair<Boolean, Channel> byName(String name) {
        String key = name.trim().toLowerCase(java.util.Locale.ROOT);
        for (Channel entry : SystemCatalog.systems) {
            if (entry.getId().equals(key) || entry.getSources().contains(key) || entry.getAliases().contains(key)) {
                return new kotlin.Pair<>(true, entry);
            }
        }
        return new kotlin.Pair<>(false, null);
    }
}
