/*
 * Base RecyclerView holder that stores the item it is bound to, the list it came from and an
 * untyped listener, and forwards bind and attach events to subclass hooks and to an optional
 * ViewHolderLifeCycleListener. Callers bind through one of the two final bindItem methods. Each
 * stores the data first, then runs onBindItemData (and, for the list form, onBindListItemData),
 * which call the empty event hooks before the lifecycle listener. setListener decides whether
 * click and long-click handlers are put on the item view, and those handlers read the position
 * back from the bound list. The owning RecyclerView and the view type are read from tags that the
 * inflating code places on the item view.
 */
package com.r2.diablo.arch.component.hradapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.hradapter.ResourceIdsC;
import com.r2.diablo.arch.component.hradapter.model.IObservableList;
import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import com.r2.diablo.arch.component.hradapter.viewholder.event.IItemViewBinder;
import com.r2.diablo.arch.component.hradapter.viewholder.event.IListItemViewBinder;
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener;
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemLongClickListener;
import com.r2.diablo.arch.component.hradapter.viewholder.event.ViewHolderLifeCycleListener;

public abstract class ItemViewHolder<D> extends RecyclerView.ViewHolder
        implements ViewHolder,
        IListItemViewBinder<D, Object>,
        IItemViewBinder<D, Object> {

    public interface Factory {
        /**
         * Builds a holder for the given parent container and view type.
         */
        ItemViewHolder create(final ViewGroup container, final int viewType);
    }

    /**
     * Checked on the first line of every method: when InstrumentAPI.support accepts the method's
     * key, the call and its arguments go to surgeon$dispatch and the normal body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * The bound item, which is either the list element itself or the entry taken out of a TypeItem
     * when bound through a list.
     */
    private D mData;
    /** Protected so that Kotlin holders read it as `listener`; getListener() is generic and has no property form. */
    protected Object listener;
    /**
     * The list element exactly as stored in the list, which may still be a TypeItem wrapper;
     * getItemPosition looks it up again with indexOf.
     */
    private Object mItemData;
    /**
     * Set only by the list form of bindItem; it stays null for holders bound to a single item, so
     * getItemPosition then returns -1.
     */
    private IObservableList mObservableList;
    private ViewHolderLifeCycleListener<D> mLifeCycleListener;
    /**
     * Built once from the item view in the constructor and shared through getHelper.
     */
    private final ViewHolderHelper mHelper;

    /**
     * 创建正常的itemViewHolder
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        mHelper = new ViewHolderHelper(itemView.getContext(), itemView);
        // This runs from the base constructor, so in a subclass it executes before that subclass's
        // own field initializers and constructor body; subclass fields are not yet assigned here.
        onCreateView(itemView);
    }

    /**
     * Installed on the item view only by setListener; it passes the bound list, the position
     * recomputed from that list, and the data.
     */
    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onClick(View v) {
            if(InstrumentAPI.support($surgeonFlag, "-2014225803")) {$surgeonFlag.surgeon$dispatch("-2014225803",new Object[]{this, v});return;}

            // listener is rechecked on every click, so a later setListener with another type
            // turns this handler into a no-op rather than detaching it.
            if (listener instanceof OnItemClickListener) {
                ((OnItemClickListener) listener).onItemClicked(v, getDataList(), getItemPosition(), getData());
            }
        }
    };

    /**
     * item长按事件
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public boolean onLongClick(View v) {
            if(InstrumentAPI.support($surgeonFlag, "112078524")) {return (Boolean) $surgeonFlag.surgeon$dispatch("112078524",new Object[]{this, v});}

            // Returning the listener's answer lets it consume the long press; false reports it as
            // not handled.
            if (listener instanceof OnItemLongClickListener) {
                return ((OnItemLongClickListener) listener).onItemLongClicked(v, getDataList(), getItemPosition(), getData());
            }
            return false;
        }
    };

    @Override
    public void onCreateView(final View itemView) {
        // Empty hook for subclasses to look up child views once per holder; it is called from the
        // constructor before any listener is set.
        if(InstrumentAPI.support($surgeonFlag, "621749057")) {$surgeonFlag.surgeon$dispatch("621749057",new Object[]{this, itemView});return;}

    }

    /**
     * Any object is accepted. Handlers are only added here and never removed, so passing null or
     * an unrelated type does not detach a handler that an earlier call set.
     */
    public void setListener(Object listener) {
        if(InstrumentAPI.support($surgeonFlag, "847060639")) {$surgeonFlag.surgeon$dispatch("847060639",new Object[]{this, listener});return;}

        this.listener = listener;
        if (listener instanceof OnItemClickListener) {
            getView().setOnClickListener(mViewClickListener);
        }
        if (listener instanceof OnItemLongClickListener) {
            getView().setOnLongClickListener(mOnLongClickListener);
        }
    }

    public void setLifeCycleListener(ViewHolderLifeCycleListener<D> lifeCycleListener) {
        if(InstrumentAPI.support($surgeonFlag, "-1211311230")) {$surgeonFlag.surgeon$dispatch("-1211311230",new Object[]{this, lifeCycleListener});return;}

        // Must be set before attach or bind events arrive; those events are silently skipped while
        // it is null.
        mLifeCycleListener = lifeCycleListener;
    }

    public void onAttachedToParent(ViewGroup parent) {
        if(InstrumentAPI.support($surgeonFlag, "1981802856")) {$surgeonFlag.surgeon$dispatch("1981802856",new Object[]{this, parent});return;}

    }

    public void onDetachedFromParent(ViewGroup parent) {
        if(InstrumentAPI.support($surgeonFlag, "21220043")) {$surgeonFlag.surgeon$dispatch("21220043",new Object[]{this, parent});return;}

    }

    public void onAttachedToWindow() {
        if(InstrumentAPI.support($surgeonFlag, "-172685533")) {$surgeonFlag.surgeon$dispatch("-172685533",new Object[]{this});return;}

        // Called by outside code; it is a no-op without a lifecycle listener.
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onAttachedToWindow(this);
        }
    }

    public void onDetachedFromWindow() {
        if(InstrumentAPI.support($surgeonFlag, "643375494")) {$surgeonFlag.surgeon$dispatch("643375494",new Object[]{this});return;}

        if (mLifeCycleListener != null) {
            mLifeCycleListener.onDetachedFromWindow(this);
        }
    }

    @CallSuper
    @Override
    public void onBindItemData(D data) {
        if(InstrumentAPI.support($surgeonFlag, "401565428")) {$surgeonFlag.surgeon$dispatch("401565428",new Object[]{this, data});return;}

        // The event hook runs before the lifecycle callback. Overrides must call super, or both
        // steps are lost.
        onBindItemEvent(data, getListener());
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onBindItemData(this, data);
        }
    }

    @CallSuper
    @Override
    public void onBindListItemData(IObservableList dataList, int position, D data) {
        if(InstrumentAPI.support($surgeonFlag, "-1703315830")) {$surgeonFlag.surgeon$dispatch("-1703315830",new Object[]{this, dataList, position, data});return;}

        // Goes through onBindItemData first, so an override of that method also runs for list
        // binds, and only then runs the list event hook with the position.
        onBindItemData(data);
        onBindListItemEvent(dataList, position, data, getListener());
    }

    /**
     * item视图显示
     */
    public void onContainerVisible() {
        if(InstrumentAPI.support($surgeonFlag, "865967937")) {$surgeonFlag.surgeon$dispatch("865967937",new Object[]{this});return;}

    }

    /**
     * item视图被隐藏
     */
    public void onContainerInvisible() {
        if(InstrumentAPI.support($surgeonFlag, "1778178726")) {$surgeonFlag.surgeon$dispatch("1778178726",new Object[]{this});return;}

    }

    /**
     * 视图被复用 {@link RecyclerView.Adapter#onViewRecycled}
     */
    public void onViewRecycled() {
        if(InstrumentAPI.support($surgeonFlag, "-1544928676")) {$surgeonFlag.surgeon$dispatch("-1544928676",new Object[]{this});return;}

    }

    @Override
    public void onBindItemEvent(D data, Object listener) {
        if(InstrumentAPI.support($surgeonFlag, "1777992806")) {$surgeonFlag.surgeon$dispatch("1777992806",new Object[]{this, data, listener});return;}

    }

    @Override
    public void onBindListItemEvent(IObservableList dataList, int position, D data, Object listener) {
        if(InstrumentAPI.support($surgeonFlag, "290927060")) {$surgeonFlag.surgeon$dispatch("290927060",new Object[]{this, dataList, position, data, listener});return;}

    }

    public final void bindItem(D data) {
        if(InstrumentAPI.support($surgeonFlag, "-1361013859")) {$surgeonFlag.surgeon$dispatch("-1361013859",new Object[]{this, data});return;}

        // Stored before onBindItemData so getData already returns the new item inside the hooks;
        // the stored list and raw item are left as they were.
        setData(data);
        onBindItemData(data);
    }

    public final void bindItem(IObservableList dataList, int position) {
        if(InstrumentAPI.support($surgeonFlag, "-1024243481")) {$surgeonFlag.surgeon$dispatch("-1024243481",new Object[]{this, dataList, position});return;}

        // The list, the raw element and the data are all recorded before onBindListItemData, so
        // getDataList, getItemData and getData are valid inside every hook.
        mObservableList = dataList;
        D data = getItem(dataList, position);
        setData(data);
        onBindListItemData(dataList, position, data);
    }

    @SuppressWarnings("unchecked")
    private D getItem(IObservableList dataList, int position) {
        if(InstrumentAPI.support($surgeonFlag, "1924360058")) {return (D) $surgeonFlag.surgeon$dispatch("1924360058",new Object[]{this, dataList, position});}

        Object itemObject = dataList.get(position);
        mItemData = itemObject;
        if (itemObject instanceof TypeItem) {
            return (D)((TypeItem) itemObject).getEntry();
        }
        return (D) itemObject;
    }

    /**
     * Searches the item view's subtree by id; it returns null when nothing matches, and the cast
     * to T is unchecked.
     */
    public <T extends View> T $(int viewId) {
        if(InstrumentAPI.support($surgeonFlag, "-2071438448")) {return (T) $surgeonFlag.surgeon$dispatch("-2071438448",new Object[]{this, viewId});}

        View view = itemView.findViewById(viewId);
        return view == null ? null : (T) view;
    }

    /**
     * 获得本ViewHolder的ItemView
     */
    @Override
    public <T extends View> T getView() {
        if(InstrumentAPI.support($surgeonFlag, "354187840")) {return (T) $surgeonFlag.surgeon$dispatch("354187840",new Object[]{this});}

        return (T)itemView;
    }

    @ViewDebug.CapturedViewProperty
    public Context getContext() {
        if(InstrumentAPI.support($surgeonFlag, "175312")) {return (Context) $surgeonFlag.surgeon$dispatch("175312",new Object[]{this});}

        return itemView.getContext();
    }

    public D getData() {
        if(InstrumentAPI.support($surgeonFlag, "347995641")) {return (D) $surgeonFlag.surgeon$dispatch("347995641",new Object[]{this});}

        return mData;
    }

    public void setData(D data) {
        if(InstrumentAPI.support($surgeonFlag, "-1985594775")) {$surgeonFlag.surgeon$dispatch("-1985594775",new Object[]{this, data});return;}

        mData = data;
    }

    public IObservableList getDataList() {
        if(InstrumentAPI.support($surgeonFlag, "1889052918")) {return (IObservableList) $surgeonFlag.surgeon$dispatch("1889052918",new Object[]{this});}

        return mObservableList;
    }

    public ViewHolderHelper getHelper() {
        if(InstrumentAPI.support($surgeonFlag, "-1148799549")) {return (ViewHolderHelper) $surgeonFlag.surgeon$dispatch("-1148799549",new Object[]{this});}

        return mHelper;
    }

    /**
     * Returns the raw list element, which may be a TypeItem wrapper, unlike getData.
     */
    public <T> T getItemData() {
        if(InstrumentAPI.support($surgeonFlag, "-1062499540")) {return (T) $surgeonFlag.surgeon$dispatch("-1062499540",new Object[]{this});}

        return (T) mItemData;
    }

    @Nullable
    public <L> L getListener() throws ClassCastException {
        if(InstrumentAPI.support($surgeonFlag, "149037315")) {return (L) $surgeonFlag.surgeon$dispatch("149037315",new Object[]{this});}

        //noinspection unchecked
        return (L) listener;
    }

    /**
     * The tag key under which ItemViewHolderCreator stores the parent RecyclerView on each
     * inflated view.
     */
    public static int getRecyclerViewTagId() {
        if(InstrumentAPI.support($surgeonFlag, "-44349303")) {return (Integer) $surgeonFlag.surgeon$dispatch("-44349303",new Object[0]);}

        return ResourceIdsC.firstResourceId;
    }

    /**
     * The tag key under which ItemViewHolderCreator stores the view type on each inflated view.
     */
    public static int getViewTypeTagId() {
        if(InstrumentAPI.support($surgeonFlag, "32305796")) {return (Integer) $surgeonFlag.surgeon$dispatch("32305796",new Object[0]);}

        return ResourceIdsC.secondResourceId;
    }

    /**
     * @return ItemView所属的RecyclerView
     */
    public RecyclerView getRecyclerView() {
        if(InstrumentAPI.support($surgeonFlag, "1412480422")) {return (RecyclerView) $surgeonFlag.surgeon$dispatch("1412480422",new Object[]{this});}

        // Returns null when this tag was never set or holds something other than a RecyclerView.
        Object tag = itemView.getTag(ResourceIdsC.firstResourceId);
        if (tag instanceof RecyclerView) {
            return (RecyclerView) tag;
        }
        return null;
    }

    /**
     * @return 该ViewHolder所对应的viewType
     */
    public Integer getViewType() {
        // The return type is boxed so that null can report a missing or non-Integer tag.
        if(InstrumentAPI.support($surgeonFlag, "409398667")) {return (Integer) $surgeonFlag.surgeon$dispatch("409398667",new Object[]{this});}

        Object tag = itemView.getTag(ResourceIdsC.secondResourceId);
        if (tag instanceof Integer) {
            return (Integer) tag;
        }
        return null;
    }

    /**
     * @return 该ViewHolder所在的Position
     */
    public int getItemPosition() {
        if(InstrumentAPI.support($surgeonFlag, "975228250")) {return (Integer) $surgeonFlag.surgeon$dispatch("975228250",new Object[]{this});}

        // The position is recomputed from the list on each call instead of being remembered from
        // bindItem, so it follows later changes to the list; without a bound list the result is
        // -1.
        return mObservableList == null ? -1 : mObservableList.indexOf(mItemData);
    }
}
