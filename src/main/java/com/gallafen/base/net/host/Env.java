/*
 * Maps integer environment codes to named constants and back by linear search over values().
 */
package com.gallafen.base.net.host;

public enum Env {
    ONLINE(0),
    PREPARE(1),
    TEST(2),
    MOCK(3);

    public final int env;

    Env(int env) {
        this.env = env;
    }

    public static Env find(int env) {
        for (Env e : values()) {
            if(e.env == env){
                return e;
            }
        }
        // Unmatched codes, such as 5, yield null, so callers must check.
        return null;
    }

    public static boolean isDeveloperMode() {
        return false;
    }

}
