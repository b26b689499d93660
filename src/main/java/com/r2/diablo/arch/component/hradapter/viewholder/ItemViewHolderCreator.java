/*
 * Creates ItemViewHolder instances of one class from one layout by reflection, and gives each of
 * them the listener and lifecycle listener held here. create inflates the layout against the
 * parent without attaching it. It then tags the view with the parent and the view type, builds the
 * holder through its public single-View constructor, wires both listeners and reports
 * onCreatedView. The chained setters affect only holders created after they are called. Any
 * exception caught during creation leaves as an unchecked exception.
 */
package com.r2.diablo.arch.component.hradapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.hradapter.ResourceIdsC;
import com.r2.diablo.arch.component.hradapter.viewholder.event.ViewHolderLifeCycleListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * ItemViewHolder creator
 *
 */
public class ItemViewHolderCreator<D, LISTENER>  implements ViewHolderCreator<ItemViewHolder<D>> {

    /**
     * Same dispatch check as in ItemViewHolder: when InstrumentAPI.support accepts a method key,
     * the body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    @LayoutRes
    private int mItemViewHolderLayoutId;
    /**
     * The class must declare a public constructor taking exactly one View, because create finds it
     * with getConstructor.
     */
    private Class<? extends ItemViewHolder<? extends D>> mItemViewHolderClazz;
    @Nullable
    private LISTENER mViewHolderListener;
    @Nullable
    private ViewHolderLifeCycleListener<D> mLifeCycleListener;
    /**
     * Kept only for getViewType; create tags views with its own viewType argument, not this field.
     */
    private int mViewType;

    public ItemViewHolderCreator(@LayoutRes int itemViewHolderLayoutId, Class<? extends ItemViewHolder<? extends D>> clazz) {
        this(itemViewHolderLayoutId, clazz, null, null);
    }

    public ItemViewHolderCreator(@LayoutRes int itemViewHolderLayoutId,
                                 Class<? extends ItemViewHolder<? extends D>> clazz,
                                 LISTENER viewHolderListener) {
        this(itemViewHolderLayoutId, clazz, viewHolderListener, null);
    }

    public ItemViewHolderCreator(@LayoutRes int itemViewHolderLayoutId,
                                 Class<? extends ItemViewHolder<? extends D>> clazz,
                                 ViewHolderLifeCycleListener<D> lifeCycleListener) {
        this(itemViewHolderLayoutId, clazz, null, lifeCycleListener);
    }

    public ItemViewHolderCreator(@LayoutRes int itemViewHolderLayoutId,
                                 Class<? extends ItemViewHolder<? extends D>> clazz,
                                 LISTENER viewHolderListener,
                                 ViewHolderLifeCycleListener<D> lifeCycleListener) {
        mItemViewHolderLayoutId = itemViewHolderLayoutId;
        mItemViewHolderClazz = clazz;
        mViewHolderListener = viewHolderListener;
        mLifeCycleListener = lifeCycleListener;
    }

    public int getViewType() {
        if(InstrumentAPI.support($surgeonFlag, "-1305280035")) {return (Integer) $surgeonFlag.surgeon$dispatch("-1305280035",new Object[]{this});}

        return mViewType;
    }

    public ItemViewHolderCreator<D,LISTENER> setViewType(int viewType) {
        // Returns this so the setters can be chained.
        if(InstrumentAPI.support($surgeonFlag, "-2016188964")) {return (ItemViewHolderCreator) $surgeonFlag.surgeon$dispatch("-2016188964",new Object[]{this, viewType});}

        this.mViewType = viewType;
        return this;
    }

    public ItemViewHolderCreator<D,LISTENER> setViewHolderListener(LISTENER viewHolderListener) {
        if(InstrumentAPI.support($surgeonFlag, "-1425929237")) {return (ItemViewHolderCreator) $surgeonFlag.surgeon$dispatch("-1425929237",new Object[]{this, viewHolderListener});}

        this.mViewHolderListener = viewHolderListener;
        return this;
    }

    public ItemViewHolderCreator<D,LISTENER> setLifeCycleListener(ViewHolderLifeCycleListener<D> lifeCycleListener) {
        if(InstrumentAPI.support($surgeonFlag, "-527142657")) {return (ItemViewHolderCreator) $surgeonFlag.surgeon$dispatch("-527142657",new Object[]{this, lifeCycleListener});}

        this.mLifeCycleListener = lifeCycleListener;
        return this;
    }

    @Override
    public ItemViewHolder create(ViewGroup parent, int viewType) {
        if(InstrumentAPI.support($surgeonFlag, "-237972034")) {return (ItemViewHolder) $surgeonFlag.surgeon$dispatch("-237972034",new Object[]{this, parent, viewType});}

        ItemViewHolder itemViewHolder;
        try {
            // getConstructor sees only public constructors; a missing (View) constructor raises
            // NoSuchMethodException, which is wrapped below.
            Constructor<? extends ItemViewHolder<? extends D>> constructor = mItemViewHolderClazz.getConstructor(View.class);
            // With attachToRoot false the parent only supplies layout params; the view is not
            // added to it here.
            View view = LayoutInflater.from(parent.getContext()).inflate(mItemViewHolderLayoutId, parent, false);
            // 绑定RecyclerView
            view.setTag(ResourceIdsC.firstResourceId, parent);
            // 绑定ItemViewType
            view.setTag(ResourceIdsC.secondResourceId, viewType);

            // The holder's constructor, and so its onCreateView, runs here before the view has a
            // listener or lifecycle listener.
            itemViewHolder = constructor.newInstance(view);
            // When no listener was given, null is passed and no click handlers are added.
            itemViewHolder.setListener(mViewHolderListener);
            itemViewHolder.setLifeCycleListener(mLifeCycleListener);

            // The callback comes after both listeners are set, so it sees a fully wired holder.
            if (mLifeCycleListener != null) {
                mLifeCycleListener.onCreatedView(itemViewHolder);
            }

            return itemViewHolder;
        } catch (Exception e) {
            // Failures thrown inside the holder's constructor arrive wrapped in
            // InvocationTargetException. A RuntimeException cause is rethrown with its own type,
            // and any other cause is wrapped once.
            if (e instanceof InvocationTargetException) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new RuntimeException(e.getCause());
            }

            // Runtime exceptions from inflation pass through unchanged; checked reflection errors
            // such as InstantiationException for an abstract class are wrapped.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }

            throw new RuntimeException(e);
        }
    }
}
