package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import java.util.Set;
import kotlin.collections.EmptySet;

public abstract class SettingsFlows {
    public static final MutableState autoUpdate;

    public static final MutableState hiddenIds;

    public static final MutableState favoriteIds;

    static {
        // The favourite and hidden id sets start empty, and auto update starts on.
        EmptySet emptySet = EmptySet.INSTANCE;
        favoriteIds = SnapshotStateKt.mutableStateOf(emptySet, SnapshotStateKt.structuralEqualityPolicy());
        hiddenIds = SnapshotStateKt.mutableStateOf(emptySet, SnapshotStateKt.structuralEqualityPolicy());
        autoUpdate = SnapshotStateKt.mutableStateOf(true, SnapshotStateKt.structuralEqualityPolicy());
    }

    /**
     * The getters cast the held value to Set, so only Set values may be stored.
     */
    public static Set getFavoriteIds() {
        return (Set) favoriteIds.getValue();
    }

    public static Set getHiddenIds() {
        return (Set) hiddenIds.getValue();
    }
}
