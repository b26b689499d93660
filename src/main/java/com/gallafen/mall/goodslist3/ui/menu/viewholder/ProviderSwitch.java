/*
 * Binds an on/off filter group whose switch adds or removes the query for the group key in the
 * filter controller. The checked state comes only from whether a query exists for that key. Only
 * the first option supplies the label and the value sent when the switch turns on.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.view.View;

import app.resources.ResourceIdsBlockOne;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO;
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition;
import com.gallafen.mall.ui.SwitchView;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Switch 开关类型
 *
 */

public class ProviderSwitch extends ItemViewHolder<SearchCondition> {


    public ProviderSwitch(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindItemData(SearchCondition searchCondition) {
        super.onBindItemData(searchCondition);
        // A null condition leaves the view as it was, after the base bind.
        if (searchCondition == null) {
            return;
        }

        getHelper().setText(ResourceIdsBlockOne.tv_group_name, searchCondition.getGroupName());
        SwitchView switchView = (SwitchView) getHelper().findView(ResourceIdsBlockOne.switch_view);

        // Any query under the group key turns the switch on, whatever values that query holds.
        if (((SearchFilterController) getListener()).getQuery(searchCondition.getGroupKey()) != null) {
            switchView.setChecked(true);
        } else {
            switchView.setChecked(false);
        }
        // Only the first option is used. With no options, the label is left unset and toggling
        // the switch does nothing.
        if (searchCondition.getSearchConditionRespDTOList().size() > 0) {
            // final, because the listener below captures it and uses it on each toggle.
            final GoodsOptionBean option = searchCondition.getSearchConditionRespDTOList().get(0);
            getHelper().setText(ResourceIdsBlockOne.tv_switch_label, option.getName());
            switchView.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    if (isChecked) {
                        SearchConditionDTO conditionDTO = new SearchConditionDTO();
                        // As in the single-select grid, the order id is the group's adapter
                        // position.
                        conditionDTO.setOrderId(getBindingAdapterPosition());
                        List<String> conditionlist = new ArrayList<>();
                        conditionlist.add(option.getValueId());
                        List<String> statConditionList = new ArrayList<>();
                        statConditionList.add(option.getName());
                        conditionDTO.setSelectType(searchCondition.getSelectType());
                        conditionDTO.setGroupName(searchCondition.getGroupName());
                        conditionDTO.setConditionList(conditionlist);
                        conditionDTO.setStatConditionList(statConditionList);
                        // Unlike the single-select grid, this DTO also carries the group's display
                        // type.
                        conditionDTO.setDisplayType(searchCondition.getDisplayType());
                        ((SearchFilterController) getListener()).addQuery(searchCondition.getGroupKey(), conditionDTO, false, true);
                    } else {
                        ((SearchFilterController) getListener()).removeQuery(searchCondition.getGroupKey(), false);
                    }
                }
            });
        } else {
            // An empty listener is installed rather than none, so a toggle on an option-less group
            // never reaches the controller.
            switchView.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                }
            });
        }
    }
}
