/*
 * Gives bridge handlers a fixed group name and method list: a subclass fills an ApiNameBuilder and
 * passes it up, the constructor copies both values, and observeHandle and observeMethods return
 * those copies; handleAsync is left to the subclass.
 */
package com.r2.diablo.sdk.passport.account.base.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bridge handler whose group name and method names are given once, by an ApiNameBuilder.
 */
public abstract class BasePassportBridgeHandler implements IPassportWebBridgeHandler {

    private final String handlerName;
    private final List<String> methods;

    protected BasePassportBridgeHandler(ApiNameBuilder builder) {
        handlerName = builder.handlerName;
        // The copy means later addApi calls on the same builder do not change this handler, and
        // the unmodifiable wrapper stops callers of observeMethods from editing the list.
        methods = Collections.unmodifiableList(new ArrayList<>(builder.apis));
    }

    @Override
    public String observeHandle() {
        // Null if setHandlerName was never called on the builder.
        return handlerName;
    }

    @Override
    public List<String> observeMethods() {
        return methods;
    }

    public static class ApiNameBuilder {
        private String handlerName;
        private final List<String> apis = new ArrayList<>();

        public ApiNameBuilder setHandlerName(String handlerName) {
            this.handlerName = handlerName;
            return this;
        }

        public ApiNameBuilder addApi(String api) {
            // Keeps only the first occurrence, in insertion order: adding "a", "b", "a" leaves [a,
            // b].
            if (!apis.contains(api)) {
                apis.add(api);
            }
            return this;
        }
    }
}
