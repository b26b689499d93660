/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * Receives an ability's later results, by type ("success", "failure", ...).
 */
package com.taobao.android.abilitykit;

public interface AKIAbilityCallback {
    void callback(String type, e_2 result);
}
