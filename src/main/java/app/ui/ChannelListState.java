/*
 * Keeps one process-wide Compose state holding a list, empty at class load. getChannels reads it
 * back with an unchecked cast. Because of structural equality, assigning an equal list triggers no
 * recomposition.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import java.util.List;
import kotlin.collections.EmptyList;

public abstract class ChannelListState {

    public static final MutableState channels = SnapshotStateKt.mutableStateOf(EmptyList.INSTANCE, SnapshotStateKt.structuralEqualityPolicy());

    public static List<IptvFavourite> getChannels() {
        return (List<IptvFavourite>) channels.getValue();
    }
}
