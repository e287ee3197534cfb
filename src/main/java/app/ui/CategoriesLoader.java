package app.ui;

import app.iptv.IptvClient;

import org.json.JSONArray;

public final class CategoriesLoader extends b3.i_2 implements k3.p_2 {
    public final MediaKind kind;
    public final IptvClient client;

    public CategoriesLoader(MediaKind kind, IptvClient client, Z2.d_2 continuation) {
        this.kind = kind;
        this.client = client;
        super(2, continuation);
    }

    @Override
    public final Z2.d_2 create(Object obj, Z2.d_2 continuation) {
        return new CategoriesLoader(this.kind, this.client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CategoriesLoader) create((w3.z_2) obj, (Z2.d_2) obj2)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str;
        a3.a_2 suspended = a3.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(obj);
        // Ordinals 0, 1 and 2 select the live, VOD and series category actions. Any other ordinal
        // throws, so reordering MediaKind changes the mapping and a new kind needs a branch here.
        int ordinal = this.kind.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    str = "get_series_categories";
                } else {
                    throw new B3.B_2();
                }
            } else {
                str = "get_vod_categories";
            }
        } else {
            str = "get_live_categories";
        }
        // No extra query parameters are sent.
        Object response = this.client.callPlayerApi(str, "");
        JSONArray json = null;
        // A response that is not a JSONArray, null included, gives an empty list instead of an
        // error.
        if (response instanceof JSONArray) {
            json = (JSONArray) response;
        }
        JSONArray json2 = json;
        if (json2 == null) {
            json2 = new JSONArray();
        }
        return IptvClient.mapJsonObjects(json2, ItemMapper.CATEGORY);
    }
}
