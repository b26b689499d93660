/*
 * Spaces a fixed-column RecyclerView grid using each item's adapter position: the column spacing
 * is split so every cell gives up the same width, and a row gap goes above every row after the
 * first.
 */
package com.gallafen.mall.goods.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger2;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration{

    private int mSpanCount;//列数
    private int mColumnSpacing;// 列间距
    private int mRowSpacing;// 行间距

    private final String TAG = "GridSpaceItemDecoration";


    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing){
        mSpanCount = spanCount;
        mRowSpacing = rowSpacing;
        mColumnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // 获取view在adapter中的位置。
        int position = parent.getChildAdapterPosition(view);
        // 1 左右间距要均分
        int columnIndex = position % mSpanCount;
        // Left plus right comes to about spacing*(spanCount-1)/spanCount for each cell, so cells
        // stay equal in width; with 3 columns and spacing 30, columns 0,1,2 get left 0,10,20 and
        // right 20,10,0, which leaves 30 between neighbours.
        outRect.left = columnIndex * mColumnSpacing / mSpanCount;
        outRect.right = (mColumnSpacing - (columnIndex + 1) * mColumnSpacing / mSpanCount);

        Logger2.log(TAG + "position:" + position + "    columnIndex: " + columnIndex + "    left,right ->" + outRect.left + "," + outRect.right);

        // 2 top值
        if (position >= mSpanCount) {
            //不是第一行就要给top赋值
            outRect.top = mRowSpacing;
        }

    }
}
