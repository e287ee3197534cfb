/*
 * Pairs a list of IPTV channels with an index into that list.
 */
package app.ui

class ChannelSelection(val index: Int, val channels: List<IptvChannel>)
