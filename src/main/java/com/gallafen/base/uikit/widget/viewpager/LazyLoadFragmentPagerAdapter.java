/*
 * Serves ViewPager pages lazily: the adapter hands out one placeholder LoaderFragment per
 * FragmentInfo and only builds the real page fragment when that placeholder comes to the
 * foreground. getItem creates each placeholder through the parent BaseFragment's loadFragment,
 * gives it its FragmentInfo, and caches it in a map so later calls for the same info return the
 * same instance. On onForeground the placeholder creates the target fragment by class name, passes
 * it the info's params as arguments, and puts it into its own FrameLayout through its child
 * fragment manager, at most once per placeholder instance. FragmentInfo is Parcelable so the
 * placeholder can write it to saved state and read it back in onCreate.
 */
package com.gallafen.base.uikit.widget.viewpager;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.common.adapter.gundamx.BaseBizFragment;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import java.util.HashMap;
import java.util.List;

/**
 * 懒加载Fragment PagerAdapter 里的fragment会懒加载
 *
 */
public class LazyLoadFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * When InstrumentAPI.support reports a hook for a method's key, that method returns the result
     * of dispatching through this field and skips its own body; the same pattern repeats in every
     * method of the nested classes.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Held by reference, so later changes to the caller's list show through; every position-based
     * method indexes it directly, and an out-of-range position throws from List.get.
     */
    private final List<FragmentInfo> mFragmentInfoList;
    /**
     * FragmentInfo overrides neither equals nor hashCode, so keys compare by identity: two infos
     * with the same content still get separate placeholders.
     */
    private final HashMap<FragmentInfo, LoaderFragment> mFragmentMap;
    /**
     * Its child fragment manager backs the pager, and its loadFragment builds each placeholder.
     */
    private final BaseFragment mParentFragment;

    public LazyLoadFragmentPagerAdapter(BaseFragment fragment, List<FragmentInfo> fragmentInfoList) {
        super(fragment.getChildFragmentManager());
        mParentFragment = fragment;
        mFragmentInfoList = fragmentInfoList;
        mFragmentMap = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        if (InstrumentAPI.support($surgeonFlag, "-1966437972")) {
            return (Fragment) $surgeonFlag.surgeon$dispatch("-1966437972", new Object[]{this, Integer.valueOf(position)});
        }
        // Reuses the cached placeholder so repeated getItem calls for one page never create a
        // second LoaderFragment.
        FragmentInfo fragmentInfo = mFragmentInfoList.get(position);
        LoaderFragment oldLoaderFragment = mFragmentMap.get(fragmentInfo);
        if (oldLoaderFragment != null) {
            return oldLoaderFragment;
        }
        // Built by class name through the parent and cast; the target fragment itself is not
        // created here, only when the placeholder is foregrounded.
        LoaderFragment loaderFragment = (LoaderFragment) mParentFragment.loadFragment(LoaderFragment.class.getName());
        loaderFragment.setTargetFragmentInfo(fragmentInfo);
        loaderFragment.setObserveUserVisibleHint(true);
        // Cached before returning so the next call for this info takes the early return above.
        mFragmentMap.put(fragmentInfo, loaderFragment);
        return loaderFragment;
    }

    @Override
    public int getCount() {
        if (InstrumentAPI.support($surgeonFlag, "253366362")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("253366362", new Object[]{this});
        }
        return mFragmentInfoList.size();
    }

    public FragmentInfo getItemFragmentInfo(int position) {
        if (InstrumentAPI.support($surgeonFlag, "296947445")) {
            return (FragmentInfo) $surgeonFlag.surgeon$dispatch("296947445", new Object[]{this, Integer.valueOf(position)});
        }
        return mFragmentInfoList.get(position);
    }

    /**
     * FragmentPagerAdapter's default id is the position, and the pager uses the id to tag and look
     * up existing fragments; adding this adapter's hashCode keeps ids of different adapter
     * instances on the same manager apart. Example: position 2 with hashCode 1000 gives id 1002; a
     * negative hashCode gives negative ids.
     */
    @Override
    public long getItemId(int position) {
        if (InstrumentAPI.support($surgeonFlag, "1457117905")) {
            return (Long) $surgeonFlag.surgeon$dispatch("1457117905", new Object[]{this, Integer.valueOf(position)});
        }
        // 加上adapter自身的hashCode作为id偏移
        return super.getItemId(position) + hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (InstrumentAPI.support($surgeonFlag, "1814923268")) {
            return (CharSequence) $surgeonFlag.surgeon$dispatch("1814923268", new Object[]{this, Integer.valueOf(position)});
        }
        return mFragmentInfoList.get(position).title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (InstrumentAPI.support($surgeonFlag, "1433207995")) {
            return $surgeonFlag.surgeon$dispatch("1433207995", new Object[]{this, container, Integer.valueOf(position)});
        }
        // The base class first looks for a fragment already tagged with this item's id and only
        // calls getItem when none exists.
        return (Fragment) super.instantiateItem(container, position);
    }

    /**
     * 进入前台时加载目标fragment。
     */
    public static class LoaderFragment extends BaseBizFragment {
        private static transient ISurgeon $surgeonFlag;
        /**
         * Bundle key under which the target info survives recreation of the placeholder.
         */
        private final static String KEY_FRAGMENT_INFO = "key_lazy_load_fragment_info";

        /**
         * Stops onForeground from building the target again each time the page returns to the
         * foreground.
         */
        private boolean mLoaded;
        /**
         * Null until the first load, so getChildFragment returns null before then.
         */
        private BaseFragment mChildFragment;
        private FragmentInfo mTargetFragmentInfo;
        /**
         * Created once in onCreateView and reused; its id is the container that loadFragment
         * replaces into, so the view must exist before the first load.
         */
        private FrameLayout mContainer;

        public LoaderFragment() {
            setObserveUserVisibleHint(true);
        }

        private void loadFragment() {
            if (InstrumentAPI.support($surgeonFlag, "1355079659")) {
                $surgeonFlag.surgeon$dispatch("1355079659", new Object[]{this});
                return;
            }
            // Without target info, for example when restoring it failed in onCreate, nothing is
            // loaded and mLoaded stays false.
            if (!mLoaded && mTargetFragmentInfo != null) {
                String fragmentName = mTargetFragmentInfo.fragmentName;
                Bundle params = mTargetFragmentInfo.params;
                mChildFragment = loadFragment(fragmentName);
                // Params are applied as arguments before the transaction so the target sees them
                // when it is created.
                mChildFragment.setBundleArguments(params);
                // The tag joins the class name with the instance hashCode; commitAllowingStateLoss
                // avoids an exception if state was already saved, at the cost that such a commit
                // can be lost.
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(mContainer.getId(), mChildFragment, fragmentName + mChildFragment.hashCode())
                        .commitAllowingStateLoss();
                // Set right after committing, so a later onForeground skips creation even if the
                // transaction has not run yet.
                mLoaded = true;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            if (InstrumentAPI.support($surgeonFlag, "490877358")) {
                $surgeonFlag.surgeon$dispatch("490877358", new Object[]{this, savedInstanceState});
                return;
            }
            // The superclass chain is handed null instead of the saved state; only the target info
            // is read back below.
            super.onCreate(null);
            if (savedInstanceState != null) {
                try {
                    // Any read failure is swallowed and leaves mTargetFragmentInfo null, so this
                    // placeholder then shows an empty container.
                    mTargetFragmentInfo = savedInstanceState.getParcelable(KEY_FRAGMENT_INFO);
                } catch (Exception exception) {
                    // just ignore
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (InstrumentAPI.support($surgeonFlag, "1551250710")) {
                return (View) $surgeonFlag.surgeon$dispatch("1551250710", new Object[]{this, inflater, container, savedInstanceState});
            }
            // Reusing the same FrameLayout keeps its id stable across view recreation.
            if (mContainer == null) {
                mContainer = new FrameLayout(getContext());
                mContainer.setId(android.R.id.content);
            }
            return mContainer;
        }

        @Override
        protected void onForeground() {
            if (InstrumentAPI.support($surgeonFlag, "1312292159")) {
                $surgeonFlag.surgeon$dispatch("1312292159", new Object[]{this});
                return;
            }
            // The base handling runs first, then the deferred load.
            super.onForeground();
            loadFragment();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            if (InstrumentAPI.support($surgeonFlag, "1555888171")) {
                $surgeonFlag.surgeon$dispatch("1555888171", new Object[]{this, outState});
                return;
            }
            super.onSaveInstanceState(outState);
            // Nothing is written when no target is set, matching the null check in onCreate.
            if (outState != null && mTargetFragmentInfo != null) {
                outState.putParcelable(KEY_FRAGMENT_INFO, mTargetFragmentInfo);
            }
        }

        @Override
        protected boolean isParent() {
            if (InstrumentAPI.support($surgeonFlag, "1614337041")) {
                return (Boolean) $surgeonFlag.surgeon$dispatch("1614337041", new Object[]{this});
            }
            return true;
        }

        public void setTargetFragmentInfo(FragmentInfo targetFragmentInfo) {
            if (InstrumentAPI.support($surgeonFlag, "1494574189")) {
                $surgeonFlag.surgeon$dispatch("1494574189", new Object[]{this, targetFragmentInfo});
                return;
            }
            this.mTargetFragmentInfo = targetFragmentInfo;
        }


        @Override
        protected boolean observeForeground() {
            if (InstrumentAPI.support($surgeonFlag, "986585486")) {
                return (Boolean) $surgeonFlag.surgeon$dispatch("986585486", new Object[]{this});
            }
            return true;
        }

        /**
         * Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, and
         * the result is null before the first load.
         */
        public <T extends BaseFragment> T getChildFragment() {
            if (InstrumentAPI.support($surgeonFlag, "-749529918")) {
                return (T) $surgeonFlag.surgeon$dispatch("-749529918", new Object[]{this});
            }
            return (T) mChildFragment;
        }
    }

    /**
     * Fragment信息类
     */
    public static class FragmentInfo implements Parcelable {
        private static transient ISurgeon $surgeonFlag;
        public final String title;
        public final String tag;
        public final String fragmentName;
        /**
         * Not final: setParams can replace it, and the value is read only when the placeholder
         * first loads, so a change made before then still reaches the target.
         */
        public Bundle params;

        public FragmentInfo(String title, String tag, String fragmentName, Bundle params) {
            this.title = title;
            this.tag = tag;
            this.fragmentName = fragmentName;
            this.params = params;
        }

        public void setParams(Bundle params) {
            if (InstrumentAPI.support($surgeonFlag, "-313231592")) {
                $surgeonFlag.surgeon$dispatch("-313231592", new Object[]{this, params});
                return;
            }
            this.params = params;
        }

        @Override
        public int describeContents() {
            if (InstrumentAPI.support($surgeonFlag, "1543835924")) {
                return (Integer) $surgeonFlag.surgeon$dispatch("1543835924", new Object[]{this});
            }
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (InstrumentAPI.support($surgeonFlag, "-1617887689")) {
                $surgeonFlag.surgeon$dispatch("-1617887689", new Object[]{this, dest, Integer.valueOf(flags)});
                return;
            }
            // Field order here must match the read order in the Parcel constructor; Parcel strings
            // have no names, so swapping two writes silently swaps the fields.
            dest.writeString(this.title);
            dest.writeString(this.tag);
            dest.writeString(this.fragmentName);
            dest.writeBundle(this.params);
        }

        protected FragmentInfo(Parcel in) {
            this.title = in.readString();
            this.tag = in.readString();
            this.fragmentName = in.readString();
            this.params = in.readBundle();
        }

        /**
         * Android's Parcelable contract requires this static field to rebuild instances, as
         * Bundle.getParcelable does in onCreate.
         */
        public static final Creator<FragmentInfo> CREATOR = new Creator<FragmentInfo>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public FragmentInfo createFromParcel(Parcel source) {
                if (InstrumentAPI.support($surgeonFlag, "-640165768")) {
                    return (FragmentInfo) $surgeonFlag.surgeon$dispatch("-640165768", new Object[]{this, source});
                }
                return new FragmentInfo(source);
            }

            @Override
            public FragmentInfo[] newArray(int size) {
                if (InstrumentAPI.support($surgeonFlag, "1816016515")) {
                    return (FragmentInfo[]) $surgeonFlag.surgeon$dispatch("1816016515", new Object[]{this, Integer.valueOf(size)});
                }
                return new FragmentInfo[size];
            }
        };

        @Override
        public String toString() {
            if (InstrumentAPI.support($surgeonFlag, "1677723270")) {
                return (String) $surgeonFlag.surgeon$dispatch("1677723270", new Object[]{this});
            }
            // Only fragmentName and params appear; title and tag are left out of the text.
            return "FragmentInfo{" +
                    "fragmentName='" + fragmentName + '\'' +
                    ", params=" + params +
                    '}';
        }
    }
}
