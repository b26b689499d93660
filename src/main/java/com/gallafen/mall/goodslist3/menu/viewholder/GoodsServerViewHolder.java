/*
 * Binds a server entry as a single name label whose selected state mirrors the bean, with a click
 * handler that reports position and data list. It also declares ItemClickListener, the callback
 * that this holder and the two other server holders in this package cast their listener to.
 */
package com.gallafen.mall.goodslist3.menu.viewholder;

import android.view.View;
import android.widget.TextView;

import app.resources.ResourceIdsBlockOne;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import java.util.List;

public class GoodsServerViewHolder extends ItemViewHolder<GoodsServerBean> {
    /**
     * Per-method hook; when InstrumentAPI accepts it for a key, the bind or click is dispatched
     * through it instead.
     */
    private static transient ISurgeon $surgeonFlag;

    public GoodsServerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindItemData(GoodsServerBean goodsServerBean) {
        if (InstrumentAPI.support($surgeonFlag, "-1598279686")) {
            $surgeonFlag.surgeon$dispatch("-1598279686", new Object[]{this, goodsServerBean});
            return;
        }
        super.onBindItemData(goodsServerBean);
        // The name view is fetched through the helper on each bind instead of being cached in a
        // field.
        TextView tvName = (TextView) getHelper().b(ResourceIdsBlockOne.tv_name);

        tvName.setText(goodsServerBean.getName());
        tvName.setSelected(goodsServerBean.isSelected());


        getHelper().a().setOnClickListener(new View.OnClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onClick(View v) {
                if (InstrumentAPI.support($surgeonFlag, "-867388642")) {
                    $surgeonFlag.surgeon$dispatch("-867388642", new Object[]{this, v});
                    return;
                }
                // The listener must implement ItemClickListener; null or any other type makes the
                // click throw.
                GoodsServerViewHolder.ItemClickListener itemClickListener =
                    (ItemClickListener) getListener();
                itemClickListener.onItemClick(getItemPosition(), getDataList());
            }
        });
    }

    /**
     * Receives the tapped position together with the full data list the holder is bound to.
     */
    public interface ItemClickListener{
        void onItemClick(int position , List<GoodsServerBean>data);
    }

}
