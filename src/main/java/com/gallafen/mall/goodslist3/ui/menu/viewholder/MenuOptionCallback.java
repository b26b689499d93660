/*
 * Copies the selection made in the full-option dialog back to the multi-select provider. It
 * rebuilds the provider's value and name lists and triggers selection for the condition. It then
 * re-marks the adapter's option beans so the inline list matches the dialog.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import androidx.annotation.Nullable;

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO;
import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.gallafen.mall.goodslist3.menu.OptionGroupCallback;

import java.util.List;

class MenuOptionCallback implements OptionGroupCallback {
    final ExpandClickListener expandListener;

    MenuOptionCallback(ExpandClickListener expandListener) {
        this.expandListener = expandListener;
    }

    @Override
    public void onSelectedOptionsChanged(@Nullable List<ConditionOptionNodeDTO> options) {
        // A null list leaves the current selection as it was.
        if (options == null) {
            return;
        }
        // Both lists are cleared and refilled in the same order, so the value and name at each
        // index belong to one option; an empty list clears the selection.
        expandListener.expand.getValues().clear();
        expandListener.expand.getStatValues().clear();
        for (int i = 0; i < options.size(); i++) {
            ConditionOptionNodeDTO itemBean = options.get(i);
            expandListener.expand.getValues().add(itemBean.getValueId());
            expandListener.expand.getStatValues().add(itemBean.getName());
        }
        expandListener.expand.performSelect(expandListener.condition);
        // Beans are matched by value id against the new values, so values [a, c] mark beans a and
        // c selected and every other bean unselected.
        if (expandListener.expand.getAdapter() != null) {
            for (GoodsOptionBean goodsOptionBean : expandListener.expand.getAdapter().getDataList()) {
                goodsOptionBean.setSelected(expandListener.expand.getValues().contains(goodsOptionBean.getValueId()));
            }
            expandListener.expand.getAdapter().notifyDataSetChanged();
        }
    }
}
