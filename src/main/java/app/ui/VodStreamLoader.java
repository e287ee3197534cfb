package app.ui;

import app.iptv.IptvClient;
import java.util.ArrayList;
import org.json.JSONArray;

/**
 * Loads the VOD streams for one category from the player API.
 */
public final class VodStreamLoader extends b3.i_2 implements k3.p_2 {
    public final IptvClient api;
    public final String categoryId;

    public VodStreamLoader(IptvClient iptvClient, String str, Z2.d_2 continuation) {
        super(2, continuation);
        this.api = iptvClient;
        this.categoryId = str;
    }

    @Override
    public final Z2.d_2 create(Object value, Z2.d_2 continuation) {
        return new VodStreamLoader(this.api, this.categoryId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((VodStreamLoader) create((w3.z_2) scope, (Z2.d_2) continuation)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IptvClient iptvClient = this.api;
        a.a_2.S(result);
        String str = this.categoryId;
        StringBuilder sb = new StringBuilder("&category_id=");
        sb.append(IptvClient.urlEncode(iptvClient, str));
        Object callPlayerApi = iptvClient.callPlayerApi("get_vod_streams", sb.toString());
        // A reply that is not a JSON array, null included, becomes an empty array, so the result
        // is an empty list rather than an error.
        JSONArray jsonArray = callPlayerApi instanceof JSONArray ? (JSONArray) callPlayerApi : null;
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        ArrayList parsed = IptvClient.mapJsonObjects(jsonArray, ItemMapper.VOD_PARSER);
        ArrayList arrayList = new ArrayList<>();
        // Skip streams without an id
        for (Object item : parsed) {
            if (!u3.t_2.c0(((IptvItem) item).id)) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }
}
