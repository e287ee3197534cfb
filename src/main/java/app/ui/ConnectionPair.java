/*
 * Holds a channel and a programme together as two final fields set once by the constructor.
 */
package app.ui;

public final class ConnectionPair {
    public final IptvChannel first;
    public final IptvProgramme second;

    public ConnectionPair(IptvChannel channelInfo2, IptvProgramme iptvProgramme) {
        this.first = channelInfo2;
        this.second = iptvProgramme;
    }
}
