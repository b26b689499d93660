package com.taobao.uikit.actionbar;

/**
 * Lists the public menu's entries.
 */
public class TBPublicMenuAdapter {
    /** Told which entry was tapped. */
    public interface OnItemClickListener {
        void onItemClick(TBPublicMenuItem item);
    }
}
