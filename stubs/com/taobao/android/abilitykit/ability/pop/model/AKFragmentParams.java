/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * Parameters of a pop-up that shows a fragment: the fragment's class name.
 */
package com.taobao.android.abilitykit.ability.pop.model;

public class AKFragmentParams {
    public String fragmentClass;
}
