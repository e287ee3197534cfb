package app.ui;

import android.content.Context;

/**
 * Coroutine body that loads channels for one free TV account through the file cache for this
 * context.
 */
public final class PlaylistLoader extends b3.i_2 implements k3.p_2 {
    public final FreeSource account;
    public final String url;
    public final Context context;
    public final FreeTvConfig source;

    public PlaylistLoader(Context context, FreeTvConfig freeTvConfig, FreeSource freeSource, String str, Z2.d_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.source = freeTvConfig;
        this.account = freeSource;
        this.url = str;
    }

    @Override
    public final Z2.d_2 create(Object value, Z2.d_2 continuation) {
        return new PlaylistLoader(this.context, this.source, this.account, this.url, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PlaylistLoader) create((w3.z_2) scope, (Z2.d_2) continuation)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a.a_2.S(result);
        PlaylistStore fileCache = FreeTvManager.INSTANCE.getFileCache(this.context);
        String accountId = this.account.id;
        PlaylistFetcher downloader = PlaylistStore.downloader;
        // Passes the account id rather than the account. Exceptions from loadChannels are not
        // caught here.
        return fileCache.loadChannels(this.source, accountId, this.url, false);
    }
}
