/*
 * Plain mutable record of a channel's name, url and a long updatedAt, with no logic.
 */
package app.ui;

public final class ChannelInfo {
    public long updatedAt;

    public String name;
    public String url;
}
