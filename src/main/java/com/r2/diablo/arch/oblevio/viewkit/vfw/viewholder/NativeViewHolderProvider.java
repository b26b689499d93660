/*
 * Maps component type strings to RecyclerView view-type ints and back, and creates and binds
 * RecyclerViewHolder wrappers around ComponentViewHolder instances. register gives each new type
 * the next id and stores its creator. getItemViewType turns a component into that id, or into a
 * per-position id recorded in the reverse map when the engine turns off container reuse.
 * createViewHolder reads the reverse map to find the creator, so types must be registered and
 * getItemViewType called before a holder of that type is created.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;

import java.util.HashMap;
import java.util.Map;

import ui.ErrorMessages;

/**
 * 默认的viewholder的provider，组件类型 -> ComponenentViewHolder(组件) -> RecyclerViewHolder(viewholder)
 *
 */

public class NativeViewHolderProvider implements IViewHolderProvider {

    private Map<String, Pair<IViewHolderCreator, Integer>> mType2ViewType;
    /**
     * Holds the base ids from register and any per-position ids added later by getItemViewType.
     */
    private Map<Integer, String> mViewType2Type;
    /**
     * Count of distinct registered types, also used as the stride between per-position ids.
     */
    private int mViewTypeCount = 0;
    private ViewEngine mEngine;

    public NativeViewHolderProvider(ViewEngine engine) {
        mType2ViewType = new HashMap<>();
        mViewType2Type = new HashMap<>();
        mEngine = engine;
    }

    private RecyclerViewHolder createViewHolderInternal(ViewGroup parent, String type) {

            // A null type means the view type was never recorded, so an error view with no inner
            // holder is returned.
            if (type == null) {
                View errorView = ErrorMessages.createErrorView(mEngine.getContext());
                return new RecyclerViewHolder(errorView,
                    null
                );
            }

            // Builds the inner holder's view inside parent and wraps its root view.
            ComponentViewHolder componentViewHolder = mType2ViewType.get(type).first.create(mEngine);
            componentViewHolder.createView(parent);
            RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(componentViewHolder
                .getRootView(),
                                                                           componentViewHolder
            );

            return recyclerViewHolder;

    }

    @Override
    public void bindData(RecyclerViewHolder viewHolder, IDMComponent component) {
        bindData(viewHolder, component, false);


    }

    @Override
    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // A view type missing from the reverse map yields null here, which produces the error
        // view.
        return createViewHolderInternal(parent, mViewType2Type.get(viewType));
    }

    @Override
    public int getItemViewType(IDMComponent component) {
        if (mType2ViewType.containsKey(component.getType())) {
            if (mEngine.isNotContainerReuse()) {
                int virtualType = mType2ViewType.get(component.getType()).second;
                int index = 0;
                try {
                    // If the lookup throws, index stays 0, so with 4 types virtual type 2 maps to
                    // 6.
                    index = mEngine.getAdapter().getData().indexOf(component);
                } catch (Exception e) {

                }
                // Each list position gets its own view type, so holders are not reused across
                // positions. For example, with 4 registered types, virtual type 2 at index 3 gives 18.
                // A component outside the list (index -1) keeps its plain virtual type.
                int realType = (index + 1) * mViewTypeCount + virtualType;
                mViewType2Type.put(realType, component.getType());
                return realType;
            }
            // With reuse on, all components of one type share its base id.
            return mType2ViewType.get(component.getType()).second;
        }
        //dmComponent类型不支持
        return -1;
    }

    /**
     * Registering "a", "b", "a" gives ids 0 and 1 and leaves the count at 2; the second creator
     * for "a" is not stored.
     */
    public void register(String type, IViewHolderCreator creator) {
        int typeId = 0;
        if (!mType2ViewType.containsKey(type)) {
            typeId = mViewTypeCount;
            mViewTypeCount++;
            //保存映射关系
            mType2ViewType.put(type, new Pair<IViewHolderCreator, Integer>(creator, typeId));
        } else {
            typeId = mType2ViewType.get(type).second;
        }
        //得到映射关系
        mViewType2Type.put(typeId, type);
    }

    @Override
    public void bindData(RecyclerViewHolder viewHolder, IDMComponent component, boolean isReuse) {
        // Error holders have no inner holder, so they are left unbound.
        ComponentViewHolder componentViewHolder = viewHolder.getInnerViewHolder();
        if (componentViewHolder != null) {
            componentViewHolder.bindData(component);
        }

    }

    @Override
    public void destroy() {

    }
}
