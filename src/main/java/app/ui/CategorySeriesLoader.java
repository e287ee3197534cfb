/*
 * Coroutine body that asks the player API for one category's series and returns them as a plain
 * list. The body never suspends: it makes the request, maps the JSON objects into items, drops
 * entries with a blank id and returns the list from invokeSuspend. The client instance supplies
 * the request, the URL encoding and the object mapping, so this class only chains them in that
 * order.
 */
package app.ui;

import app.iptv.IptvClient;
import java.util.ArrayList;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONArray;

/**
 * Fetches every series in the given category (one request, mapped through
 * [SERIES_PARSER] and filtered to items with a non-blank id).
 */
public final class CategorySeriesLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $categoryId;
    public final IptvClient this$0;

    /**
     * The arity of 2 matches invoke, which takes the coroutine scope and the continuation.
     */
    public CategorySeriesLoader(IptvClient iptvClient, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = iptvClient;
        this.$categoryId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh instance carrying the same client and category, so one lambda
        // can be started more than once.
        return new CategorySeriesLoader(this.this$0, this.$categoryId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast for create; the body does not use it.
        return ((CategorySeriesLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failure, it is rethrown here before any request is
        // made.
        ResultKt.throwOnFailure(obj);
        IptvClient iptvClient = this.this$0;
        // The category id goes through the client's URL encoding before it joins the query string.
        Object callPlayerApi = iptvClient.callPlayerApi("get_series", "&category_id=" + iptvClient.urlEncode(this.$categoryId));
        // A reply that is not a JSON array, including null, becomes an empty array, so the result
        // is then an empty list rather than an error.
        JSONArray jSONArray = (JSONArray) (!(callPlayerApi instanceof JSONArray) ? null : callPlayerApi);
        if (jSONArray == null) {
            jSONArray = new JSONArray();
        }
        ArrayList mapJsonObjects = IptvClient.mapObjects(jSONArray, SERIES_PARSER.INSTANCE);
        ArrayList arrayList = new ArrayList();
        for (Object next : mapJsonObjects) {
            // Ids such as "" or "   " count as blank and are dropped; every other item is kept in
            // its original order.
            if (!StringsKt.isBlank(((IptvItem) next).getId())) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }
}
