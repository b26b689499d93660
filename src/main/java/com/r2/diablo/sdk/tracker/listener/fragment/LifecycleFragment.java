/*
 * Forwards this fragment's visibility changes to the listener bound through
 * onBindFragmentVisibleListener, but only when one is set.
 */
package com.r2.diablo.sdk.tracker.listener.fragment;

import androidx.fragment.app.Fragment;

public class LifecycleFragment extends Fragment implements FragmentLifecycleCallbacksCompact {
    protected OnFragmentVisibleListener listener;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (listener != null) {
            // A hidden fragment is reported as not visible, hence the inverted flag.
            listener.onVisibleChanged(this, !hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hint changes are forwarded only while the fragment is resumed, so a hint set before it
        // resumes is not reported.
        if (listener != null && isResumed()) {
            listener.onVisibleChanged(this, isVisibleToUser);
        }
    }

    @Override
    public void onBindFragmentVisibleListener(OnFragmentVisibleListener listener) {
        this.listener = listener;
    }
}
