/*
 * Fetches festival data for a given version with a blocking remote request and maps the response
 * body to a FestivalResponse.
 */
package app.festival;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.android.festival.business.data.FestivalRequest;
import com.taobao.android.festival.business.data.FestivalResponse;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.MtopResponse;

public class FestivalFetcher {

    public static FestivalResponse fetchFestival(Context c, String version) {
        FestivalRequest req = new FestivalRequest();
        req.version = version;

        RemoteBusiness business = RemoteBusiness.build(req);
        business.setBizId(51);
        business.showLoginUI(false);

        // syncRequest blocks the calling thread until the response arrives, so this belongs off
        // the main thread.
        MtopResponse response = business.syncRequest();
        // A null response and an API failure both give null, so callers cannot tell them apart.
        if (response != null && response.isApiSuccess()) {
            return JSON.parseObject(response.getBytedata(), FestivalResponse.class);
        }

        return null;
    }


}
