/*
 * Builds the JSON post body for a request from an id taken from the request, a client object from
 * ClientInfo and the shared ParamsBuilder, and the body's data; page and option are added only
 * when they are non-null.
 */
package cn.gardero.im.common.network;

import androidx.annotation.NonNull;

import cn.gardero.im.common.log.IMLog;
import cn.gardero.netadapter.impl.factory.a_2;
import cn.gardero.netadapter.protocal.post.PostBody;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class IMPostBodyFactory extends a_2 {
    private static final String TAG = "IMPostBodyFactory";

    private ParamsBuilder builder;

    IMPostBodyFactory(@NonNull ParamsBuilder builder) {
        this.builder = builder;
    }

    @Override
    public JSONObject buildPost(g1.a_2 request, PostBody postBody) {
        JSONObject post = new JSONObject();
        try {
            post.put("id", request.f());
            post.put("client", this.buildClient(request));
            post.put("data", postBody.getData());

            if (null != postBody.getPage()) {
                post.put("page", postBody.getPage());
            }

            if (null != postBody.getOption()) {
                post.put("option", postBody.getOption());
            }
        } catch (JSONException e) {
            IMLog.e(TAG, e);
        }
        return post;
    }

    /**
     * Delegates to ClientInfo with the request's client extension and the builder given at
     * construction.
     */
    @Override
    protected JSONObject buildClient(g1.a_2 request) {
        return ClientInfo.buildClientInfo(request.h().getClientEx(), this.builder);
    }
}
