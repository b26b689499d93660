/*
 * Shows a list of albums from a cursor in a non-modal, screen-wide popup anchored to a view, and
 * writes the chosen album's name into a label. The caller must call setAdapter before show,
 * selectItem or any click, because updateLabel and show read the adapter's cursor and count. A
 * click or a selectItem call goes through updateLabel, which closes the popup and turns the row
 * into an Album. Only a click also forwards to the item-selected listener. Every method first asks
 * InstrumentAPI whether the class's ISurgeon handles its key and, if so, hands its arguments to
 * surgeon$dispatch and skips its own body.
 */
package com.gallafen.mall.picture.matisse.internal.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.picture.matisse.internal.entity.Album;

import resources.DimenIds;
import resources.StyleIds;

import app.util2.FeatureFlags;

public class AlbumPopupWindow {
    private static transient ISurgeon $surgeonFlag;

    private ListPopupWindow popupWindow;
    private CursorAdapter adapter;
    /**
     * Notified only for clicks in the list; selectItem changes the label without calling it.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    /**
     * When null, updateLabel still dismisses the popup and reads the cursor row, but sets no text.
     */
    private TextView label;

    public AlbumPopupWindow(@NonNull Context context) {
        popupWindow = new ListPopupWindow(context, null, -1);
        popupWindow.setModal(false);
        popupWindow.setAnimationStyle(StyleIds.styleDefault);
        // Content width is the full display width in pixels, read once at construction, so the
        // popup keeps that width if the display later changes.
        popupWindow.setContentWidth(context.getResources().getDisplayMetrics().widthPixels);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-301844707")) {
                    surgeon.surgeon$dispatch("-301844707", new Object[]{this, parent, view, position, id});
                    return;
                }
                // The label update runs before the listener, so the popup is already dismissed
                // when the listener sees the choice.
                updateLabel(parent.getContext(), position);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    private void updateLabel(Context context, int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1041560353")) {
            surgeon.surgeon$dispatch("-1041560353", new Object[]{this, context, position});
            return;
        }
        popupWindow.dismiss();
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        Album album = null;
        // If reading the row throws, a placeholder album built from fixed values is used instead,
        // so the label still gets a name.
        try {
            album = Album.valueOf(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            album = new Album("", "", "空数据", 666L);
        }
        if (label == null) {
            return;
        }
        String name = album.getDisplayName(context);
        // An already visible label just changes its text. A hidden label is made visible; when the
        // primary feature flag is on, it also fades in from alpha 0 to 1 over the platform's long
        // animation time.
        if (label.getVisibility() == View.VISIBLE) {
            label.setText(name);
        } else {
            if (FeatureFlags.isPrimaryEnabled()) {
                label.setAlpha(0f);
                label.setVisibility(View.VISIBLE);
                label.setText(name);
                label.animate().alpha(1f).setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime)).start();
            } else {
                label.setVisibility(View.VISIBLE);
                label.setText(name);
            }
        }
    }

    public void setAdapter(CursorAdapter adapter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "192276997")) {
            surgeon.surgeon$dispatch("192276997", new Object[]{this, adapter});
            return;
        }
        popupWindow.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void attachAnchor(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1340130011")) {
            surgeon.surgeon$dispatch("-1340130011", new Object[]{this, view});
            return;
        }
        // setOnClickListener replaces any listener the view had, and the new one does nothing, so
        // the anchor stays clickable but opening the popup is left to show().
        view.setOnClickListener(v -> {
            onAnchorClick(v);
        });
        this.popupWindow.setAnchorView(view);
    }

    // Clicks on the anchor view do nothing.
    private static void onAnchorClick(View v) {
    }

    public void selectItem(Context context, int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1176889342")) {
            surgeon.surgeon$dispatch("-1176889342", new Object[]{this, context, position});
            return;
        }
        // Moves the list highlight first, then updates the label; the item-selected listener is
        // not called on this path.
        popupWindow.setSelection(position);
        updateLabel(context, position);
    }

    public void show(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2083528620")) {
            surgeon.surgeon$dispatch("-2083528620", new Object[]{this, context});
            return;
        }
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(DimenIds.dimenMedium);
        // Height fits at most six rows of the medium dimension. With 10 albums and a 120px row it
        // is 720px, with 3 albums it is 360px, and with no albums it is 0.
        popupWindow.setHeight(adapter.getCount() > 6 ? (dimensionPixelSize * 6) : dimensionPixelSize * adapter.getCount());
        popupWindow.show();
    }

    public void dismissPopup() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "494668943")) {
            surgeon.surgeon$dispatch("494668943", new Object[]{this});
            return;
        }
        popupWindow.dismiss();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2124451895")) {
            surgeon.surgeon$dispatch("2124451895", new Object[]{this, onDismissListener});
            return;
        }
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener selectedListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1916416367")) {
            surgeon.surgeon$dispatch("1916416367", new Object[]{this, selectedListener});
            return;
        }
        this.itemSelectedListener = selectedListener;
    }
}
