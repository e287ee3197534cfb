package app.ui;

import java.util.Set;
import kotlin.collections.EmptySet;

public abstract class SettingsFlows {
    public static final x.b0_2 autoUpdate;

    public static final x.b0_2 hiddenIds;

    public static final x.b0_2 favoriteIds;

    static {
        // The favourite and hidden id sets start empty, and auto update starts on.
        EmptySet emptySet = EmptySet.INSTANCE;
        favoriteIds = x.q_2.N(emptySet, x.O_2.e);
        hiddenIds = x.q_2.N(emptySet, x.O_2.e);
        autoUpdate = x.q_2.N(true, x.O_2.e);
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
