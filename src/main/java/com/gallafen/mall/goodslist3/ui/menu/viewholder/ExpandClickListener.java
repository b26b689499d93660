/*
 * Opens a dialog that lists every option of a search condition when the row is clicked. The dialog
 * is seeded with the provider's current values and titled "全部" plus the group name.
 * MenuOptionCallback receives the selection the user makes there.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.gallafen.base.winqueue.JymWindowQueue;
import com.gallafen.mall.goodslist3.menu.ItemMenuDialogFragment;
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition;

/**
 * 展开全部选项
 */

class ExpandClickListener implements View.OnClickListener {
    final ProviderMultiSelectWithExpand expand;
    final SearchCondition condition;

    ExpandClickListener(ProviderMultiSelectWithExpand expand, SearchCondition condition) {
        this.expand = expand;
        this.condition = condition;
    }

    @Override
    public void onClick(View v) {
        ItemMenuDialogFragment dialogFragment = new ItemMenuDialogFragment();
        dialogFragment.bindData(condition.getOptionGroupList(), expand.getValues(), "全部" + condition.getGroupName(), new MenuOptionCallback(this));
        // The cast throws ClassCastException unless the provider's context is a FragmentActivity,
        // and the dialog is shown through the window queue instead of directly.
        JymWindowQueue.Companion.getInstanceHolder().show(dialogFragment,(FragmentActivity) expand.getContext(),true);
    }
}
