/*
 * Wraps one item view and caches its child lookups by id so repeated binds avoid walking the view
 * tree again. findView is the lookup every setter goes through; setImage, setClickListener,
 * setText2 and setVisible each fetch the child, change it and return this so calls chain. The
 * short-named methods and the aliases forward to these without the dispatch check their targets
 * carry.
 */
package com.r2.diablo.arch.component.hradapter.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ViewHolderHelper {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Child views keyed by view id, filled lazily by findView.
     */
    private final SparseArray<View> views;
    private View itemView;
    private final Context context;

    public ViewHolderHelper(Context context, View view) {
        this.context = context;
        this.views = new SparseArray<>();
        this.itemView = view;
    }

    /**
     * Callers get whatever findViewById returned, so an id that is not in the item view yields
     * null and the setters below then throw NullPointerException.
     */
    public <T extends View> T findView(int viewId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1431345808")) {
            return (T) surgeon.surgeon$dispatch("1431345808", new Object[]{this, viewId});
        }
        View view = views.get(viewId);
        // A lookup that found nothing stores null, which reads back as a miss, so that id is
        // searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Casts the found view to ImageView, so a different view type under this id throws
     * ClassCastException.
     */
    public ViewHolderHelper setImage(int viewId, int imageResId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "608011753")) {
            return (ViewHolderHelper) surgeon.surgeon$dispatch("608011753", new Object[]{this, viewId, imageResId});
        }
        ((ImageView) findView(viewId)).setImageResource(imageResId);
        return this;
    }

    public ViewHolderHelper setClickListener(int viewId, View.OnClickListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "384131047")) {
            return (ViewHolderHelper) surgeon.surgeon$dispatch("384131047", new Object[]{this, viewId, listener});
        }
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    /** The same as {@link #setClickListener}, under the name most holders call it by. */
    public ViewHolderHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        return setClickListener(viewId, listener);
    }

    public ViewHolderHelper setText2(int viewId, String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "292711952")) {
            return (ViewHolderHelper) surgeon.surgeon$dispatch("292711952", new Object[]{this, viewId, text});
        }
        // The same cast rule holds here: the id must name a TextView.
        TextView view = (TextView) findView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolderHelper setVisible(int viewId, boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-905575647")) {
            return (ViewHolderHelper) surgeon.surgeon$dispatch("-905575647", new Object[]{this, viewId, visible});
        }
        View view = findView(viewId);
        // Hidden views use GONE, so they stop taking layout space rather than leaving a blank gap.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public View getItemView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1470734555")) {
            return (View) surgeon.surgeon$dispatch("1470734555", new Object[]{this});
        }
        return itemView;
    }

    public <T extends View> T getView(int viewId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-778208500")) {
            return (T) surgeon.surgeon$dispatch("-778208500", new Object[]{this, viewId});
        }
        // Same cached lookup as findView, under another name.
        return (T) findView(viewId);
    }

    /** The short forms that holders call: a the item view, b a child view, d setImage,
     * e setClickListener, f and setText setText2, g setVisible; getView() and getRootView() are the item view too. */
    public View getView() {
        return getItemView();
    }

    public View getRootView() {
        return getItemView();
    }

    public View a() {
        return getItemView();
    }

    public <T extends View> T b(int viewId) {
        return findView(viewId);
    }

    public ViewHolderHelper d(int viewId, int imageResId) {
        return setImage(viewId, imageResId);
    }

    public ViewHolderHelper e(int viewId, View.OnClickListener listener) {
        return setClickListener(viewId, listener);
    }

    public ViewHolderHelper f(int viewId, String text) {
        return setText2(viewId, text);
    }

    public ViewHolderHelper setText(int viewId, String text) {
        return setText2(viewId, text);
    }

    public ViewHolderHelper g(int viewId, boolean visible) {
        return setVisible(viewId, visible);
    }
}
