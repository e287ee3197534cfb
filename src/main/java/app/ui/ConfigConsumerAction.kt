/*
 * Sends one value to consumer when run: branches 0 and 1 pass an OpenStream for the channel, and
 * any other branch passes an IptvFavourite built from it.
 */
package app.ui

import kotlin.jvm.internal.Lambda

/** Hands a request built from [stream] to [consumer]. */
class ConfigConsumerAction(
    val consumer: Function1<Any?, Any?>,
    val stream: IptvChannel,
    val branch: Int,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        when (branch) {
            0 -> consumer.invoke(OpenStream(stream, null))
            1 -> consumer.invoke(OpenStream(stream, null))
            else -> consumer.invoke(IptvFavourite(MediaKind.Live, stream.id, stream.name, stream.logo, "mp4"))
        }
    }
}
