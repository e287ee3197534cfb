/*
 * Coroutine body that fetches EPG listings for one stream from an IPTV client. It first asks
 * get_simple_data_table for the stream's listings and only if that collection comes back empty
 * falls back to get_short_epg, capped by limit.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.iptv.IptvClient;
import java.util.Collection;

public final class EpgFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IptvClient api;
    public final String streamId;
    public final int limit;

    public EpgFetcher(IptvClient iptvClient, String str, int i, Continuation continuation) {
        super(2, continuation);
        this.api = iptvClient;
        this.streamId = str;
        this.limit = i;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new EpgFetcher(this.api, this.streamId, this.limit, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((EpgFetcher) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IptvClient iptvClient = this.api;
        ResultKt.throwOnFailure(result);
        StringBuilder sb = new StringBuilder("&stream_id=");
        sb.append(iptvClient.urlEncode(this.streamId));
        // The stream id is URL-encoded before being appended, so characters such as & or spaces
        // cannot break the query string.
        Collection listings = iptvClient.fetchEpgListings("get_simple_data_table", sb.toString());
        if (listings.isEmpty()) {
            StringBuilder sb2 = new StringBuilder("&stream_id=");
            sb2.append(iptvClient.urlEncode(this.streamId));
            sb2.append("&limit=");
            // limit is appended after the builder text, e.g. stream 42 with limit 4 gives
            // &stream_id=42&limit=4; this fallback result is returned even if it is empty too.
            listings = iptvClient.fetchEpgListings("get_short_epg", sb2.toString() + this.limit);
        }
        return listings;
    }
}
