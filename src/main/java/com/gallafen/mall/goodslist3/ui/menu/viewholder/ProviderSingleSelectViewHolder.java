/*
 * Binds one option cell of the single-select grid: it shows the name, styles the cell by
 * selection, and reports clicks with the whole list and the cell's position.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.resources.ResourceIdsBlockOne;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import java.util.List;

public class ProviderSingleSelectViewHolder extends ItemViewHolder<GoodsOptionBean> {

    public ProviderSingleSelectViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindItemData(GoodsOptionBean bean) {
        super.onBindItemData(bean);
        TextView button = (TextView) getHelper().findView(ResourceIdsBlockOne.tv_option);
        button.setText(bean.getName());
        // Selection both sets the view's selected state and makes the text bold.
        button.setSelected(bean.isSelected());
        button.setTypeface(Typeface.defaultFromStyle(bean.isSelected() ? Typeface.BOLD : Typeface.NORMAL));
        getHelper().getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped when no listener or data list is attached.
                if (getListener() != null && getDataList() != null) {
                    ((ItemClickListener) getListener()).onItemClick(getDataList(), getItemPosition());
                }
            }
        });

    }

    /**
     * The listener receives the full list rather than the bean, so the handler can update every
     * option's selection.
     */
    interface ItemClickListener {
        void onItemClick(List<GoodsOptionBean> dataList, int position);
    }
}
