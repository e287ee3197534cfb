/*
 * Coroutine body that loads the VOD streams of one category from an IPTV player API and returns
 * them as parsed items whose ids are not blank. A reply that is not a JSON array is treated like
 * an empty array, so the caller gets an empty list rather than an error.
 */
package app.ui;

import app.iptv.IptvClient;
import java.util.ArrayList;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONArray;

public final class VodStreamLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IptvClient api;
    public final String categoryId;

    public VodStreamLoader(IptvClient iptvClient, String str, Continuation continuation) {
        super(2, continuation);
        this.api = iptvClient;
        this.categoryId = str;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new VodStreamLoader(this.api, this.categoryId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((VodStreamLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IptvClient iptvClient = this.api;
        ResultKt.throwOnFailure(result);
        String str = this.categoryId;
        StringBuilder sb = new StringBuilder("&category_id=");
        // The category id is URL-encoded, e.g. id 12 gives &category_id=12 on the get_vod_streams
        // call.
        sb.append(iptvClient.urlEncode(str));
        Object callPlayerApi = iptvClient.callPlayerApi("get_vod_streams", sb.toString());
        // An error object or a null reply fails the instanceof check and falls back to an empty
        // array.
        JSONArray jsonArray = callPlayerApi instanceof JSONArray ? (JSONArray) callPlayerApi : null;
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // Each element is mapped through VOD_PARSER, then items whose id is empty or only spaces
        // are dropped below.
        ArrayList parsed = IptvClient.mapObjects(jsonArray, VOD_PARSER.INSTANCE);
        ArrayList arrayList = new ArrayList<>();
        // Skip streams without an id
        for (Object item : parsed) {
            if (!StringsKt.isBlank(((IptvItem) item).getId())) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }
}
