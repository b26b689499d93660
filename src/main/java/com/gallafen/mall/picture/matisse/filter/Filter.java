package com.gallafen.mall.picture.matisse.filter;

import android.content.Context;

import com.gallafen.mall.picture.matisse.internal.entity.IncapableCause;
import com.gallafen.mall.picture.matisse.internal.entity.Item;

/**
 * A rule a media item must pass before it can be picked.
 */
public abstract class Filter {

    /** Why item can't be picked, or null when it can. */
    public abstract IncapableCause filter(Context context, Item item);
}
