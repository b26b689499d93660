/*
 * A Gson TypeToken for Object; subclassing lets TypeToken read the type argument, and the task is
 * only stored.
 */
package com.gallafen.mall.browser.jsinterface;

import com.google.gson.reflect.TypeToken;

class ObjectTypeToken extends TypeToken<Object> {
    final DoPostWithCallbackTask task;

    ObjectTypeToken(DoPostWithCallbackTask task) {
        this.task = task;
    }
}
