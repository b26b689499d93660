/*
 * Feeds a RecyclerView from an observable data list plus caller-supplied header rows, at most one
 * empty-state row and footer rows, laid out in that order. Positions run as headers, then the
 * empty row, then data items, then footers. Data changes go through the list, whose registered
 * RecyclerAdapterObserver turns list indexes into adapter positions by adding the header and empty
 * counts. Header, empty and footer holders are returned as the very instances the caller gave,
 * with each one's hashCode used as its view type, while data rows get holders from
 * ItemViewHolderFactory. Holders that are bound or attached are tracked so an optional
 * VisibilityContainer, listened to while the adapter is attached to a RecyclerView, can have its
 * visible or invisible state pushed to them.
 */
package com.r2.diablo.arch.component.hradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.r2.diablo.arch.component.hradapter.model.AdapterList;
import com.r2.diablo.arch.component.hradapter.model.IObservableList;
import com.r2.diablo.arch.component.hradapter.model.ListDataObserver;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory;
import com.r2.diablo.arch.component.hradapter.viewholder.SimpleItemViewHolder;
import com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * RecyclerViewAdapter
 *
 */
public class RecyclerViewAdapter<D> extends RecyclerView.Adapter<ItemViewHolder>
        implements VisibilityContainer.OnVisibilityChangedListener{
    /**
     * Holders that are bound or attached to the window. Entries are added in onBindViewHolder and
     * onViewAttachedToWindow and removed on detach or recycle, so onContainerVisibilityChanged
     * reaches only live rows. A HashSet keeps one entry per holder even though it is added twice.
     */
    private final HashSet<ItemViewHolder> mAttachedViewHolders = new HashSet<>();


    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 观察者
     */
    private RecyclerAdapterObserver mRecyclerAdapterObserver;

    /**
     * 填充器
     */
    private LayoutInflater mInflater;

    /**
     * 列表数据
     */
    private IObservableList<D> mObservableList;

    /**
     * 顶部的数据
     */
    private List<ItemViewHolder<?>> mHeaders;
    /**
     * 底部的数据
     */
    private List<ItemViewHolder<?>> mFooters;

    /**
     * 空布局
     */
    private ItemViewHolder<?> mEmpty;

    /**
     * 各种 ItemViewHolder 的创建工厂类
     */
    private ItemViewHolderFactory<D> mItemViewHolderFactory;

    /**
     * viewType 转换器
     */
    private ItemViewHolderFactory.PositionToViewTypeConverter<D> mViewTypeConverter;

    /**
     * Source of container visibility. It may stay null, for example when the List-based
     * constructors are used, and then dispatchContainerVisible does nothing.
     */
    @Nullable
    private VisibilityContainer mVisibilityContainer;

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param objectList 数据列表
     */
    public RecyclerViewAdapter(@NonNull Context context,
            @NonNull IObservableList<D> objectList) {
        // Uses a fresh, empty ItemViewHolderFactory, so item types must be registered through
        // getViewHolderFactory() before data rows can be created.
        this(context, objectList, new ItemViewHolderFactory<D>());
    }

    /**
     * 构造函数
     *
     * @param context               上下文
     * @param itemViewHolderFactory viewHolder创建工厂类
     */
    public RecyclerViewAdapter(@NonNull Context context,
            @NonNull ItemViewHolderFactory<D> itemViewHolderFactory) {
        // Starts with a new empty AdapterList; rows are added later with add/addAll/setAll.
        this(context, new AdapterList<D>(), itemViewHolderFactory, null);
    }


    /**
     * 构造函数
     *
     * @param context               上下文
     * @param observableList        数据列表
     * @param itemViewHolderFactory viewHolder创建工厂类
     */
    public RecyclerViewAdapter(@NonNull Context context,
            @NonNull IObservableList<D> observableList,
            @NonNull ItemViewHolderFactory<D> itemViewHolderFactory) {
        this(context, observableList, itemViewHolderFactory, null);
    }

    /**
     * Main IObservableList constructor; the shorter IObservableList overloads all end here. The
     * list is used as given, not copied, so outside edits to it also reach this adapter through
     * the observer.
     */
    public RecyclerViewAdapter(@NonNull Context context,
                               @NonNull IObservableList<D> objectList,
                               @NonNull ItemViewHolderFactory<D> itemViewHolderFactory,
                               @Nullable VisibilityContainer visibilityContainer) {
        mContext = context;
        mObservableList = objectList;

        // The observer must be registered before any data change, because it is the only route by
        // which list edits become RecyclerView notifications.
        mRecyclerAdapterObserver = new RecyclerAdapterObserver(this);
        objectList.registerObserver(mRecyclerAdapterObserver);
        //填充器
        mInflater = LayoutInflater.from(mContext);
        mHeaders = new ArrayList<>();
        mFooters = new ArrayList<>();
        mItemViewHolderFactory = itemViewHolderFactory;
        // The converter is read once here and used in getItemViewType to map a data index to a
        // view type.
        mViewTypeConverter = itemViewHolderFactory.getViewTypeConverter();
        mVisibilityContainer = visibilityContainer;
    }

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param objectList 数据列表
     */
    public RecyclerViewAdapter(@NonNull Context context,
            @NonNull List<D> objectList) {
        // Delegates to the List constructor below with a new empty factory.
        this(context, objectList, new ItemViewHolderFactory<D>());
    }

    /**
     * 构造函数
     *
     * @param context               上下文
     * @param objectList            数据列表
     * @param itemViewHolderFactory viewHolder创建工厂类
     */
    public RecyclerViewAdapter(@NonNull Context context,
                               @NonNull List<D> objectList,
                               @NonNull ItemViewHolderFactory<D> itemViewHolderFactory) {
        // List-based constructor; unlike the IObservableList one it sets no VisibilityContainer,
        // so visibility dispatch stays off until setVisibilityContainer is called.
        mContext = context;
        // A list that is already observable is used directly so its own change events drive the
        // adapter. Any other list is wrapped in an AdapterList, and edits then have to go through
        // the adapter or getDataList() to be observed.
        if (objectList instanceof IObservableList) {
            mObservableList = (IObservableList<D>) objectList;
        } else {
            mObservableList = new AdapterList<>(objectList);
        }

        mRecyclerAdapterObserver = new RecyclerAdapterObserver(this);
        mObservableList.registerObserver(mRecyclerAdapterObserver);
        //填充器
        mInflater = LayoutInflater.from(mContext);
        mHeaders = new ArrayList<>();
        mFooters = new ArrayList<>();
        mItemViewHolderFactory = itemViewHolderFactory;
        mViewTypeConverter = itemViewHolderFactory.getViewTypeConverter();
    }

    public RecyclerViewAdapter(@NonNull Context context,
            @NonNull List<D> objectList,
            @LayoutRes int itemViewResId,
            @NonNull Class<? extends ItemViewHolder<D>> itemViewHolderClass) {
        // Passes null extra params to the overload that registers the holder class.
        this(context, objectList, itemViewResId, itemViewHolderClass, null);
    }

    public <L> RecyclerViewAdapter(@NonNull Context context,
            @NonNull List<D> objectList,
            @LayoutRes int itemViewResId,
            @NonNull Class<? extends ItemViewHolder<D>> itemViewHolderClass,
            L viewHolderExtraParams) {
        // Builds the adapter with a default factory, then registers the layout and holder class
        // under view type 0.
        this(context, objectList);
        mItemViewHolderFactory.add(0, itemViewResId,
                itemViewHolderClass,
                viewHolderExtraParams);
    }

    public <L> RecyclerViewAdapter(@NonNull Context context,
            @NonNull List<D> objectList,
            @NonNull final ViewHolderCreator<ItemViewHolder> viewHolderCreator) {
        // Same as above, but view type 0 is served by the supplied creator.
        this(context, objectList);
        mItemViewHolderFactory.add(0, viewHolderCreator);
    }

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param objectList 数据列表
     */
    public RecyclerViewAdapter(@NonNull Context context,
            @NonNull IObservableList<D> objectList,
            @LayoutRes int itemViewResId,
            @NonNull Class<? extends ItemViewHolder<D>> itemViewHolderClass) {
        // IObservableList twin of the List overload above; passes null extra params.
        this(context, objectList, itemViewResId, itemViewHolderClass, null);
    }

    public <L> RecyclerViewAdapter(@NonNull Context context,
            @NonNull IObservableList<D> objectList,
            @LayoutRes int itemViewResId,
            @NonNull Class<? extends ItemViewHolder<D>> itemViewHolderClass,
            L viewHolderExtraParams) {
        // Delegates to the two-argument IObservableList constructor, then registers the single
        // layout and holder class as view type 0.
        this(context, objectList);
        mItemViewHolderFactory.add(0, itemViewResId,
                itemViewHolderClass,
                viewHolderExtraParams);
    }

    public <L> RecyclerViewAdapter(@NonNull Context context,
            @NonNull IObservableList<D> objectList,
            @NonNull final ViewHolderCreator<ItemViewHolder> viewHolderCreator) {
        // Registers the creator as view type 0 in the default factory.
        this(context, objectList);
        mItemViewHolderFactory.add(0, viewHolderCreator);
    }

    /**
     * 构造函数
     *
     * @param context 窗口上下文
     */
    public <L> RecyclerViewAdapter(@NonNull Context context,
            @NonNull final ViewHolderCreator<ItemViewHolder> viewHolderCreator) {
        // Starts from an empty AdapterList with the creator registered as view type 0.
        this(context, new AdapterList<D>());
        mItemViewHolderFactory.add(0, viewHolderCreator);
    }

    /**
     * 添加全部数据
     */
   public void addAll(@Nullable Collection<? extends D> collection) {
        // Every data method delegates to the observable list; the adapter sends no notification
        // itself and relies on the list's observer to shift positions past headers and the empty
        // row.
        mObservableList.addAll(collection);
    }

    /**
     * 添加全部数据
     */
    @SuppressWarnings("unchecked")
   public void addAll(@Nullable D[] array) {
        // A null or zero-length array is ignored, so no list call and no notification happen.
        if (array != null && array.length != 0) {
            mObservableList.addAll(Arrays.asList(array));
        }
    }

    /**
     * 在指定位置添加全部数据
     */
    public  void addAll(int location, @Nullable Collection<? extends D> collection) {
        // location is a data index, not an adapter position; headers and the empty row are added
        // by the observer.
        mObservableList.addAll(location, collection);
    }

    /**
     * 添加对象
     */
    public void add(D object) {
        mObservableList.add(object);
    }

    /**
     * 指定位置添加对象
     */
    public  void add(D object, int index) {
        // Note the argument order: the object comes first here, but the list call takes the index
        // first.
        mObservableList.add(index, object);
    }

    /**
     * 移除对象
     */
    public  void remove(D object) {
        // Removes by object from the list; what happens if it is absent is up to the list.
        mObservableList.remove(object);
    }

    /**
     * 移除对象
     */
    public void remove(int index) {
        // index is a data index, as in add(D, int).
        mObservableList.remove(index);
    }

    /**
     * 更新全部
     */
   public  void setAll(@Nullable Collection<? extends D> collection) {
        mObservableList.setAll(collection);
    }

    /**
     * 清空数据
     */
   public void clear() {
        mObservableList.clear();
    }



    /**
     * 添加Header数据
     */
   public void addHeader(@NonNull ItemViewHolder holderViewHolder) {
        // Duplicates are checked with contains, which uses equals, unlike the other header
        // overloads that compare identity. After appending, the new header sits at position size -
        // 1, for example position 2 when it is the third header.
        Objects.requireNonNull(holderViewHolder, "ItemView can't be null");
        if (!mHeaders.contains(holderViewHolder)) {
            mHeaders.add(holderViewHolder);
            notifyItemInserted(getHeaderCount() - 1);
        }
    }

    /**
     * 添加Header数据
     */
   public void addHeader(@NonNull View view) {
        Objects.requireNonNull(view, "ItemView can't be null");
        // If this exact view already has a header holder, that row is only refreshed, so one view
        // never gets two rows.
        for (ItemViewHolder holderViewHolder : mHeaders) {
            if (holderViewHolder != null && holderViewHolder.itemView == view) {
                notifyItemChanged(mHeaders.indexOf(holderViewHolder));
                return;
            }
        }
        // Wraps the bare view in a SimpleItemViewHolder; that wrapper's hashCode becomes the row's
        // view type.
        mHeaders.add(new SimpleItemViewHolder(view));
        notifyItemInserted(getHeaderCount() - 1);
    }

    /**
     * 添加Header数据
     */
   public void addHeader(int index, @NonNull ItemViewHolder holderViewHolder) {
        Objects.requireNonNull(holderViewHolder, "ItemView can't be null");
        // An index outside 0..headerCount is silently ignored. index == headerCount appends, so
        // with 2 headers the index may be 0, 1 or 2.
        if (index >= 0 && index <= getHeaderCount()) {
            // An identity match on the holder refreshes its current row and does not move it to
            // index.
            for (ItemViewHolder holderViewHolder1 : mHeaders) {
                if (holderViewHolder1 == holderViewHolder) {
                    notifyItemChanged(mHeaders.indexOf(holderViewHolder1));
                    return;
                }
            }
            mHeaders.add(index, holderViewHolder);
            notifyItemInserted(index);
        }

    }

    /**
     * 添加Header数据
     */
    public void addHeader(int index, @NonNull View view) {
        Objects.requireNonNull(view, "ItemView can't be null");
        // Same bounds rule as the holder overload; an existing wrapper for this view is refreshed
        // in place.
        if (index >= 0 && index <= getHeaderCount()) {
            for (ItemViewHolder holderViewHolder : mHeaders) {
                if (holderViewHolder != null && holderViewHolder.itemView == view) {
                    notifyItemChanged(mHeaders.indexOf(holderViewHolder));
                    return;
                }
            }
            mHeaders.add(index, new SimpleItemViewHolder(view));
            notifyItemInserted(index);
        }
    }


    /**
     * 移除全部顶部布局
     */
    public void removeAllHeader() {
        // The count is taken before clearing; after clear() getHeaderCount() would be 0 and the
        // removal range would be empty.
        int count = getHeaderCount();
        mHeaders.clear();
        notifyItemRangeRemoved(0, count);
    }

    /**
     * 移除Header数据
     */
    public void removeHeader(@NonNull ItemViewHolder holderViewHolder) {
        // The index is captured before removal because the notification needs the position the
        // header had.
        int index = mHeaders.indexOf(holderViewHolder);
        if (index == -1) {
            return;
        }
        mHeaders.remove(holderViewHolder);
        notifyItemRemoved(index);
    }



    /**
     * 移除Header数据
     */
    public void removeHeader(@Nullable View view) {
        if (view == null) {
            return;
        }
        // Loop exits with break right after removing, so the list is not changed during further
        // iteration. Only the first wrapper of the view is removed.
        for (ItemViewHolder itemViewHolder : mHeaders) {
            if (itemViewHolder != null && itemViewHolder.itemView == view) {
                int index = mHeaders.indexOf(itemViewHolder);
                if (index != -1) {
                    mHeaders.remove(itemViewHolder);
                    notifyItemRemoved(index);
                }
                break;
            }
        }
    }

    /**
     * 添加Footer数据
     */
   public void addFooter(@NonNull ItemViewHolder holderViewHolder) {
        Objects.requireNonNull(holderViewHolder, "ItemView can't be null");
        // Footer lookup by equals. After appending, getItemCount() - 1 is the new last row, the
        // footer's adapter position.
        int index = mFooters.indexOf(holderViewHolder);
        if (index == -1) {
            mFooters.add(holderViewHolder);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * 添加Footer数据
     */
   public void addFooter(@NonNull View view) {
        Objects.requireNonNull(view, "ItemView can't be null");
        // Footer positions come after headers, the empty row and data. With 1 header, no empty
        // row, 3 items and the footer at index 0, the refreshed row is 1 + 0 + 3 + 0 = 4.
        for (ItemViewHolder itemViewHolder : mFooters) {
            if (itemViewHolder != null && itemViewHolder.itemView == view) {
                int index = mFooters.indexOf(itemViewHolder);
                notifyItemChanged(getHeaderCount() + getExtCount() + getCount() + index);
                return;
            }
        }
        mFooters.add(new SimpleItemViewHolder(view));
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * 添加Footer数据
     */
   public void addFooter(int index, @NonNull View view) {
        Objects.requireNonNull(view, "ItemView can't be null");
        // An index outside 0..footerCount is ignored. The adapter position of the insert is the
        // footer index shifted by headers, the empty row and data.
        if (index >= 0 && index <= getFooterCount()) {
            for (ItemViewHolder itemViewHolder : mFooters) {
                if (itemViewHolder != null && itemViewHolder.itemView == view) {
                    int index1 = mFooters.indexOf(itemViewHolder);
                    notifyItemChanged(getHeaderCount() + getExtCount() + getCount() + index1);
                    return;
                }
            }
            mFooters.add(index, new SimpleItemViewHolder(view));
            notifyItemInserted(getHeaderCount() + getExtCount() + getCount() + index);
        }
    }


    /**
     * 移除全部底部布局
     */
    public void removeAllFooter() {
        // Once footers are cleared, getItemCount() equals the old first footer position. With 1
        // header, 3 items and 2 footers the range removed is 4..5.
        int count = getFooterCount();
        mFooters.clear();
        notifyItemRangeRemoved(getItemCount(), count);
    }

    /**
     * 移除FOOTER布局
     */
   public void removeFooter(@NonNull ItemViewHolder holderViewHolder) {
        // The adapter position is computed before removal, while footer indexes still match the
        // rows on screen.
        int footerIndex = mFooters.indexOf(holderViewHolder);
        if (footerIndex == -1) {
            return;
        }
        int index = getHeaderCount() + getExtCount() + getCount() + footerIndex;
        mFooters.remove(holderViewHolder);
        notifyItemRemoved(index);
    }

    /**
     * 移除Footer数据
     */
    public void removeFooter(@Nullable View view) {
        if (view == null) {
            return;
        }
        // Only the first footer wrapping this view is removed, and the loop stops at once.
        for (ItemViewHolder itemViewHolder : mFooters) {
            if (itemViewHolder != null && itemViewHolder.itemView == view) {
                int index = mFooters.indexOf(itemViewHolder);
                mFooters.remove(itemViewHolder);
                notifyItemRemoved(getHeaderCount() + getExtCount() + getCount() + index);
                break;
            }
        }
    }

    /**
     * 更新某个
     */
    public void notifyRecyclerViewItemChanged(int position) {
        // position is a data index. With 2 headers and an empty row, data index 0 is refreshed at
        // adapter position 3.
        notifyItemChanged(getHeaderCount() + getExtCount() + position);
    }

    /**
     * Returns the live list, not a copy, so edits through it are still observed.
     */
    public IObservableList<D> getDataList() {
        return mObservableList;
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public ItemViewHolder<?> getEmpty() {
        return mEmpty;
    }

    public ItemViewHolderFactory<D> getViewHolderFactory() {
        return mItemViewHolderFactory;
    }

    /**
     * Passing null delegates to removeEmptyView. The empty row always sits at position
     * headerCount, so replacing an existing holder is a change there and adding the first one is
     * an insert.
     */
    public void setEmpty(ItemViewHolder<?> itemViewHolder) {
        if (itemViewHolder == null) {
            removeEmptyView();
            return;
        }
        boolean hadEmpty = mEmpty != null;
        mEmpty = itemViewHolder;
        // the empty view sits right after the headers
        if (hadEmpty) {
            notifyItemChanged(getHeaderCount());
        } else {
            notifyItemInserted(getHeaderCount());
        }
    }

    public void setEmpty(View emptyView) {
        if (emptyView == null) {
            removeEmptyView();
            return;
        }
        // Every call creates a new wrapper, so the row gets a new hashCode view type even for the
        // same view.
        setEmpty(new SimpleItemViewHolder(emptyView));
    }

    public void removeEmptyView() {
        // Nothing to remove when no empty holder is set; this avoids a bogus removal notification.
        if (mEmpty == null) {
            return;
        }
        mEmpty = null;
        notifyItemRemoved(getHeaderCount());
    }

    /*************************************** RecyclerView 代理   ***********************************/

    @Override
    public int getItemViewType(int position) {
        // Resolution order matters: headers first, then the empty row at headerCount, then footers
        // once the position passes all data, else data. With 2 headers, an empty row, 5 items and
        // 1 footer, position 8 gives 8-2-1-5 = 0, footer 0, and position 4 gives data index 4-2-1
        // = 1.
        if (getHeaderCount() != 0 && position < getHeaderCount()) {
            return mHeaders.get(position).hashCode();
        } else if (getExtCount() != 0 && position == getHeaderCount()) {
            // Header, empty and footer rows use the holder's hashCode as view type, so
            // createSpViewByType can find the same instance again from the type alone.
            return mEmpty.hashCode();
        } else if (getFooterCount() != 0 && (position - getHeaderCount() - getExtCount() - getCount() >= 0)) {
            return mFooters.get(position - getHeaderCount() - getExtCount() - getCount()).hashCode();
        } else {
            return mViewTypeConverter.convert(mObservableList, position - getHeaderCount() - getExtCount());
        }
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the item id, so ids follow the position and not the row's
        // content.
        return position;
    }

    /**
     * 创建Item的方法
     *
     * @param parent   RecyclerView
     * @param viewType ItemView类型
     * @return ItemViewHolder
     */
    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Header, empty and footer types map back to their existing holders. Only when no such
        // holder matches the type does the factory build a new one for a data row.
        ItemViewHolder itemViewHolder = createSpViewByType(parent, viewType);
        if (itemViewHolder == null) {
            itemViewHolder = mItemViewHolderFactory.create(parent, viewType);
        }
        return itemViewHolder;
    }

    /**
     * Looks up a caller-owned holder whose hashCode equals viewType, in the order headers, empty,
     * footers, and returns that same instance rather than a new one. Before returning, it gives
     * the view StaggeredGridLayoutManager params with full span, copying any existing params or
     * else using MATCH_PARENT width and WRAP_CONTENT height, so the row spans all columns in a
     * staggered grid. It returns null when nothing matches.
     */
    private ItemViewHolder createSpViewByType(final ViewGroup parent, final int viewType) {
        for (final ItemViewHolder holderViewHolder : mHeaders) {
            if (holderViewHolder.hashCode() == viewType) {
                View item = holderViewHolder.getView();
                StaggeredGridLayoutManager.LayoutParams params;
                if (item.getLayoutParams() != null) {
                    params = new StaggeredGridLayoutManager.LayoutParams(item.getLayoutParams());
                } else {
                    params = new StaggeredGridLayoutManager.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                params.setFullSpan(true);
                item.setLayoutParams(params);
                return holderViewHolder;
            }
        }
        if (mEmpty != null && mEmpty.hashCode() == viewType) {
            View item = mEmpty.getView();
            StaggeredGridLayoutManager.LayoutParams params;
            if (item.getLayoutParams() != null) {
                params = new StaggeredGridLayoutManager.LayoutParams(item.getLayoutParams());
            } else {
                params = new StaggeredGridLayoutManager.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.setFullSpan(true);
            item.setLayoutParams(params);
            return mEmpty;
        }
        for (final ItemViewHolder holderViewHolder : mFooters) {
            if (holderViewHolder.hashCode() == viewType) {
                View item = holderViewHolder.getView();
                StaggeredGridLayoutManager.LayoutParams params;
                if (item.getLayoutParams() != null) {
                    params = new StaggeredGridLayoutManager.LayoutParams(item.getLayoutParams());
                } else {
                    params = new StaggeredGridLayoutManager.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                params.setFullSpan(true);
                item.setLayoutParams(params);
                return holderViewHolder;
            }
        }
        return null;
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder   ItemViewHolder
     * @param position [Header的个数+ 有效ItemView的个数)] 由 getItemCount() 方法提供具体的值
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Added here as well as in onViewAttachedToWindow, so a holder bound before attach still
        // gets visibility dispatches.
        mAttachedViewHolders.add(holder);
        // Header, empty and footer holders are bound with their own data. The footer test also
        // checks the upper bound so only real footer positions take that branch.
        if (getHeaderCount() > 0 && position < getHeaderCount()) {
            holder.bindItem(holder.getData());
        } else if (getExtCount() > 0 && position == getHeaderCount()) {
            holder.bindItem(holder.getData());
        } else if (getFooterCount() > 0 && ((position - getHeaderCount() - getExtCount()) - getCount() >= 0)
                && ((position - getHeaderCount() - getExtCount()) - getCount() < getFooterCount())) {
            holder.bindItem(holder.getData());
        } else {
            // Data rows receive the whole list plus the data index, the position minus headers and
            // the empty row.
            holder.bindItem(mObservableList, position - getHeaderCount() - getExtCount());
        }
        // Each bind pushes the current container state to the holder, so rebound rows do not miss
        // a change made while they were off screen.
        dispatchContainerVisible(holder);
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder   ItemViewHolder
     * @param position [Header的个数+ 有效ItemView的个数)] 由 getItemCount() 方法提供具体的值
     * @param bodys    Payloads
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> bodys) {
        // Defers to the base class, which binds without payload handling.
        super.onBindViewHolder(holder, position, bodys);
    }

    @Override
    public boolean onFailedToRecycleView(ItemViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    /**
     * 返回数据列表的个数。
     */
    public int getCount() {
        // Counts data items only, with no headers, empty row or footers.
        return mObservableList.size();
    }

    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Tracked before the holder's callback so later container changes reach it.
        mAttachedViewHolders.add(holder);
        holder.onAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Untracked on detach so hidden rows get no more visibility dispatches.
        mAttachedViewHolders.remove(holder);
        holder.onDetachedFromWindow();
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Holder cleanup runs before it leaves the tracked set.
        holder.onViewRecycled();
        mAttachedViewHolders.remove(holder);
    }

    /**
     * 全部数据量个数，包括Header,Empty,ItemView（有效数据）,Footer
     *
     * @return 本列表的元素
     */
    @Override
    public int getItemCount() {
        // For example 2 headers + 1 empty + 5 items + 1 footer gives 9 rows.
        return getHeaderCount() + getExtCount() + getCount() + getFooterCount();
    }

    /**
     * 获取header布局数量
     */
    public int getHeaderCount() {
        return mHeaders.size();
    }

    /**
     * 获取Empty布局数量
     */
    public int getExtCount() {
        // Either 0 or 1, since at most one empty holder is kept.
        return mEmpty != null ? 1 : 0;
    }

    /**
     * 获取Footer布局数量
     */
    public int getFooterCount() {
        return mFooters.size();
    }

    /**
     * 获取指定位置的头部布局
     */
    public ItemViewHolder getHeader(int index) {
        return mHeaders.get(index);
    }

    /**
     * 获取指定位置的底部布局
     */
    public ItemViewHolder getFooter(int index) {
        return mFooters.get(index);
    }

    /**
     * Returns the live header list; changing it directly sends no notification.
     */
    public List<ItemViewHolder<?>> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(List<ItemViewHolder<?>> headers) {
        // Replaces the list reference with no notify call, so the RecyclerView is not told that
        // rows changed.
        this.mHeaders = headers;
    }

    public List<ItemViewHolder<?>> getFooters() {
        return mFooters;
    }

    public void setFooters(List<ItemViewHolder<?>> footers) {
        // As with setHeaders, no notification is sent.
        this.mFooters = footers;
    }

    /*************************************** 有效数据的监听变化   ***********************************/

    /**
     * 数据规则变化的监听
     */
    public static class RecyclerAdapterObserver  implements ListDataObserver{
        /**
         * Raw-typed reference back to the adapter that created this observer.
         */
        RecyclerViewAdapter mAdapter;

        public RecyclerAdapterObserver(RecyclerViewAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onChanged() {
            // A generic change reloads every row, including headers and footers.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // The list reports data indexes; adding headerCount + extCount turns them into adapter
            // positions. For example, with 2 headers and no empty row, a change at index 0 for 3
            // items becomes a notify for positions 2..4.
            mAdapter.notifyItemRangeChanged(mAdapter.getHeaderCount() + mAdapter.getExtCount() + positionStart,
                    itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Counts are read at notify time, so a header added earlier is already part of the
            // offset.
            mAdapter.notifyItemRangeInserted(mAdapter.getHeaderCount() + mAdapter.getExtCount() + positionStart,
                    itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends are shifted by the same offset, and a single move is reported per call.
            mAdapter.notifyItemMoved(mAdapter.getHeaderCount() + mAdapter.getExtCount() + fromPosition,
                    mAdapter.getHeaderCount() + mAdapter.getExtCount() + toPosition);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemSize) {
            // Same offset as the other callbacks; itemSize is passed on unchanged.
            mAdapter.notifyItemRangeRemoved(mAdapter.getHeaderCount() + mAdapter.getExtCount() + positionStart, itemSize);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // Payload variant, with the same offset.
            mAdapter.notifyItemRangeChanged(mAdapter.getHeaderCount() + mAdapter.getExtCount() + positionStart, itemCount, payload);
        }
    }

    @Override
    public void onContainerVisibilityChanged(VisibilityContainer container) {
        // Re-dispatches the current state to every tracked holder each time the container reports
        // a change.
        for (ItemViewHolder holder : mAttachedViewHolders) {
            dispatchContainerVisible(holder);
        }
    }

    private void dispatchContainerVisible(ItemViewHolder holder) {
        // Nothing is dispatched without a container. With one, each holder gets exactly one of the
        // two callbacks, based on the container's current state.
        if (mVisibilityContainer != null) {
            if (mVisibilityContainer.isContainerVisible()) {
                holder.onContainerVisible();
            } else {
                holder.onContainerInvisible();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Listening starts only while the adapter is attached to a RecyclerView, which pairs with
        // the unregister in onDetachedFromRecyclerView.
        if (mVisibilityContainer != null) {
            mVisibilityContainer.registerOnVisibilityChangedListener(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mVisibilityContainer != null) {
            // Unregisters so the container no longer calls this adapter once it is detached.
            mVisibilityContainer.unregisterOnVisibilityChangedListener(this);
        }
    }

    public void setVisibilityContainer(@Nullable VisibilityContainer visibilityContainer) {
        // Setting the same container again does nothing. Otherwise the adapter unregisters from
        // the old container and stores the new one; onAttachedToRecyclerView is where the adapter
        // registers with a container.
        if (mVisibilityContainer != visibilityContainer) {
            if (mVisibilityContainer != null) {
                mVisibilityContainer.unregisterOnVisibilityChangedListener(this);
            }
            mVisibilityContainer = visibilityContainer;
        }
    }

}
