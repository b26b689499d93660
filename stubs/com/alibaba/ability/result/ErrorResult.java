/*
 * Stand-in for the Mega ability API of AbilityKit (com.alibaba.ability, not served by any registry).
 * A failed call, with its error code.
 */
package com.alibaba.ability.result;

public class ErrorResult extends AbilityResult {
    private final String code;

    public ErrorResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
