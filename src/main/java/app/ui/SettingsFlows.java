/*
 * Holds three process-wide Compose states: favourite and hidden id sets, both starting as Kotlin's
 * read-only empty set, and an autoUpdate flag starting true.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import java.util.Set;
import kotlin.collections.EmptySet;

public abstract class SettingsFlows {
    public static final MutableState<Boolean> autoUpdate;

    public static final MutableState<Set<String>> hiddenIds;

    public static final MutableState<Set<String>> favoriteIds;

    static {
        // EmptySet is read-only, so changes must assign a new set rather than mutate the held one.
        // With structural equality, assigning an equal set notifies no reader.
        Set<String> emptySet = (Set) EmptySet.INSTANCE;
        favoriteIds = SnapshotStateKt.mutableStateOf(emptySet, SnapshotStateKt.structuralEqualityPolicy());
        hiddenIds = SnapshotStateKt.mutableStateOf(emptySet, SnapshotStateKt.structuralEqualityPolicy());
        autoUpdate = SnapshotStateKt.mutableStateOf(true, SnapshotStateKt.structuralEqualityPolicy());
    }

    /**
     * The getters return the held set of ids.
     */
    public static Set<String> getFavoriteIds() {
        return favoriteIds.getValue();
    }

    public static Set<String> getHiddenIds() {
        return hiddenIds.getValue();
    }
}
