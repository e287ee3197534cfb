/*
 * Wraps H264Parser.channelsFromJson as a function of a JSON string, parsing each channel with
 * MappingFunctions.parseChannel.
 */
package app.ui

object ChannelsFromJsonFunction : Function1<String, Any> {
    override fun invoke(p1: String): Any {
        return H264Parser.channelsFromJson(p1, MappingFunctions.parseChannel)
    }
}
