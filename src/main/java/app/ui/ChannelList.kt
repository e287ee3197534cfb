package app.ui

/**
 * The Free TV channels shown in the channel-switch overlay and the index of the one playing.
 * The index is not range-checked against channels in this class.
 */
class ChannelList(val index: Int, val channels: List<FreeChannel>)
