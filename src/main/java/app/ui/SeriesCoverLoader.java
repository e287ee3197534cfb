/*
 * Coroutine body that resolves the cover image URL for one series from the player API's series
 * info reply and stores a usable result in the client's cache. The keys are checked in a fixed
 * order and the search stops at the first usable value. A reply that is missing, not an object or
 * lacking a usable link produces an empty string rather than an exception.
 */
package app.ui;

import app.iptv.IptvClient;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the cover URL of a single series via {@code get_series_info}. The
 * "cover" key is tried before "backdrop_path", each as a plain string and then
 * as the first entry of an array; only values starting with "http" count.
 * A non-empty result is cached in the client.
 */
public final class SeriesCoverLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IptvClient client;
    public final String seriesId;

    /**
     * Holds the client that makes the request and owns the cache, plus the id of the series being
     * looked up.
     */
    public SeriesCoverLoader(IptvClient iptvClient, String str, Continuation continuation) {
        super(2, continuation);
        this.client = iptvClient;
        this.seriesId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SeriesCoverLoader(this.client, this.seriesId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesCoverLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the request is made.
        ResultKt.throwOnFailure(obj);
        IptvClient iptvClient = this.client;
        String str = this.seriesId;
        // The series id is URL-encoded by the client before it joins the query.
        Object callPlayerApi = iptvClient.callPlayerApi("get_series_info", "&series_id=" + iptvClient.urlEncode(str));
        // Any reply that is not a JSON object, including null, is treated as absent.
        JSONObject jSONObject = (JSONObject) (!(callPlayerApi instanceof JSONObject) ? null : callPlayerApi);
        JSONObject jSONObject2 = null;
        // Without an "info" object nothing can be found, and both lookups below yield null.
        if (jSONObject != null) {
            jSONObject2 = jSONObject.optJSONObject("info");
        }
        String str2 = null;
        for (String str4 : CollectionsKt.listOf(new String[]{"cover", "backdrop_path"})) {
            String str3 = null;
            if (jSONObject2 != null) {
                // optString returns "" for a missing key and a text form for non-string values, so
                // an array value fails the prefix test here and falls through to the array check.
                String string = jSONObject2.optString(str4);
                if (string != null && StringsKt.startsWith(string, "http", false)) {
                    str3 = string;
                }
            }
            if (str3 == null) {
                JSONArray optJSONArray = jSONObject2 == null ? null : jSONObject2.optJSONArray(str4);
                String optString = optJSONArray == null ? null : optJSONArray.optString(0);
                str3 = (optString == null || !StringsKt.startsWith(optString, "http", false)) ? null : optString;
            }
            if (str3 != null) {
                str2 = str3;
                // The first key with a usable link wins, so a later key is never consulted.
                break;
            }
        }
        // No usable link at all gives the empty string.
        String str5 = str2 != null ? str2 : "";
        // Only a non-empty URL is stored, keyed by series id; an empty result is not cached.
        if (str5.length() > 0) {
            ((ConcurrentHashMap) iptvClient.getCache()).put(str, str5);
        }
        return str5;
    }
}
