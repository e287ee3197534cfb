package app.ui;

import kotlin.collections.ArraysKt;
import java.security.SecureRandom;
import kotlin.text.Regex;

public abstract class IdentityStore {
    public static final Regex ID_PATTERN = new Regex("[0-9a-f]{32}");
    public static final Regex NAME_PATTERN = new Regex("[0-9A-Za-z._-]{1,32}");

    // Builds the check-in payload, or null when opted out, the version is not a valid name,
    // the last check-in is less than a day old or the prefs could not be saved.
    // Keeps a valid stored id, otherwise generates a random one.

    public static String buildIdentityJson(CheckInPrefs checkInPrefs, String version, long now) {
        if (checkInPrefs.getOptedOut() || !NAME_PATTERN.matches(version)) {
            return null;
        }
        long last = checkInPrefs.getLastCheckIn();
        // A last value below 1 means nothing was stored yet. A value past now means the clock went
        // backwards. Both count as due. 86400000 ms is 24 h, so last 1000 and now 86401000 is due.
        if (last < 1L || last > now || now - last >= 86400000L) {
            String existing = checkInPrefs.getUserId();
            // ID_PATTERN needs exactly 32 characters of [0-9a-f]. A stored id that fails it is
            // replaced.
            String id = ID_PATTERN.matches(existing) ? existing : null;
            if (id == null) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                id = ArraysKt.joinToString(bytes, "", "", "", -1, "...", (kotlin.jvm.functions.Function1) ActionFunction.Companion.getBYTE_TO_HEX());
            }
            checkInPrefs.setUserId(id);
            checkInPrefs.setLastCheckIn(now);
            // commit writes synchronously and reports success. On failure the fields above are
            // already changed, but null is returned.
            boolean committed = checkInPrefs.getPrefs().edit().putBoolean("off", checkInPrefs.getOptedOut()).putString("id", checkInPrefs.getUserId()).putLong("last", checkInPrefs.getLastCheckIn()).commit();
            // The version is inserted unescaped. The NAME_PATTERN check above limits it to
            // characters that need no JSON escaping.
            return committed ? "{\"id\":\"" + id + "\",\"platform\":\"android\",\"version\":\"" + version + "\"}" : null;
        }
        return null;
    }
}
