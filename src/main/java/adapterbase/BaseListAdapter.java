package adapterbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the caller's own list (rows are added to and read from that list): each row
 * is made by bindView, and every change redraws the list.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final List<T> dataList;
    protected final LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> list) {
        this.dataList = list;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void add(T item) {
        dataList.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        dataList.addAll(items);
        notifyDataSetChanged();
    }

    /** Puts the rows before the ones shown, in the order given (an older page above the list). */
    public void prependAll(List<T> items) {
        dataList.addAll(0, items);
        notifyDataSetChanged();
    }

    /** Redraws the row at position with item; a position outside the list only redraws. */
    public void update(int position, T item) {
        if (position >= 0 && position < dataList.size()) {
            dataList.set(position, item);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }
}
