/*
 * Binds one option cell of a range filter: it shows the name, bold selected state, enabled state
 * and an optional hint, and forwards clicks to a ProviderInputWithRange.OptionSelectListener.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.resources.ResourceIdsBlockOne;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

public class RangeSelectViewHolder extends ItemViewHolder<GoodsOptionBean> {

    public RangeSelectViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindItemData(GoodsOptionBean bean) {
        super.onBindItemData(bean);
        TextView button = (TextView) getHelper().findView(ResourceIdsBlockOne.tv_range_option);
        button.setText(bean.getName());
        button.setSelected(bean.isSelected());
        button.setTypeface(Typeface.defaultFromStyle(bean.isSelected() ? Typeface.BOLD : Typeface.NORMAL));
        // Both the text and the root view get the selected and enabled state, so backgrounds on
        // either one follow the bean.
        button.setEnabled(bean.enable);
        getView().setSelected(bean.isSelected());
        getView().setEnabled(bean.enable);
        TextView textView = (TextView) getHelper().findView(ResourceIdsBlockOne.tv_condition_hint);
        // A null hint hides the hint view; any non-null hint, even an empty one, keeps it visible.
        if (bean.getConditionHints() != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(bean.getConditionHints());
        } else {
            textView.setVisibility(View.GONE);
        }

        getHelper().getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is still forwarded when bean.enable is false, because only the views
                // are disabled, not this check.
                if (getListener() != null && getDataList() != null) {
                    ((ProviderInputWithRange.OptionSelectListener) getListener()).onOptionSelected(getDataList(), getItemPosition());
                }
            }
        });

    }
}
