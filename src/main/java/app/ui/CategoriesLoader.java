/*
 * Runs as a coroutine body that loads the category list for one media kind from the IPTV player
 * API and parses it into a list. invoke builds a fresh copy bound to the given continuation and
 * runs invokeSuspend, which goes straight through without suspending and returns the parsed list
 * as the coroutine's result.
 */
package app.ui;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.iptv.IptvClient;

import org.json.JSONArray;

public final class CategoriesLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaKind kind;
    public final IptvClient client;

    public CategoriesLoader(MediaKind kind, IptvClient client, Continuation continuation) {
        super(2, continuation);
        this.kind = kind;
        this.client = client;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CategoriesLoader(this.kind, this.client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CategoriesLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Ordinal 0 selects get_live_categories, 1 get_vod_categories and 2 get_series_categories;
        // any other ordinal throws NoWhenBranchMatchedException.
        int ordinal = this.kind.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    str = "get_series_categories";
                } else {
                    throw new NoWhenBranchMatchedException();
                }
            } else {
                str = "get_vod_categories";
            }
        } else {
            str = "get_live_categories";
        }
        // The empty second argument adds no extra query text, unlike the live stream loader, which
        // passes a category filter there.
        Object response = this.client.callPlayerApi(str, "");
        JSONArray json = null;
        // A response that is not a JSONArray, null included, falls back to an empty array, so an
        // error reply or an unexpected object yields an empty list rather than a cast failure.
        if (response instanceof JSONArray) {
            json = (JSONArray) response;
        }
        JSONArray json2 = json;
        if (json2 == null) {
            json2 = new JSONArray();
        }
        return IptvClient.mapObjects(json2, CATEGORY_PARSER.INSTANCE);
    }
}
