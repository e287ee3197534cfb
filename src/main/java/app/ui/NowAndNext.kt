package app.ui

/**
 * The programme on now and the one after it, from [programmes] in time order; either is null when
 * there is none. Times are epoch seconds, like [IptvProgramme]'s. With nothing on now, next is the
 * first programme still to start.
 */
fun nowAndNext(programmes: List<IptvProgramme>, now: Long = System.currentTimeMillis() / 1000): Pair<IptvProgramme?, IptvProgramme?> {
    val index = programmes.indexOfFirst { now >= it.start && now < it.end }
    if (index >= 0) return programmes[index] to programmes.getOrNull(index + 1)
    return null to programmes.firstOrNull { it.start > now }
}
