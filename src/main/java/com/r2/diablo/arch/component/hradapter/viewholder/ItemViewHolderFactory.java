/*
 * Maps integer view types to holder creators and builds list-item holders from them. The add
 * overloads wrap a layout id, holder class and optional listener into an ItemViewHolderCreator and
 * store it in a SparseArray keyed by view type, returning this so calls chain. A position-to-type
 * converter picks the type for each row, and create looks that type up, builds the holder and
 * reports it to an optional created-listener. View types registered with an AtEntryDecision feed a
 * wrapping converter from getViewTypeConverter, so a row whose own type has no creator can fall
 * back to a registered one.
 */
package com.r2.diablo.arch.component.hradapter.viewholder;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.hradapter.viewholder.event.SimpleViewHolderLifeCycleListener;
import com.r2.diablo.arch.component.hradapter.viewholder.event.ViewHolderLifeCycleListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ItemViewHolderFactory<D> implements ItemViewHolder.Factory {
    /**
     * Read at the top of most methods: when InstrumentAPI.support accepts it for that method's id
     * string, the arguments, with this first, go to surgeon$dispatch and its result is returned in
     * place of the method body.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Keyed by view type; a later add for the same type replaces the earlier creator.
     */
    private SparseArray<ViewHolderCreator<? extends ItemViewHolder<?>>> mViewHolderCreators;
    /**
     * Never null after the public constructors or setViewTypeConverter, which both fall back to
     * DefaultViewTypeConverter.
     */
    private PositionToViewTypeConverter<D> mViewTypeConverter;
    private OnViewHolderCreatedListener mOnViewHolderCreatedListener;
    /** View types registered with an entry decision, in the order they were added. */
    private final Map<Integer, AtEntryDecision<D>> mEntryDecisions = new LinkedHashMap<>();

    public ItemViewHolderFactory() {
        this(null);
    }

    /**
     * @param positionToViewTypeConverter view type convert
     */
    public ItemViewHolderFactory(PositionToViewTypeConverter<D> positionToViewTypeConverter) {
        // A null converter is replaced by DefaultViewTypeConverter, which maps every row to type
        // 0.
        mViewTypeConverter = positionToViewTypeConverter;
        if (mViewTypeConverter == null) {
            mViewTypeConverter = new DefaultViewTypeConverter<>();
        }
        mViewHolderCreators = new SparseArray<>();
    }

    public <L> ItemViewHolderFactory<D> add(int viewType, @LayoutRes int layoutId, Class<? extends ItemViewHolder<?>> viewHolderCls, L listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1333248330")) {
            return (ItemViewHolderFactory<D>) surgeon.surgeon$dispatch("-1333248330",
                    new Object[]{this, viewType, layoutId, viewHolderCls, listener});
        }
        // Every convenience overload ends in add(viewType, creator), the one place that writes to
        // mViewHolderCreators.
        return add(viewType, new ItemViewHolderCreator<>(layoutId, viewHolderCls, listener));
    }

    public <L> ItemViewHolderFactory<D> add(int viewType, @LayoutRes int layoutId, Class<? extends ItemViewHolder<?>> viewHolderCls,
                                            L listener,
                                            ViewHolderLifeCycleListener viewHolderLifeCycleListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2146867437")) {
            return (ItemViewHolderFactory<D>) surgeon.surgeon$dispatch("-2146867437",
                    new Object[]{this, viewType, layoutId, viewHolderCls, listener, viewHolderLifeCycleListener});
        }
        return add(viewType, new ItemViewHolderCreator<>(layoutId, viewHolderCls, listener, viewHolderLifeCycleListener));
    }

    /**
     * Registers the holder for viewType, and also for entries whose own view type has no holder
     * when the decision answers true for them (see {@link #getViewTypeConverter()}).
     */
    public <L> ItemViewHolderFactory<D> add(int viewType, @LayoutRes int layoutId, Class<? extends ItemViewHolder<?>> viewHolderCls,
                                            L listener, AtEntryDecision<D> decision) {
        // Stored before the holder and without the dispatch check; re-adding a view type swaps in
        // the new decision but keeps its first place in the search order, since LinkedHashMap
        // keeps insertion order for existing keys.
        mEntryDecisions.put(viewType, decision);
        return add(viewType, layoutId, viewHolderCls, listener);
    }

    public ItemViewHolderFactory<D> add(int viewType, @LayoutRes int layoutId, Class<? extends ItemViewHolder<?>> viewHolderCls,
                                        SimpleViewHolderLifeCycleListener simpleViewHolderLifeCycleListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1875094337")) {
            return (ItemViewHolderFactory<D>) surgeon.surgeon$dispatch("1875094337",
                    new Object[]{this, viewType, layoutId, viewHolderCls, simpleViewHolderLifeCycleListener});
        }
        // The simple lifecycle listener goes in the lifecycle-listener slot, with no item
        // listener.
        return add(viewType, new ItemViewHolderCreator<>(layoutId, viewHolderCls, null, simpleViewHolderLifeCycleListener));
    }

    public <VH extends ItemViewHolder<?>> ItemViewHolderFactory<D> add(int viewType, ViewHolderCreator<VH> viewHolderCreator) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1190701786")) {
            return (ItemViewHolderFactory<D>) surgeon.surgeon$dispatch("-1190701786",
                    new Object[]{this, viewType, viewHolderCreator});
        }
        mViewHolderCreators.put(viewType, viewHolderCreator);
        return this;
    }

    public ItemViewHolderFactory<D> add(int viewType, @LayoutRes int layoutId, Class<? extends ItemViewHolder<?>> viewHolderCls) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1383458534")) {
            return (ItemViewHolderFactory<D>) surgeon.surgeon$dispatch("-1383458534",
                    new Object[]{this, viewType, layoutId, viewHolderCls});
        }
        return add(viewType, new ItemViewHolderCreator<>(layoutId, viewHolderCls));
    }

    /**
     * Stores the three values as given; unlike the public constructors it applies no default
     * converter, and it registers no entry decisions.
     */
    ItemViewHolderFactory(SparseArray<ViewHolderCreator<? extends ItemViewHolder<?>>> mViewHolderCreators,
                          PositionToViewTypeConverter<D> mViewTypeConverter,
                          OnViewHolderCreatedListener mOnViewHolderCreatedListener) {
        this.mViewHolderCreators = mViewHolderCreators;
        this.mViewTypeConverter = mViewTypeConverter;
        this.mOnViewHolderCreatedListener = mOnViewHolderCreatedListener;
    }

    public SparseArray<ViewHolderCreator<? extends ItemViewHolder<?>>> getViewHolderCreators() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1940662070")) {
            return (SparseArray<ViewHolderCreator<? extends ItemViewHolder<?>>>) surgeon.surgeon$dispatch("-1940662070",
                    new Object[]{this});
        }
        // Returns the live array, so changes made through it change what create finds.
        return mViewHolderCreators;
    }

    public PositionToViewTypeConverter<D> getViewTypeConverter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1392360318")) {
            return (PositionToViewTypeConverter<D>) surgeon.surgeon$dispatch("-1392360318", new Object[]{this});
        }
        // Without decisions the stored converter is returned unchanged.
        if (mEntryDecisions.isEmpty()) {
            return mViewTypeConverter;
        }
        // A type with no holder goes to the first holder whose decision takes the entry.
        return (entityList, position) -> {
            // Each call builds a new wrapper that reads mViewTypeConverter and mViewHolderCreators
            // when it runs, so later add or setViewTypeConverter calls are seen by it.
            int viewType = mViewTypeConverter.convert(entityList, position);
            // For example, with decisions added for types 5 then 7 and a converter giving 3: no
            // creator for 3, decision 5 says false, decision 7 says true, so 7 is returned; if
            // none accept, 3 comes back and create fails for it. A type that has a creator skips
            // the decisions.
            if (mViewHolderCreators.get(viewType) == null) {
                D entry = entityList.get(position);
                for (Map.Entry<Integer, AtEntryDecision<D>> decision : mEntryDecisions.entrySet()) {
                    if (decision.getValue().atIt(entry)) {
                        return decision.getKey();
                    }
                }
            }
            return viewType;
        };
    }

    public ItemViewHolderFactory<D> setViewTypeConverter(PositionToViewTypeConverter<D> typeConverter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-235622437")) {
            return (ItemViewHolderFactory<D>) surgeon.surgeon$dispatch("-235622437",
                    new Object[]{this, typeConverter});
        }
        // Same null fallback as the constructor; a wrapper from getViewTypeConverter picks up the
        // new converter on its next call.
        this.mViewTypeConverter = typeConverter;
        if (this.mViewTypeConverter == null) {
            this.mViewTypeConverter = new DefaultViewTypeConverter<>();
        }
        return this;
    }

    public ItemViewHolderFactory<D> setOnViewHolderCreatedListener(OnViewHolderCreatedListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1845436969")) {
            return (ItemViewHolderFactory<D>) surgeon.surgeon$dispatch("-1845436969",
                    new Object[]{this, listener});
        }
        this.mOnViewHolderCreatedListener = listener;
        return this;
    }

    @Override
    public ItemViewHolder create(ViewGroup parent, int viewType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-595204192")) {
            return (ItemViewHolder) surgeon.surgeon$dispatch("-595204192", new Object[]{this, parent, viewType});
        }
        ViewHolderCreator<? extends ItemViewHolder<?>> creator = mViewHolderCreators.get(viewType);
        if (creator != null) {
            ItemViewHolder<?> viewHolder = creator.create(parent, viewType);
            // The listener sees each holder right after its creator builds it and before it is
            // returned.
            if (mOnViewHolderCreatedListener != null) {
                mOnViewHolderCreatedListener.onCreated(viewType, viewHolder);
            }
            return viewHolder;
        }
        // An empty registry gets its own message, separate from an unknown view type.
        if (mViewHolderCreators.size() == 0) {
            throw new RuntimeException("item view holder factory is undefined!");
        }
        throw new RuntimeException("can not found the creator of view type: " + viewType + " of view parent: " + parent.toString());
    }

    public interface PositionToViewTypeConverter<T> {
        /**
         * 根据dataList和item位置,看看返回viewType应该是什么
         *
         * @param entityList 所有的数据
         * @param position   当前位置
         * @return viewType
         */
        int convert(List<T> entityList, int position);
    }

    public static class DefaultViewTypeConverter<D> implements PositionToViewTypeConverter<D> {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public int convert(List<D> entityList, int position) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1555395589")) {
                return (Integer) surgeon.surgeon$dispatch("1555395589", new Object[]{this, entityList, position});
            }
            // Returns 0 for every position regardless of the list, so with this converter each row
            // needs a creator registered under type 0.
            return 0;
        }
    }

    public interface OnViewHolderCreatedListener {
        void onCreated(int viewType, ItemViewHolder viewHolder);
    }
}
