/*
 * Maps each component to a provider and folds that provider into the row type the list sees: the
 * provider's registration index times 100000, plus the provider's own type. getItemViewType and
 * createViewHolder must agree on this encoding, and bindViewHolder finds the provider again from
 * the component. A component goes to the provider registered under its container type, else to the
 * native provider if that one knows it, else to the template provider.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.r2.diablo.arch.oblevio.adapter.DiabloContainerConverter;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;
import com.r2.diablo.arch.oblevio.viewkit.vfw.event.ComponentLifecycleCallback;
import com.r2.diablo.arch.oblevio.viewkit.vfw.event.ViewRenderErrorListener;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the provider of each component by its container type: "native" components go to the
 * registered native holders, template components (DinamicX) to template rows. Each provider's row
 * types get their own range, so the list can tell them apart.
 */
public class ViewHolderProviderManager {
    /**
     * Width of each provider's block of row types; a provider type of this size or more would read
     * as the next provider's block.
     */
    private static final int TYPE_RANGE = 100000;
    public static final String NATIVE = "native";
    public static final String TEMPLATE = "pelrito";

    private final ViewEngine mEngine;
    private final Map<String, IViewHolderProvider> mProviders = new LinkedHashMap<>();
    /**
     * Registration order of the keys; a key's index is its block number, and registering a key
     * again keeps its old block.
     */
    private final List<String> mProviderOrder = new ArrayList<>();
    private final NativeViewHolderProvider mNativeProvider;
    private ComponentLifecycleCallback mLifecycleCallback;
    private boolean mFixContainerHeight = true;
    private List<IDMComponent> mBodyComponents;

    public ViewHolderProviderManager(ViewEngine engine) {
        this.mEngine = engine;
        mNativeProvider = new NativeViewHolderProvider(engine);
        // Registered first and second, so native rows use block 0 (0 to 99999) and template rows
        // use block 1 (100000 to 199999).
        addViewHolderProvider(NATIVE, mNativeProvider);
        addViewHolderProvider(TEMPLATE, new TemplateViewHolderProvider(engine));
    }

    public void addViewHolderProvider(String type, IViewHolderProvider provider) {
        if (type == null || provider == null) {
            return;
        }
        if (!mProviders.containsKey(type)) {
            mProviderOrder.add(type);
        }
        mProviders.put(type, provider);
    }

    public void registerNativeViewHolderCreator(String type, IViewHolderCreator creator) {
        mNativeProvider.register(type, creator);
    }

    private String providerKey(IDMComponent component) {
        String containerType = component == null ? null : component.getContainerType();
        if (containerType != null && mProviders.containsKey(containerType)) {
            return containerType;
        }
        // Asked only when no provider is registered under the container type; a negative type
        // means the native provider does not know the component.
        if (component != null && mNativeProvider.getItemViewType(component) >= 0) {
            return NATIVE;
        }
        // Fallback for every other component.
        return TEMPLATE;
    }

