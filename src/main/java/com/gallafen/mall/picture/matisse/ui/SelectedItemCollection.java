/*
 * Holds the picked items in a LinkedHashSet, which keeps picking order and drops duplicates
 * according to the items' equality. onCreate restores the set and the collection type from a
 * Bundle written by onSaveInstanceState, getDataWithBundle packs the same two keys into a new
 * Bundle, and overwrite replaces both at once. isAcceptable checks a candidate against the shared
 * SelectionSpec's limit and filters, while add checks nothing.
 */
package com.gallafen.mall.picture.matisse.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.gallafen.mall.picture.matisse.filter.Filter;
import com.gallafen.mall.picture.matisse.internal.entity.IncapableCause;
import com.gallafen.mall.picture.matisse.internal.entity.Item;
import com.gallafen.mall.picture.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import utils.UriPathUtils;

/**
 * The media picked so far, in picking order, saved and restored with the picker's state.
 */
public class SelectedItemCollection {

    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";

    private final Context mContext;
    /**
     * onCreate and overwrite replace this set rather than clear it. Lists from asList are new
     * copies either way, so they never change afterwards.
     */
    private Set<Item> mItems = new LinkedHashSet<>();
    private int mCollectionType;

    public SelectedItemCollection(Context context) {
        mContext = context;
    }

    public void onCreate(Bundle bundle) {
        // With no saved state, the empty set and type 0 from construction stay in place.
        if (bundle == null) {
            return;
        }
        List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
        // A missing list gives an empty selection, and duplicates in the saved list collapse into
        // one entry.
        mItems = saved == null ? new LinkedHashSet<Item>() : new LinkedHashSet<>(saved);
        mCollectionType = bundle.getInt(STATE_COLLECTION_TYPE, 0);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mItems));
        outState.putInt(STATE_COLLECTION_TYPE, mCollectionType);
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public boolean add(Item item) {
        // Returns false when an equal item is already selected, and the picking order stays
        // unchanged.
        return mItems.add(item);
    }

    public boolean remove(Item item) {
        return mItems.remove(item);
    }

    public void overwrite(ArrayList<Item> items, int collectionType) {
        mItems = items == null ? new LinkedHashSet<Item>() : new LinkedHashSet<>(items);
        mCollectionType = collectionType;
    }

    public boolean isSelected(Item item) {
        return mItems.contains(item);
    }

    public int count() {
        return mItems.size();
    }

    public List<Item> asList() {
        return new ArrayList<>(mItems);
    }

    public List<Uri> asListOfUri() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Item item : mItems) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    public List<String> asListOfString() {
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : mItems) {
            paths.add(UriPathUtils.getPath(mContext, item.getContentUri()));
        }
        return paths;
    }

    /**
     * Why item can't join the selection: the selection is full (maxSelectable, kept in the spec's
     * selectionMode) or a filter refuses it; null when it can.
     */
    public IncapableCause isAcceptable(Item item) {
        SelectionSpec spec = SelectionSpec.getDefault();
        // The limit is read from selectionMode. For example, with selectionMode 9 and 9 items
        // picked, count() 9 >= 9 refuses a tenth item before any filter runs.
        if (count() >= spec.selectionMode) {
            return new IncapableCause("最多只能选择" + spec.selectionMode + "个文件");
        }
        if (spec.filters != null) {
            // Filters run in list order and the first non-null cause is returned, so later filters
            // are not asked.
            for (Filter filter : spec.filters) {
                IncapableCause cause = filter.filter(mContext, item);
                if (cause != null) {
                    return cause;
                }
            }
        }
        return null;
    }
}
