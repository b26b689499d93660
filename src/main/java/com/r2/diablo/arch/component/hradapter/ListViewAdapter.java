/*
 * Shows the items of an observable list in an Android ListView. An ItemViewHolderFactory creates
 * the row holders and its converter picks a view type for each position. The constructor registers
 * the adapter as the list's observer, and every change callback from the list ends in one full
 * refresh. getView creates a holder when ListView offers no recycled view, stores the holder in
 * the view's tag and then binds it to the list and the position. Every method other than the
 * constructors first checks the static surgeon flag for its own key. If that key is supported, the
 * call is dispatched there and the method's own body is skipped.
 */
package com.r2.diablo.arch.component.hradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.hradapter.model.IObservableList;
import com.r2.diablo.arch.component.hradapter.model.ListDataObserver;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory;

/**
 * 通过ItemViewHolderFactory管理不同数据类型对应的ViewHolder
 * ListViewAdapter仅管理对应ViewHolder的创建和绑定
 * @param <D> item data class
 */
public class ListViewAdapter<D> extends BaseAdapter implements ListDataObserver{
    /**
     * Static, so every instance shares it. Each method passes it to InstrumentAPI.support with its
     * own string key. When supported, it calls surgeon$dispatch with this and the arguments, and
     * returns that result, or simply returns for void methods.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Both the data source and the observable whose callbacks drive refreshes: its size gives
     * getCount and its get gives getItem.
     */
    private IObservableList<D> mObservableList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Read from the factory once, in the constructor, and kept; getItemViewType asks it about
     * every position.
     */
    private ItemViewHolderFactory.PositionToViewTypeConverter<D> mViewTypeConverter;
    private ItemViewHolderFactory<D> mItemViewHolderFactory;

    /**
     * Builds a new ItemViewHolderFactory; the constructors that take a layout id come through here
     * and then add their default holder to it.
     */
    public ListViewAdapter(@NonNull Context context,@NonNull IObservableList<D> models) {
        this(context,models, new ItemViewHolderFactory<D>());
    }

    public ListViewAdapter(@NonNull Context context,@NonNull IObservableList<D> models ,@NonNull ItemViewHolderFactory<D> viewHolderFactory) {
        this.mContext = context;
        this.mObservableList = models;
        // Registering here means list changes reach onChanged as soon as the adapter exists, even
        // before the delegating constructors add a holder type.
        this.mObservableList.registerObserver(this);
        // The inflater is built from the context given here; setContext later replaces mContext
        // but leaves this inflater as it is.
        this.mInflater = LayoutInflater.from(mContext);
        this.mItemViewHolderFactory = viewHolderFactory;
        this.mViewTypeConverter = mItemViewHolderFactory.getViewTypeConverter();
    }

    /**
     * 注册 viewType = 0 的默认 ItemViewHolder
     */
    public ListViewAdapter(@NonNull Context context,
                         @NonNull IObservableList<D> models,
                         @LayoutRes int defaultLayoutResId,
                         @NonNull Class<? extends ItemViewHolder<D>> defaultViewHolderClass) {
        // Same as the five-argument form, with a null listener.
        this(context,models,defaultLayoutResId,defaultViewHolderClass,null);
    }

    /**
     * register a default itemViewHolder
     */
    public <L> ListViewAdapter(@NonNull Context context,
                             @NonNull IObservableList<D> models,
                             @LayoutRes int defaultLayoutResId,
                             @NonNull Class<? extends ItemViewHolder<D>> defaultViewHolderClass ,
                             L listener) {
        this(context, models);
        // Adds the default layout and holder class under view type 0, along with the optional
        // listener, to the factory that the two-argument constructor created.
        mItemViewHolderFactory.add(0, defaultLayoutResId, defaultViewHolderClass ,listener);
    }

