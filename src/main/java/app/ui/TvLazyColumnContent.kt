package app.ui

class TvLazyColumnContent(
    val items: List<ChannelSelection>,
    val listState: ContentRepository,
    val channelState: Long,
    val itemFactory: N.m_2,
    val onSelect: (ChannelSelection) -> Unit,
    val onLongPress: (ChannelSelection) -> Unit,
    val focusState: x.T_2<IptvCategory>,
    val listState1: x.T_2<ChannelSelection?>
) : (m2.q_2) -> Unit {

    // one row per item
    override fun invoke(
        scope: m2.q_2
    ) {
        val r = OnJobCompleted1(1, items)

        // listState goes in as channelState, channelState as itemId, and listState1 as listState.
        val f = ChannelItemContent(
            items = items,
            channelState = listState,
            itemId = channelState,
            itemFactory = itemFactory,
            onSelect = onSelect,
            onLongPress = onLongPress,
            focusState = focusState,
            listState = listState1
        )
        // The row count is items.size, and r and f are built over that same list.
        m2.t_2.b(scope, items.size, r, F.c_2(f, true, -761976702), 4)
    }
}
