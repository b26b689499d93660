/*
 * Binds one option tag: shows its name, marks selection through the view's selected state and a
 * bold typeface, and passes clicks, with the adapter's data list and this item's position, to the
 * ItemClickListener set by ProviderMultiSelect, which does the toggling.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.resources.ResourceIdsBlockOne;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import java.util.List;

public class ProviderMultiSelectViewHolder extends ItemViewHolder<GoodsOptionBean> {

    @Override
    public void onBindItemData(GoodsOptionBean dto) {
        super.onBindItemData(dto);

        TextView tvFilterContent = (TextView) getHelper().getView(ResourceIdsBlockOne.tv_option_name);
        tvFilterContent.setText(dto.getName());
        tvFilterContent.setSelected(dto.isSelected());
        tvFilterContent.setTypeface(Typeface.defaultFromStyle(dto.isSelected() ? Typeface.BOLD : Typeface.NORMAL));
        // Position is read when the click happens, not at bind time, so it matches the item's
        // current place.
        getHelper().getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener or data list the click does nothing.
                if (getListener() != null && getDataList() != null) {
                    ((ItemClickListener) getListener()).onItemClick(getDataList(), getItemPosition());
                }
            }
        });


    }


    public ProviderMultiSelectViewHolder(View item) {
        super(item);
    }

    interface ItemClickListener {
        void onItemClick(List<GoodsOptionBean> dataList, int position);
    }


}
