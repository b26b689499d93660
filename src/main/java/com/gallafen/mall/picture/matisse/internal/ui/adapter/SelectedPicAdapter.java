/*
 * Shows selected media items in a RecyclerView, each row with a thumbnail and a delete button, and
 * forwards taps to a single ItemClickListener. setNewData swaps the backing list and redraws every
 * row. onBindViewHolder sets each row's margins, loads its thumbnail through Item and wires both
 * buttons. The holder finds its views once and hands them out through static accessors.
 */
package com.gallafen.mall.picture.matisse.internal.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallafen.mall.picture.matisse.internal.entity.Item;

import resources.DialogViewIds;
import resources.DialogLayoutIds;

import app.util2.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectedPicAdapter extends RecyclerView.Adapter<SelectedPicAdapter.MyViewHolder> {
    private List<Item> list = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public void setNewData(List<Item> pList) {
        // The list is kept by reference, not copied, so later changes by the caller appear on the
        // next bind. It must not be null, since getItemCount calls size() on it.
        list = pList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The position is captured at bind time, so a click reports the index the row had when it
        // was last bound.
        final int index = position;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.getItemView(holder).getLayoutParams();
        // Every row gets a 10 dp right margin, and only row 0 also gets a 15 dp left margin. The
        // else branch resets it to 0 because holders are reused: a holder first bound at position
        // 0 would otherwise keep 15 dp when rebound elsewhere.
        lp.rightMargin = DisplayUtils.dpToPx(holder.getItemView(holder).getContext(), 10.0F);
        if (position == 0) {
            lp.leftMargin = DisplayUtils.dpToPx(holder.getItemView(holder).getContext(), 15.0F);
        } else {
            lp.leftMargin = 0;
        }
        final Item item = list.get(position);
        item.loadThumbnail(MyViewHolder.getImageView(holder), false);
        holder.getImageView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(index);
                }
            }
        });
        // Delete passes the Item itself rather than its index, and removing it is left to the
        // listener.
        holder.getDeleteView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemDelete(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(DialogLayoutIds.yc_item_selected_pic, parent, false);
        return new MyViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface ItemClickListener {
        public void onItemClick(int postion);

        /**
         * @param deleted 被删除的item
         */
        public void onItemDelete(Item deleted);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Its static accessors take the holder as an argument and return the views it found at
     * creation.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final ImageView ivDelete;
        private final ImageView ivImg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivImg = itemView.findViewById(DialogViewIds.iv_selected_pic);
            ivDelete = itemView.findViewById(DialogViewIds.iv_selected_pic_delete);
        }

        static View getItemView(MyViewHolder holder) {
            return holder.itemView;
        }

        static ImageView getDeleteView(MyViewHolder holder) {
            return holder.ivDelete;
        }

        static ImageView getImageView(MyViewHolder holder) {
            return holder.ivImg;
        }
    }
}
