/*
 * Holds a channel map, a channel count and an optional summary text. getSummary prefers the text
 * and otherwise derives a message from the size of the map.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public final class GuideSummary {
    public final Map channelMap;
    public final int channelCount;
    public final String summary;

    public GuideSummary(HashMap map, int i, String str) {
        this.channelMap = map;
        this.channelCount = i;
        this.summary = str;
    }

    public final String getSummary() {
        String str = this.summary;
        if (str != null) {
            return str;
        }
        Map map = this.channelMap;
        // For example, a map with 3 entries and a count of 10 gives "Guide listings found for 3 of
        // 10 channels.", while an empty map gives the nothing-found message.
        return map.size() == 0 ? "The guide has nothing for these channels." : "Guide listings found for " + map.size() + " of " + this.channelCount + " channels.";
    }
}
