/*
 * Shows a server group's name, an optional bracketed count of selected servers and a subtitle. The
 * selected row is marked with bold text, a selected-state view and a visible indicator. The
 * display follows the selected-server count and selected flag, read once at the start of binding,
 * plus the description and account-transfer flag for the subtitle. Clicks go to the same
 * GoodsServerViewHolder.ItemClickListener contract as the other menu holders, passing the position
 * and the data list.
 */
package com.gallafen.mall.goodslist3.menu.viewholder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.resources.ResourceIdsBlockOne;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

/**
 * 商品列表左侧列表大区分类
 */
public class GoodsSerVerLeftViewHolder extends ItemViewHolder<GoodsServerBean> {
    /**
     * Per-method hook; when InstrumentAPI accepts it for a key, the call is dispatched through it
     * and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Looked up once in the constructor and reused on every bind of this holder.
     */
    private final TextView selectedServerCountTextView, subTitleTextView, titleTextView;

    public GoodsSerVerLeftViewHolder(View itemView) {
        super(itemView);
        selectedServerCountTextView = (TextView) itemView.findViewById(ResourceIdsBlockOne.tv_selected_server_count);
        subTitleTextView = (TextView) itemView.findViewById(ResourceIdsBlockOne.tv_sub_title);
        titleTextView = (TextView) itemView.findViewById(ResourceIdsBlockOne.tv_name);
    }


    @Override
    public void onBindItemData(final GoodsServerBean data) {
        if (InstrumentAPI.support($surgeonFlag, "-374296191")) {
            $surgeonFlag.surgeon$dispatch("-374296191", new Object[]{this, data});
            return;
        }
        super.onBindItemData(data);
        int selectedServerCount = data.getSelectedServerCount();
        boolean isSelected = data.isSelected();


        // Zero or negative counts hide the label with GONE, so no empty brackets take space; a
        // count of 3 shows "(3)".
        if (selectedServerCount > 0) {
            selectedServerCountTextView.setVisibility(View.VISIBLE);
            selectedServerCountTextView.setText("(" + selectedServerCount + ")");
            selectedServerCountTextView.setSelected(isSelected);
        } else {
            selectedServerCountTextView.setVisibility(View.GONE);
        }

        titleTextView.setText(data.getName());
        titleTextView.setSelected(isSelected);
        // Bold marks the selected group, and it is reset to normal on every other bind because
        // recycled views keep their last typeface.
        if (isSelected) {
            titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        String searchKey = data.getDescription();

        if (!TextUtils.isEmpty(searchKey)) {//如果自定义的描述不为空，则显示自定义的描述
            subTitleTextView.setText(searchKey);
            subTitleTextView.setVisibility(View.VISIBLE);
        } else {
            // Fallback when there is no description: a fixed account-transfer notice, shown only
            // for beans that support it; otherwise the subtitle is hidden.
            if (data.isAccountTransferSupported()) {
                subTitleTextView.setText("支持账号转移");
                subTitleTextView.setVisibility(View.VISIBLE);
            } else {
                subTitleTextView.setVisibility(View.GONE);
            }
        }

        getHelper().b(ResourceIdsBlockOne.item_selected_state).setSelected(isSelected);
        // INVISIBLE rather than GONE keeps the indicator's space, so rows keep the same layout
        // whether or not they are selected.
        getHelper().b(ResourceIdsBlockOne.selected_indicator).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

        // At click time the listener is cast to ItemClickListener, so it must implement that
        // interface and be non-null.
        getHelper().a().setOnClickListener(new View.OnClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onClick(View v) {
                if (InstrumentAPI.support($surgeonFlag, "594001207")) {
                    $surgeonFlag.surgeon$dispatch("594001207", new Object[]{this, v});
                    return;
                }
                GoodsServerViewHolder.ItemClickListener itemClickListener =
                    (GoodsServerViewHolder.ItemClickListener) getListener();
                itemClickListener.onItemClick(getItemPosition(), getDataList());
            }
        });
    }


}
