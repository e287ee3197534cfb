package app.ui;

import java.util.List;
import kotlin.collections.EmptyList;

public abstract class ChannelListState {

    /**
     * Starts as the empty list. getChannels casts the held value to List.
     */
    public static final x.b0_2 channels = x.q_2.N(EmptyList.INSTANCE, x.O_2.e);

    public static List getChannels() {
        return (List) channels.getValue();
    }
}
