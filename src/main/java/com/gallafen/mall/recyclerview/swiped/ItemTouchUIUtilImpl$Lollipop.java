/*
 * While an item is actively dragged or swiped, this lifts it above every other child of the
 * RecyclerView by raising its elevation, and restores the elevation when the interaction ends.
 * onDraw saves the original elevation in the view's TAG_ELEVATION tag the first time it sees the
 * item active. clearView restores that value and clears the tag. Both then defer to the parent
 * class for the rest of the work.
 */
package com.gallafen.mall.recyclerview.swiped;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import ids.ViewIds;

public class ItemTouchUIUtilImpl$Lollipop extends ItemTouchUIUtilImpl$Honeycomb {
    private static transient ISurgeon $surgeonFlag;

    ItemTouchUIUtilImpl$Lollipop() {
    }

    /**
     * Returns the highest elevation among the other children, or 0 if there are none. The item
     * itself is skipped so its own raised value never feeds back into the result.
     */
    private float findMaxElevation(RecyclerView recyclerView, View itemView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1786321575")) {
            return ((Float) surgeon.surgeon$dispatch("-1786321575", new Object[]{this, recyclerView, itemView})).floatValue();
        }
        int childCount = recyclerView.getChildCount();
        float max = 0.0f;
        int i = 0;
        while (i < childCount) {
            View childAt = recyclerView.getChildAt(i);
            if (childAt != itemView) {
                float z = ViewCompat.getElevation(childAt);
                if (z > max) {
                    max = z;
                }
            }
            i++;
        }
        return max;
    }

    @Override
    public void clearView(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1591332294")) {
            surgeon.surgeon$dispatch("-1591332294", new Object[]{this, view});
            return;
        }
        Object tag = view.getTag(ViewIds.TAG_ELEVATION);
        // The tag holds a saved original only after onDraw has raised the item; otherwise the
        // current elevation is left alone. The tag is cleared either way, so the next drag saves a
        // fresh value.
        if (tag != null && tag instanceof Float) {
            ViewCompat.setElevation(view, ((Float) tag).floatValue());
        }
        view.setTag(ViewIds.TAG_ELEVATION, null);
        super.clearView(view);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-684088652")) {
            surgeon.surgeon$dispatch("-684088652", new Object[]{this, canvas, recyclerView, view, Float.valueOf(dX), Float.valueOf(dY), Integer.valueOf(actionState), Boolean.valueOf(isCurrentlyActive)});
            return;
        }
        if (isCurrentlyActive) {
            Object tag = view.getTag(ViewIds.TAG_ELEVATION);
            // Only the first active frame saves and raises the elevation. Later frames find the
            // tag already set, so the saved value stays the true original. With siblings at
            // elevations 2 and 4, the item goes to 5.
            if (tag == null) {
                Float originalElevation = Float.valueOf(ViewCompat.getElevation(view));
                ViewCompat.setElevation(view, findMaxElevation(recyclerView, view) + 1.0f);
                view.setTag(ViewIds.TAG_ELEVATION, originalElevation);
            }
        }
        super.onDraw(canvas, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
    }
}
