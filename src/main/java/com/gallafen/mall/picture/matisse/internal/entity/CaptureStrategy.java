package com.gallafen.mall.picture.matisse.internal.entity;

/**
 * Where a photo taken from the picker goes: a public or app-private pictures folder, under
 * directory, shared through the FileProvider of authority.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
