/*
 * Displays one selectable option as a label, breaking long hyphenated names onto several lines and
 * bolding the label when selected. Taps go to an OptionClickListener with the adapter's data list
 * and the tapped position. A tap is dropped when either the listener or the list is missing.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.resources.ResourceIdsBlockOne;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import java.util.List;

public class MultiSelectViewHolder extends ItemViewHolder<GoodsOptionBean> {
    private static transient ISurgeon $surgeonFlag;

    public MultiSelectViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindItemData(GoodsOptionBean data) {
        if (InstrumentAPI.support($surgeonFlag, "-346980486")) {
            $surgeonFlag.surgeon$dispatch("-346980486", new Object[]{this, data});
            return;
        }
        super.onBindItemData(data);
        TextView text = (TextView) getHelper().b(ResourceIdsBlockOne.tv_name);
        // Only names longer than five characters that contain a hyphen are split; a short name
        // such as "a-b" is shown unchanged.
        if (data.getName().length() > 5 && data.getName().contains("-")) {
            // Break long names after every "-", dropping the trailing one
            String[] strings = data.getName().split("-");
            StringBuilder sb = new StringBuilder();

            for (String string : strings) {
                sb.append(string + "-\n");
            }
            if (sb.length() > 1) {
                // This removes the hyphen before the final newline, and trim then drops that
                // newline: "abc-def" becomes "abc-\ndef-\n", then "abc-\ndef\n", then "abc-\ndef".
                // Because split discards trailing empty parts, "abc-def-" gives the same result.
                sb.delete(sb.length() - 2, sb.length() - 1);
            }
            text.setText(sb.toString().trim());
        } else {
            text.setText(data.getName());
        }

        text.setSelected(data.isSelected());
        // Typeface is set on every bind so a recycled view does not keep bold from a previously
        // selected option.
        text.setTypeface(Typeface.defaultFromStyle(data.isSelected() ? Typeface.BOLD : Typeface
            .NORMAL));

        getHelper().a().setOnClickListener(new View.OnClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onClick(View v) {
                if (InstrumentAPI.support($surgeonFlag, "-1938074312")) {
                    $surgeonFlag.surgeon$dispatch("-1938074312", new Object[]{this, v});
                    return;
                }
                // Unlike the server holders, a missing listener or data list makes the tap a no-op
                // instead of throwing.
                if (getListener() != null && getDataList() != null) {
                    OptionClickListener listener = (OptionClickListener) getListener();
                    listener.onOptionClick(getDataList(), getItemPosition());
                }
            }
        });
    }

    /**
     * Package-private, so only classes in this package can implement it; the arguments come list
     * first, then position, the reverse of ItemClickListener.
     */
    interface OptionClickListener {
        void onOptionClick(List<GoodsOptionBean> dataList, int clickPosition);
    }

}
