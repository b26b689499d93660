/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * The ability engine of a page; abilities themselves are registered with the DinamicX engine.
 */
package com.taobao.android.abilitykit;

public class b_2 {
}
