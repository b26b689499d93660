/*
 * Shows a non-modal drop-down list of albums from a cursor adapter and keeps a title view in step
 * with the chosen row. A caller sets the adapter, attaches an anchor and registers listeners, then
 * calls showPopup, which sizes the list to at most six rows. A row click and selectAlbum both go
 * through updateTitle, which closes the list, reads the album at that cursor position and shows
 * its display name; only row clicks are then passed on to the item-selected listener. Apart from
 * the constructor and onAnchorClick, each method first checks the static surgeon flag and, when
 * the instrumentation supports that method's key, hands the receiver and arguments to it and skips
 * its own body.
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

import uc.CopyUrlStrategy;
import uc.EvaluationListener;

import yc.AnimationHelper;

public class AlbumFolderPopup {
    /**
     * Read into a local at the top of each instrumented method, so the support check and the
     * dispatch use the same instance.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Same adapter the list shows. updateTitle reads its cursor by row position and showPopup
     * reads its row count, so setAdapter must run before either.
     */
    private CursorAdapter cursorAdapter;

    private TextView titleView;

    /**
     * Receives row clicks only after the title has been updated. A call to selectAlbum does not
     * notify it.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    private ListPopupWindow listPopup;

    public AlbumFolderPopup(@NonNull Context context) {
        listPopup = new ListPopupWindow(context, null, -1);
        // Non-modal, so touches outside the list still reach the views beneath it.
        listPopup.setModal(false);
        listPopup.setAnimationStyle(EvaluationListener.popupAnimation);
        // The content width is the full screen width in pixels, not the anchor's width.
        listPopup.setContentWidth(context.getResources().getDisplayMetrics().widthPixels);
        listPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        listPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-301844707")) {
                    surgeon.surgeon$dispatch("-301844707", new Object[]{this, parent, view, position, id});
                    return;
                }
                // updateTitle also dismisses the list, so the listener below runs with the popup
                // already closed.
                updateTitle(parent.getContext(), position);

                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    private void updateTitle(Context context, int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1041560353")) {
            surgeon.surgeon$dispatch("-1041560353", new Object[]{this, context, position});
            return;
        }

        // Dismissed first so the list closes even when no title view is set and the method returns
        // early below.
        listPopup.dismiss();
        Cursor cursor = cursorAdapter.getCursor();
        // The boolean result of the move is not checked. Any exception Album.valueOf raises while
        // reading the row is caught just below.
        cursor.moveToPosition(position);
        Album album;
        try {
            album = Album.valueOf(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback album, so a row that cannot be read still yields a display name instead of
            // failing the click.
            album = new Album("", "", "空数据", 666L);
        }
        if (titleView == null) {
            return;
        }

        String albumText = album.getDisplayName(context);

        // There are three cases. If the title is already visible, only its text is swapped. If it
        // is hidden and animation is supported, it is shown at alpha 0 and faded to 1 over the
        // platform's long animation time. If it is hidden without animation support, it is shown
        // at once.
        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.setText(albumText);
        } else if (AnimationHelper.isAnimationSupported()) {
            titleView.setAlpha(0f);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(albumText);
            titleView.animate()
                    .alpha(1f)
                    .setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime))
                    .start();
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(albumText);
        }
    }

    public void setAdapter(CursorAdapter adapter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "192276997")) {
            surgeon.surgeon$dispatch("192276997", new Object[]{this, adapter});
            return;
        }
        // The list and the field get the same adapter, so click positions match cursor positions
        // in updateTitle.
        listPopup.setAdapter(adapter);
        this.cursorAdapter = adapter;
    }

    public void attachAnchor(View anchor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1340130011")) {
            surgeon.surgeon$dispatch("-1340130011", new Object[]{this, anchor});
            return;
        }
        anchor.setOnClickListener(v -> onAnchorClick(v));
        // The popup positions itself against this view when shown.
        listPopup.setAnchorView(anchor);
    }

    public void selectAlbum(Context context, int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1176889342")) {
            surgeon.surgeon$dispatch("-1176889342", new Object[]{this, context, position});
            return;
        }
        // Highlights the row, then updateTitle closes the list and sets the title. Unlike a row
        // click, this does not reach itemSelectedListener.
        listPopup.setSelection(position);
        updateTitle(context, position);
    }

    public void showPopup(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2083528620")) {
            surgeon.surgeon$dispatch("-2083528620", new Object[]{this, context});
            return;
        }

        int itemHeight = context.getResources().getDimensionPixelSize(CopyUrlStrategy.popupItemHeight);
        // show at most 6 rows
        int count = cursorAdapter.getCount() > 6 ? 6 : cursorAdapter.getCount();
        // For example, with a 48 px row height, 10 albums give 6 × 48 = 288 px and 3 albums give
        // 144 px. An empty adapter gives a height of 0.
        int height = count * itemHeight;
        // The height is set before show() so the window is laid out at the capped size.
        listPopup.setHeight(height);
        listPopup.show();
    }

    private static void onAnchorClick(View view) {

    }

    public void dismiss() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "494668943")) {
            surgeon.surgeon$dispatch("494668943", new Object[]{this});
            return;
        }
        listPopup.dismiss();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2124451895")) {
            surgeon.surgeon$dispatch("2124451895", new Object[]{this, dismissListener});
            return;
        }
        // ListPopupWindow calls this on every close, including the dismiss inside updateTitle.
        listPopup.setOnDismissListener(dismissListener);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener itemSelectedListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1916416367")) {
            surgeon.surgeon$dispatch("1916416367", new Object[]{this, itemSelectedListener});
            return;
        }
        this.itemSelectedListener = itemSelectedListener;
    }
}
