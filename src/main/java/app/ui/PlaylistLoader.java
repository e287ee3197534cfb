/*
 * Coroutine body that loads the channel list of a free TV source through the playlist file cache
 * for the given Android context. It gets the cache from FreeTvManager and the account id from the
 * FreeSource, then returns whatever loadChannels gives for the source, that id and the URL,
 * passing false as the last argument.
 */
package app.ui;

import android.content.Context;

public final class PlaylistLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final FreeSource account;
    public final String url;
    public final Context context;
    public final FreeTvConfig source;

    public PlaylistLoader(Context context, FreeTvConfig freeTvConfig, FreeSource freeSource, String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.source = freeTvConfig;
        this.account = freeSource;
        this.url = str;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new PlaylistLoader(this.context, this.source, this.account, this.url, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PlaylistLoader) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The cache is fetched on every run; create carries only context, source, account and URL
        // to the copies it makes.
        PlaylistStore fileCache = FreeTvManager.INSTANCE.getFileCache(this.context);
        String accountId = this.account.getId();
        PlaylistFetcher downloader = PlaylistFetcher.INSTANCE;
        return fileCache.loadChannels(this.source, accountId, this.url, false);
    }
}
