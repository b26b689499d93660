/*
 * Reads pop-up rendering settings from the JSON handed to the parent constructor, taking every
 * value from its nested "content" object. When "content" is absent, each field keeps its
 * initializer: shareEngine stays true, the three other flags stay false, and template and data
 * stay null.
 */
package com.r2.diablo.arch.ability.kit.dx.pop;

import androidx.annotation.Nullable;

import params.UrlNormalizer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.utils.c_2;

public class TAKDxPopParams extends UrlNormalizer {
    public JSONObject template;
    public JSONObject data;
    public boolean shareEngine = true;
    public boolean isDowngradeOnce,enableStrategy, downloadFirst;

    public TAKDxPopParams(@Nullable JSONObject params) {
        super(params);
        JSONObject content = c_2.e(params, "content", null);
        if (content != null) {
            template = c_2.e(content, "template", null);
            data = c_2.e(content, "data", null);
            // Whenever content exists, data is replaced by an empty object if missing, so the
            // renderer never passes null data.
            if (data == null) {
                data = new JSONObject(0);
            }
            shareEngine = c_2.b(content,"sharedEngine", true);
            JSONObject engineConfig = c_2.e(content, "engineConfig", null);
            if(engineConfig!=null){
                // Equality is tested on the literal, so a missing or null downgradeType simply
                // yields false.
                isDowngradeOnce = "useCache".equals(c_2.f(engineConfig, "downgradeType", null));
                enableStrategy = c_2.b(engineConfig,"enableStrategy", false);
            }
            downloadFirst = "downloadFirst".equals(c_2.f(content, "refreshType", null));
        }
    }
}
