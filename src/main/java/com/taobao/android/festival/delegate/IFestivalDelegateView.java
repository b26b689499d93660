package com.taobao.android.festival.delegate;

/**
 * A view whose look follows the current festival skin.
 */
public interface IFestivalDelegateView {
    /** Whether the view is still there to be skinned. */
    boolean checkValid();

    /** Applies the skin's current values to the view. */
    void refreshView();
}
