package com.r2.diablo.arch.component.oss.sdk.model;

/**
 * The owner of a stored object, as an object listing gives it.
 */
public class Owner {
    public String id;
    public String displayName;
}
