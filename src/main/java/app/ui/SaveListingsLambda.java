/*
 * Coroutine body that seeds the favourites from preferences, a channel list and the repository's
 * movies, but only while there are no local favourites. It runs once without suspending and
 * returns Unit whether or not a rebuild happened.
 */
package app.ui;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveListingsLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List channels;
    public final Preferences source;
    public final ContentRepository store;

    public SaveListingsLambda(Preferences preferences, List channelList, ContentRepository model, Continuation continuation) {
        super(2, continuation);
        this.source = preferences;
        this.channels = channelList;
        this.store = model;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveListingsLambda(this.source, this.channels, this.store, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveListingsLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.compose.runtime.MutableState provider = FavouritesStore.INSTANCE.getFavouritesState();
        // A non-empty local list means favourites already exist, so nothing is rebuilt and earlier
        // choices are kept.
        if (FavouritesStore.INSTANCE.getLocalFavorites().isEmpty()) {
            // flatten joins every movie list in the map's values into one list, in the map's
            // iteration order. A movie listed under two keys therefore appears twice.
            FavouritesStore.INSTANCE.rebuild(this.source, this.channels, kotlin.collections.CollectionsKt.flatten(this.store.getMovies().values()));
        }
        return Unit.INSTANCE;
    }
}
