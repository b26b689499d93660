/*
 * Reports clicks on tracked views by installing one shared accessibility delegate on them and
 * turning each click accessibility event into a click tracking event. bindActivity and
 * bindFragment walk a whole view tree, and bindView handles a single view. A fragment's tree also
 * gets the owning Fragment stored under the ResourceIds.firstId tag. When a bound view sends a
 * click accessibility event, sendAccessibilityEvent reads that tag back and reportClick dispatches
 * the event to TrackManager, with the fragment when one is present. Each method first asks
 * InstrumentAPI whether $surgeonFlag supports its id and, if so, passes its arguments to
 * surgeon$dispatch instead of running its own body.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.tracker.ResourceIds;
import com.r2.diablo.sdk.tracker.TrackEvent;
import com.r2.diablo.sdk.tracker.TrackItem;
import com.r2.diablo.sdk.tracker.TrackManager;

/**
 * 全埋点控件点击上报：通过无障碍代理捕获控件的点击事件
 */
public class AccessibilityClickDelegate extends View.AccessibilityDelegate {

    /**
     * Checked at the top of every method: when InstrumentAPI.support accepts the method's id, the
     * local body is skipped and the call goes to surgeon$dispatch.
     */
    static private transient  ISurgeon $surgeonFlag;

    /**
     * Private, so the only instance is the one InstanceHolder creates; every bound view shares it,
     * and per-view data such as the fragment lives in view tags.
     */
    private AccessibilityClickDelegate(){

    }

    /**
     * 上报事件
     */
    private void reportClick(Fragment fragment,TrackItem item){
        if (InstrumentAPI.support($surgeonFlag, "336686741")) {
            $surgeonFlag.surgeon$dispatch("336686741", new Object[]{this, fragment, item});
        } else if (fragment != null) {
            // This variant applies to views bound through bindFragment, which carry the fragment
            // tag.
            TrackManager.getInstance().dispatchEvent(TrackEvent.clickItem(item, fragment));
        } else {
            TrackManager.getInstance().dispatchEvent( TrackEvent.clickItem(item));
        }
    }

    /**
     * 是否可进行点击事件跟踪
     * @param v view
     * @return true 可跟踪
     */
    private boolean isClickTrackable(View v){
        if (InstrumentAPI.support($surgeonFlag, "546974714")) {
            return (Boolean)$surgeonFlag.surgeon$dispatch("546974714", new Object[]{this, v});
        } else {
            // All four must hold at bind time: a view that is not VISIBLE, not clickable, has no
            // OnClickListener or carries no TrackItem tag gets no delegate, and its clicks are not
            // reported until it is bound again.
            return v.getVisibility() == View.VISIBLE && v.isClickable() && ViewCompat.hasOnClickListeners(v) && TrackItem.hasItemTag(v);
        }
    }

    /**
     * 递归绑定代理
     */
    private void bindDelegateRecursively(View v,Fragment fragment){
        if (InstrumentAPI.support($surgeonFlag, "-550017788")) {
            $surgeonFlag.surgeon$dispatch("-550017788", new Object[]{this, v, fragment});
        } else if (v != null) {
            // This check only decides whether this view gets the delegate; children are still
            // visited, so a container that fails it can hold trackable descendants.
            if (isClickTrackable(v)) {
                if (fragment != null) {
                    // Stored before the delegate is set so sendAccessibilityEvent can recover the
                    // fragment; bindActivity passes null, which leaves any tag set earlier
                    // untouched.
                    v.setTag(ResourceIds.firstId, fragment);
                }

                // This replaces whatever accessibility delegate the view had before.
                v.setAccessibilityDelegate(this);
            }

            if (v instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup)v;
                // The child count is read once, so children added during the walk are not visited.
                int count = viewGroup.getChildCount();

                for(int i = 0; i < count; ++i) {
                    View child = viewGroup.getChildAt(i);
                    this.bindDelegateRecursively(child, fragment);
                }

            }
        }
    }

    /**
     * 绑定Activity
     */
    public void bindActivity(Activity activity) {
        if (InstrumentAPI.support($surgeonFlag, "-1933926857")) {
            $surgeonFlag.surgeon$dispatch("-1933926857", new Object[]{this, activity});
        } else {
            // The walk starts from this view with no fragment, so clicks bound here are reported
            // without fragment context unless a fragment tag was set earlier.
            View contentView = activity.findViewById(16908290);
            if (contentView != null) {
                this.bindDelegateRecursively(contentView, null);
            }

        }
    }

    /**
     * 绑定Fragment
     */
    public void bindFragment(Fragment fragment) {
        if (InstrumentAPI.support($surgeonFlag, "1624442782")) {
            $surgeonFlag.surgeon$dispatch("1624442782", new Object[]{this, fragment});
        } else {
            // getView is null when the fragment has no view at this point, and then nothing is
            // bound.
            View fragmentView = fragment.getView();
            if (fragmentView != null) {
                this.bindDelegateRecursively(fragmentView, fragment);
            }

        }
    }

    /**
     * 绑定控件
     */
    public void bindView(View v) {
        if (InstrumentAPI.support($surgeonFlag, "986146828")) {
            $surgeonFlag.surgeon$dispatch("986146828", new Object[]{this, v});
        } else {
            if (v != null) {
                // Only this one view is bound, with no child walk and no fragment tag.
                if (isClickTrackable(v)) {
                    v.setAccessibilityDelegate(this);
                }

            }
        }
    }

    /**
     * 发送无障碍事件回调
     */
    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        if (InstrumentAPI.support($surgeonFlag, "-1970493623")) {
            $surgeonFlag.surgeon$dispatch("-1970493623", new Object[]{this, host, eventType});
        } else {
            // The default behaviour runs first, so the accessibility event is still sent before
            // any tracking.
            super.sendAccessibilityEvent(host, eventType);
            // hasItemTag is checked again at click time, so a view whose tag was removed after
            // binding stops reporting even though it keeps the delegate.
            if (AccessibilityEvent.TYPE_VIEW_CLICKED == eventType && host != null && TrackItem.hasItemTag(host)) {
                // The cast expects a Fragment under firstId; the value is null for views bound
                // only through bindActivity or bindView.
                Fragment fragment = (Fragment)host.getTag(ResourceIds.firstId);
                TrackItem target = TrackItem.findTrackItem(host);
                // No event is sent when findTrackItem returns null.
                if (target != null) {
                    this.reportClick(fragment, target);
                }
            }
        }
    }

    public static AccessibilityClickDelegate getInstance(){
        if (InstrumentAPI.support($surgeonFlag, "-822102269")) {
            return (AccessibilityClickDelegate)$surgeonFlag.surgeon$dispatch("-822102269", new Object[0]);
        } else {
            // The JVM initialises InstanceHolder on first access, so the single instance is
            // created lazily and only once.
            return AccessibilityClickDelegate.InstanceHolder.instance;
        }
    }

    private static final class InstanceHolder {
        private static final AccessibilityClickDelegate instance = new AccessibilityClickDelegate();
    }
}