    /**
     * 数据变化时刷新全部数据
     */
    @Override
    public void onChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-361617713")) {
            surgeon.surgeon$dispatch("-361617713",new Object[]{this});return;
        }
        // Every change notification, whole or ranged, ends here, and the ListView redraws all
        // visible rows.
        notifyDataSetChanged();
    }

    public Context getContext() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1493655067")) {
            return (Context) surgeon.surgeon$dispatch("-1493655067",new Object[]{this});
        }
        return mContext;
    }

    public void setContext(Context mContext) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "690617839")) {
            surgeon.surgeon$dispatch("690617839",new Object[]{this, mContext});return;
        }
        this.mContext = mContext;
    }

    public LayoutInflater getInflater() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-561317515")) {
            return (LayoutInflater) surgeon.surgeon$dispatch("-561317515",new Object[]{this});
        }
        return mInflater;
    }

    public IObservableList<D> getModel() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1789174050")) {
            return (IObservableList<D>) surgeon.surgeon$dispatch("-1789174050",new Object[]{this});
        }
        return mObservableList;
    }

    @Override
    public int getViewTypeCount() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "1908947423")) {
            return (int) surgeon.surgeon$dispatch("1908947423",new Object[]{this});
        }
        // Returns one view type per creator registered in the factory. For example, with types 0
        // and 1 registered this returns 2, and getItemViewType must stay within 0 to 1 for
        // ListView's recycling to work.
        int viewTypeCount = mItemViewHolderFactory.getViewHolderCreators().size() ;
        return viewTypeCount;
    }

    @Override
    public int getCount() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "1655150656")) {
            return (int) surgeon.surgeon$dispatch("1655150656",new Object[]{this});
        }
        // Reads the list's current size on each call, so the row count follows the data after each
        // notifyDataSetChanged.
        return mObservableList.size();
    }

    @Override
    public Object getItem(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "1859226666")) {
            return surgeon.surgeon$dispatch("1859226666",new Object[]{this, position});
        }
        return mObservableList.get(position);
    }

    @Override
    public long getItemId(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-47906505")) {
            return (long) surgeon.surgeon$dispatch("-47906505",new Object[]{this, position});
        }
        // The position itself serves as the id, so a row's id shifts when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "2125367481")) {
            return (View) surgeon.surgeon$dispatch("2125367481",new Object[]{this, position, convertView, parent});
        }
        ItemViewHolder<D> viewHolder;
        View contentView;
        // No recycled view: create a holder for this position's type and keep it in the view's tag
        // so the view can be reused later.
        if (convertView == null) {
            viewHolder = onCreateViewHolder(parent,getItemViewType(position));
            contentView = viewHolder.itemView;
            contentView.setTag(viewHolder);
        }else{
            contentView = convertView;
            // A recycled view carries the holder stored in its tag when it was created. ListView
            // hands back only views of the same type, so the holder fits this position.
            viewHolder = (ItemViewHolder<D>) contentView.getTag();
        }
        // Binding runs for new and recycled views alike, so each row shows the item now at its
        // position.
        onBindViewHolder(viewHolder,position);
        return contentView;
    }

    @Override
    public int getItemViewType(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "624460314")) {
            return (int) surgeon.surgeon$dispatch("624460314",new Object[]{this, position});
        }
        // The converter gets the whole list as well as the position, so a row's type can depend on
        // its item's data.
        return mViewTypeConverter.convert(mObservableList,position);
    }

    /**
     * 绑定 ViewHolder
     */
    public void onBindViewHolder(ItemViewHolder<D> viewHolder,int position) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-215738739")) {
            surgeon.surgeon$dispatch("-215738739",new Object[]{this, viewHolder, position});return;
        }
        // The holder gets the whole list and the position, not the single item, and reads what it
        // needs from there.
        viewHolder.bindItem(getModel(),position);
    }

    /**
     * 创建 ViewHolder
     */
    public ItemViewHolder<D> onCreateViewHolder(ViewGroup parent,int viewType) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1376772727")) {
            return (ItemViewHolder<D>) surgeon.surgeon$dispatch("-1376772727",new Object[]{this, parent, viewType});
        }
        // Hands both the parent and the view type to the factory, which builds the holder.
        ItemViewHolder<D> viewHolder = mItemViewHolderFactory.create(parent,viewType);
        return viewHolder;
    }

    /**
     * 更新部分IObservableList数据 ,默认更新全部数据
     */
    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "214288413")) {
            surgeon.surgeon$dispatch("214288413",new Object[]{this, positionStart, itemCount});return;
        }
        // Ranged changes are not applied row by row; they fall back to a full refresh through
        // onChanged, so overriding onChanged also changes this path.
        onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-478885191")) {
            surgeon.surgeon$dispatch("-478885191",new Object[]{this, positionStart, itemCount, payload});return;
        }
        // The payload is ignored; the result is the same full refresh.
        onChanged();
    }

    /**
     * 插入部分IObservableList数据 ,默认更新全部数据
     */
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "1095347265")) {
            surgeon.surgeon$dispatch("1095347265",new Object[]{this, positionStart, itemCount});return;
        }
        // Inserted ranges also fall back to a full refresh.
        onChanged();
    }

    /**
     * 移动部分IObservableList数据 ,默认更新全部数据
     */
    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1904578491")) {
            surgeon.surgeon$dispatch("-1904578491",new Object[]{this, fromPosition, toPosition, itemCount});return;
        }
        // Moves are not animated or tracked; the whole list redraws.
        onChanged();
    }

    /**
     * 删除部分IObservableList数据 ,默认更新全部数据
     */
    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-546849295")) {
            surgeon.surgeon$dispatch("-546849295",new Object[]{this, positionStart, itemCount});return;
        }
        // Removals also redraw everything, and getCount then reports the smaller size.
        onChanged();
    }
}
