// Stand-in for the shop's API server: the business-log intake. A batch's content is a JSON array of
// log entries, Base64 text when isEncrypt is true; the server keeps the entries while it runs and
// answers how many it took.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

final class LogApis {
    private LogApis() {
    }

    static void register(ShopServer server) {
        List<Object> logs = Collections.synchronizedList(new ArrayList<>());
        server.on("mtop.jym.appserver.common.base64Log.report", call -> {
            String content = call.str("content");
            if (content == null || content.isEmpty()) {
                throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "参数错误: content");
            }
            if ("true".equals(call.str("isEncrypt"))) {
                content = new String(Base64.getMimeDecoder().decode(content), StandardCharsets.UTF_8);
            }
            JSONArray batch = JSON.parseArray(content);
            logs.addAll(batch);
            return ShopServer.dataResult(String.valueOf(batch.size()));
        });
    }
}
