/*
 * Holds two fixed lists: five port numbers and eleven pairs of path strings. The first string of
 * each pair is always set, and the second is empty for three of the pairs.
 */
package app.ui;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public abstract class StreamPorts {
   /**
    * listOf keeps this order, so a caller walking the list tries port 80 first.
    */
   public static final List ports = CollectionsKt.listOf(new Integer[]{80, 8000, 2020, 8080, 8899});
   // Main and sub stream paths of common camera brands
   public static final List streamPaths = CollectionsKt.listOf(new Pair[]{new Pair("/stream1", "/stream2"),
           new Pair("/Streaming/Channels/101", "/Streaming/Channels/102"),
           new Pair("/cam/realmonitor?channel=1&subtype=0", "/cam/realmonitor?channel=1&subtype=1"),
           new Pair("/h264Preview_01_main", "/h264Preview_01_sub"), new Pair("/videoMain", "/videoSub"),
           new Pair("/axis-media/media.amp", ""), new Pair("/live/ch0", "/live/ch1"), new Pair("/11", "/12"),
           new Pair("/live", ""), new Pair("/ch0_0.h264", "/ch0_1.h264"), new Pair("/", "")});
}
