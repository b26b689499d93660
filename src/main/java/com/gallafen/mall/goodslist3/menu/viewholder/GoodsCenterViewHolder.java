/*
 * Renders one server entry in a menu list: the row background and name label follow the bean's
 * selected flag, and a bracketed count shows how many choices the entry stands for. onBindItemData
 * gets that count from getSelectedCount, which reads the bean and its children. It then installs a
 * click handler that reports the row's position and the adapter's data list to the holder's
 * listener, which must be a GoodsServerViewHolder.ItemClickListener. Every method, including the
 * click handler, first gives the $surgeonFlag hook a chance to take over.
 */
package com.gallafen.mall.goodslist3.menu.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.resources.ColorRes2;
import app.resources.ResourceIdsBlockOne;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import java.util.List;

public class GoodsCenterViewHolder extends ItemViewHolder<GoodsServerBean> {
    /**
     * When InstrumentAPI.support accepts this static hook for a method key, that method's
     * arguments go to surgeon$dispatch and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    private final TextView selectedServerCountTextView;
    private final TextView tvName;


    public GoodsCenterViewHolder(View itemView) {
        super(itemView);
        selectedServerCountTextView = (TextView) itemView.findViewById(ResourceIdsBlockOne.tv_selected_server_count);
        tvName = (TextView) itemView.findViewById(ResourceIdsBlockOne.tv_name);
    }

    /**
     * Returns 1 for select type 2 or an all-selected bean, otherwise the number of selected
     * children; e.g. three children with two selected gives 2, and null or empty children give 0.
     */
    private int getSelectedCount(GoodsServerBean bean, List<GoodsServerBean> children) {
        if (InstrumentAPI.support($surgeonFlag, "1149206069")) {
            return (int) $surgeonFlag.surgeon$dispatch("1149206069", new Object[]{this, bean, children});
        }
        if(bean.getServerSelectType() == 2){
            return 1;
        }
        if (bean.isAllServerSelected()) {
            return 1;
        }
        int count = 0;
        if (children == null || children.isEmpty()) {
            return 0;
        }
        for (GoodsServerBean child : children) {
            if (child.isSelected()) {
                count++;
            }
        }
        return count;
    }


    @Override
    public void onBindItemData(GoodsServerBean bean) {
        if (InstrumentAPI.support($surgeonFlag, "-676144884")) {
            $surgeonFlag.surgeon$dispatch("-676144884", new Object[]{this, bean});
            return;
        }
        super.onBindItemData(bean);

        boolean isSelected = bean.isSelected();

        // Selected rows take the selected_item_bg color resource; unselected rows take a fixed
        // color parsed from a hex string.
        if (isSelected) {
            itemView.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes2.selected_item_bg));
        } else {
            itemView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }
        tvName.setSelected(isSelected);
        int selectedCount = getSelectedCount(bean, bean.getChildren());

        tvName.setText(bean.getName());
        // A zero count clears the text instead of showing "(0)"; the view's visibility is left
        // unchanged.
        if (selectedCount > 0) {
            selectedServerCountTextView.setText("(" + selectedCount + ")");
        } else {
            selectedServerCountTextView.setText("");
        }
        selectedServerCountTextView.setSelected(isSelected);

        // The handler is replaced on each bind and reads position and data list at click time; a
        // listener that is null or not an ItemClickListener makes the click throw.
        getHelper().a().setOnClickListener(new View.OnClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onClick(View v) {
                if (InstrumentAPI.support($surgeonFlag, "-1965334836")) {
                    $surgeonFlag.surgeon$dispatch("-1965334836", new Object[]{this, v});
                    return;
                }
                GoodsServerViewHolder.ItemClickListener itemClickListener =
                    (GoodsServerViewHolder.ItemClickListener) getListener();
                itemClickListener.onItemClick(getItemPosition(), getDataList());
            }
        });
    }
}