    public int getItemViewType(IDMComponent component) {
        String key = providerKey(component);
        int inner = mProviders.get(key).getItemViewType(component);
        if (inner < 0) {
            return -1;
        }
        // Example: a template component whose own type is 3 gets 1 × 100000 + 3 = 100003.
        return mProviderOrder.indexOf(key) * TYPE_RANGE + inner;
    }

    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // -1 from getItemViewType lands here, and the native provider gets the raw negative type.
        if (viewType < 0) {
            return mNativeProvider.createViewHolder(parent, viewType);
        }
        // Decodes the block: 100003 / 100000 = 1 picks the template key, and 100003 % 100000 = 3
        // is passed on.
        String key = mProviderOrder.get(viewType / TYPE_RANGE);
        return mProviders.get(key).createViewHolder(parent, viewType % TYPE_RANGE);
    }

    public void bindViewHolder(RecyclerViewHolder holder, IDMComponent component) {
        if (holder == null || component == null) {
            return;
        }
        // Read before setComponent overwrites it: a holder that already showed a component is a
        // reused one.
        boolean reuse = holder.getComponent() != null;
        holder.setComponent(component);
        // A runtime error while binding goes to the engine's ViewRenderErrorListener service if
        // one exists, and the lifecycle callback is then skipped; the holder keeps the new
        // component either way.
        try {
            mProviders.get(providerKey(component)).bindData(holder, component, reuse);
        } catch (RuntimeException e) {
            ViewRenderErrorListener listener = mEngine.getService(ViewRenderErrorListener.class);
            if (listener != null) {
                listener.onRenderError(component, e.getMessage());
            }
            return;
        }
        if (mLifecycleCallback != null) {
            mLifecycleCallback.onBindData(component);
        }
    }

    public void setComponentLifecycleCallback(ComponentLifecycleCallback callback) {
        this.mLifecycleCallback = callback;
    }

    public void setFixContainerHeight(boolean fixContainerHeight) {
        this.mFixContainerHeight = fixContainerHeight;
    }

    public boolean isFixContainerHeight() {
        return mFixContainerHeight;
    }

    public void setBodyComponents(List<IDMComponent> bodyComponents) {
        this.mBodyComponents = bodyComponents;
    }

    /** Makes sure the row type of each component is known before the first row is laid out. */
    public void preRenderTemplates(List<IDMComponent> components) {
        if (components == null) {
            return;
        }
        for (IDMComponent component : components) {
            // Called for its side effect: the template provider gives each template a type number
            // the first time it sees it.
            getItemViewType(component);
        }
    }

    public void destroy() {
        for (IViewHolderProvider provider : mProviders.values()) {
            provider.destroy();
        }
    }

    /**
     * Template rows: one row type per template name and version; the row is the template's root
     * view, rendered by the page's DinamicX engine with the component's data.
     */
    static class TemplateViewHolderProvider implements IViewHolderProvider {
        private final ViewEngine mEngine;
        /**
         * Template identifier to row type. Types are handed out 0, 1, 2 … in order of first sight,
         * because the next type is the map's size.
         */
        private final Map<String, Integer> mTypes = new HashMap<>();
        /**
         * Row type back to its template item, read when a row is created; null where the component
         * had no parsable template.
         */
        private final Map<Integer, DXTemplateItem> mTemplates = new HashMap<>();

        TemplateViewHolderProvider(ViewEngine engine) {
            this.mEngine = engine;
        }

        @Override
        public int getItemViewType(IDMComponent component) {
            DXTemplateItem item = DiabloContainerConverter.parseTemplateItem(component.getContainerInfo());
            // Components without a parsable template are grouped by their component type instead.
            String id = item == null ? String.valueOf(component.getType()) : item.getIdentifier();
            Integer type = mTypes.get(id);
            if (type == null) {
                // Example: after two identifiers have been seen, a third new one gets type 2.
                type = mTypes.size();
                mTypes.put(id, type);
                mTemplates.put(type, item);
            }
            return type;
        }

        @Override
        public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
            DXRootView rootView = new DXRootView(mEngine.getContext());
            // The template item is fixed when the row is created; bindData renders this item, not
            // one parsed again from the component.
            rootView.dxTemplateItem = mTemplates.get(viewType);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerViewHolder(rootView, null);
        }

        @Override
        public void bindData(RecyclerViewHolder viewHolder, IDMComponent component) {
            bindData(viewHolder, component, false);
        }

        @Override
        public void bindData(RecyclerViewHolder viewHolder, IDMComponent component, boolean isReuse) {
            View view = viewHolder.itemView;
            if (view instanceof DXRootView) {
                DXRootView rootView = (DXRootView) view;
                rootView.setData(component.getData());
                mEngine.getPelriToEngineManager().getRouter().getEngine().renderTemplate(rootView.getContext(), rootView,
                        rootView.dxTemplateItem, component.getData(), -1, null);
                // The type already exists by now, so the view is registered with the engine under
                // its template's row type.
                mEngine.addViewByComponent(getItemViewType(component), view);
            }
            // A true "hidden" field sets GONE, which takes no space; rows that are not DXRootView
            // get this visibility too.
            boolean hidden = component.getFields() != null && component.getFields().getBooleanValue("hidden");
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }

        @Override
        public void destroy() {
            // Numbering restarts at 0, so earlier types no longer map to their templates.
            mTypes.clear();
            mTemplates.clear();
        }
    }
}
