package com.gallafen.mall.recyclerview.swiped;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of {@link ItemTouchUIUtilImpl$Lollipop}: moves the dragged or swiped item by the gesture's
 * offset while it lasts and puts it back in place when the gesture ends.
 */
public class ItemTouchUIUtilImpl$Honeycomb implements ItemTouchUIUtil {

    @Override
    public void clearView(View view) {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void onSelected(View view) {
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    }
}
