package app.ui;

/**
 * An immutable pairing of one channel with one programme.
 */
public final class ConnectionPair {
    public final ChannelInfo2 first;
    public final IptvProgramme second;

    public ConnectionPair(ChannelInfo2 channelInfo2, IptvProgramme iptvProgramme) {
        this.first = channelInfo2;
        this.second = iptvProgramme;
    }
}
