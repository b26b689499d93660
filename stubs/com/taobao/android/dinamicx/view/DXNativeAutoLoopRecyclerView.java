/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.android.dinamicx.widget.recycler.view.DXRecyclerView;

/** A card's banner list that turns to its next item every few seconds while its timer runs. */
public class DXNativeAutoLoopRecyclerView extends DXRecyclerView {
    private static final long INTERVAL_MS = 3000;
    private int current;
    private boolean running;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
            if (!running || count == 0) {
                return;
            }
            current = (current + 1) % count;
            smoothScrollToPosition(current);
            postDelayed(this, INTERVAL_MS);
        }
    };

    public DXNativeAutoLoopRecyclerView(Context context) {
        super(context);
    }

    public DXNativeAutoLoopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        if (!running) {
            running = true;
            postDelayed(turn, INTERVAL_MS);
        }
    }

    public void stopTimer() {
        running = false;
        removeCallbacks(turn);
    }
}
