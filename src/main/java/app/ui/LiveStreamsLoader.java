/*
 * Runs as a coroutine body that loads the live channels of one category from the IPTV player API,
 * parses them and keeps only named ones. The category passes through the client's urlEncode inside
 * an extra query fragment, non-array replies become an empty list, and the filtered list is
 * returned as the coroutine's result without suspending.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.iptv.IptvClient;

import java.util.ArrayList;
import kotlin.text.StringsKt;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class LiveStreamsLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final IptvClient client;

    /**
     * The category identifier sent as the category_id parameter of get_live_streams.
     */
    public final String categoryId;

    public LiveStreamsLoader(IptvClient client, String categoryId, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.categoryId = categoryId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LiveStreamsLoader(this.client, this.categoryId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LiveStreamsLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        IptvClient iptvClient = this.client;
        Object response = iptvClient.callPlayerApi("get_live_streams", "&category_id=" + iptvClient.urlEncode(this.categoryId));
        JSONArray json = null;
        // A response that is not a JSONArray, null included, is replaced by an empty array, so a
        // failed or unexpected reply yields an empty result instead of a cast error.
        if (response instanceof JSONArray) {
            json = (JSONArray) response;
        }
        JSONArray json2 = json;
        if (json2 == null) {
            json2 = new JSONArray();
        }
        // Each element is parsed by LIVE_STREAM_PARSER through mapObjects before the name filter
        // below runs.
        List streams = IptvClient.mapObjects(json2, LIVE_STREAM_PARSER.INSTANCE);
        ArrayList arrayList = new ArrayList();
        Iterator it = streams.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Channels whose name passes the isBlank check are dropped, and the remaining ones
            // keep their order.
            if (!StringsKt.isBlank(((IptvChannel) next).getName())) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }
}
