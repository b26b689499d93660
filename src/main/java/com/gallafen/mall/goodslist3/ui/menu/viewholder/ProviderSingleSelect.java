/*
 * Renders one filter group as a three-column grid of options in which a click picks a single
 * option, and writes that pick to the filter controller. Each bind reads the group's current query
 * from the listener to mark options selected and fill the count label. It then builds a fresh
 * adapter whose click handlers capture this group and its option list. setDataValueAdapter decides
 * what the adapter shows: either all options, or a collapsed prefix plus a trailing more cell.
 * Clicking the more cell flips the group's expanded flag and runs setDataValueAdapter again.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsBlockOne;
import app.resources.ResourceIdsBlockTwo;
import app.resources.ResString;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO;
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition;
import com.gallafen.mall.goodslist3.utils.EmptyUtils;
import com.gallafen.mall.goods.view.GridSpaceItemDecoration;
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * GRID,过滤器单选(一行3个)
 *
 */

public class ProviderSingleSelect extends ItemViewHolder<SearchCondition> {

    /**
     * Count label for this group, rewritten on every bind and on every option click.
     */
    private final TextView selectedCountTextView;
    /**
     * With three columns, collapsing above 9 items and showing 8 plus the more cell fills exactly
     * three rows: 12 options collapsed become 8 options and 1 more cell, which makes 9 cells.
     */
    private static final int FOLD_ITEM_COUNT = 9;
    private static final int FOLD_SHOW_COUNT = 8;
    /**
     * Replaced on every bind; the option click handler and the more-cell handler both act on
     * whichever adapter was assigned last.
     */
    private RecyclerViewAdapter<GoodsOptionBean> mAdapter;

    public ProviderSingleSelect(View itemView) {
        super(itemView);
        selectedCountTextView = itemView.findViewById(ResourceIdsBlockOne.tv_selected_count);
    }

    private void setDataValueAdapter(SearchCondition searchCondition, List<GoodsOptionBean> searchConditionRespDTOList) {
        if (searchConditionRespDTOList.size() > FOLD_ITEM_COUNT) { // 超过FOLD_ITEM_COUNT个就折叠，折叠时只显示前FOLD_SHOW_COUNT个
            boolean isExpanded = Boolean.TRUE.equals(searchCondition.isExpanded());
            // The list is copied so that appending the more cell never writes into the group's own
            // option list, which a subList view would do.
            List<GoodsOptionBean> finalDataList = new ArrayList<>(isExpanded ? searchConditionRespDTOList : searchConditionRespDTOList.subList(0, FOLD_SHOW_COUNT));
            GoodsOptionBean moreCell = new GoodsOptionBean();
            moreCell.isMoreCell = true;
            // 1: 点击展开，3: 点击收起
            moreCell.moreCellType = isExpanded ? 3 : 1;
            finalDataList.add(moreCell);
            mAdapter.setAll(finalDataList);

        } else {
            // With exactly 9 options or fewer, there is no more cell and the raw option list goes
            // straight to the adapter.
            mAdapter.setAll(searchConditionRespDTOList);
        }
    }

    @Override
    public void onBindItemData(SearchCondition searchCondition) {
        super.onBindItemData(searchCondition);
        getHelper().setText(ResourceIdsBlockOne.tv_group_name, searchCondition.getGroupName());
        List<GoodsOptionBean> searchConditionRespDTOList = searchCondition.getSearchConditionRespDTOList();
        RecyclerView recyclerView = (RecyclerView) getHelper().findView(ResourceIdsBlockOne.rv_options);
        // An empty or missing option list hides the grid and returns, so nothing below, including
        // the count label, is touched.
        if (EmptyUtils.isCollectionEmpty(searchConditionRespDTOList)) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        List<String> searchConditionDTOS = null;
        // searchConditionDTOS stays null unless the controller holds a query for this group key
        // with a non-empty condition list.
        if (((SearchFilterController) getListener()).getQuery(searchCondition.getGroupKey()) != null &&
                !EmptyUtils.isCollectionEmpty(((SearchFilterController) getListener()).getQuery(searchCondition.getGroupKey()).getConditionList())) {
            searchConditionDTOS = ((SearchFilterController) getListener()).getQuery(searchCondition.getGroupKey()).getConditionList();
        }
        for (GoodsOptionBean bean : searchConditionRespDTOList) {
            if (searchConditionDTOS == null) {
                bean.setSelected(false);
            } else {
                // An option counts as selected when its valueId appears among the query's
                // condition strings.
                bean.setSelected(searchConditionDTOS.contains(bean.getValueId()));
            }
        }

        if (searchConditionDTOS == null || searchConditionDTOS.isEmpty()) {
            selectedCountTextView.setText("");
        } else {
            selectedCountTextView.setText(getContext().getString(ResString.selected_count_format, searchConditionDTOS.size()));
        }
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Turns off item animations, so replacing the list through setAll redraws without
        // animating.
        recyclerView.setItemAnimator(null);
        // The RecyclerView survives rebinding, so the spacing decoration is added only once;
        // adding it on every bind would stack the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ViewUtils.dipToPxInt(10), ViewUtils.dipToPxInt(10)));
        }


        // Type 0 is a normal option and type 1 is the more cell; the converter set below picks
        // between them.
        ItemViewHolderFactory itemFactory = new ItemViewHolderFactory<GoodsOptionBean>();
        itemFactory.add(0, ResourceIdsBlockTwo.item_single_select_option, ProviderSingleSelectViewHolder.class, new ProviderSingleSelectViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(List<GoodsOptionBean> dataList, int position) {
                final GoodsOptionBean bean = dataList.get(position);
                if (bean.isSelected()) {
                    bean.setSelected(false);
                    ((SearchFilterController) getListener()).removeQuery(searchCondition.getGroupKey(), false);
                    selectedCountTextView.setText("");
                } else {
                    for (GoodsOptionBean option : searchConditionRespDTOList) {
                        // Matching is by object reference against the group's full list, so hidden
                        // options are deselected too.
                        option.setSelected(option == bean);
                    }

                    SearchConditionDTO searchConditionDTO = new SearchConditionDTO();
                    // The group's adapter position in the outer list is used as the order id.
                    searchConditionDTO.setOrderId(getBindingAdapterPosition());
                    List<String> conditionlist = new ArrayList<>();
                    conditionlist.add(bean.getValueId());
                    List<String> statConditionList = new ArrayList<>();
                    statConditionList.add(bean.getName());
                    searchConditionDTO.setConditionList(conditionlist);
                    searchConditionDTO.setStatConditionList(statConditionList);
                    searchConditionDTO.setSelectType(searchCondition.getSelectType());
                    searchConditionDTO.setGroupName(searchCondition.getGroupName());
                    ((SearchFilterController) getListener()).addQuery(searchCondition.getGroupKey(), searchConditionDTO, false, true);
                    // After a pick, the count is always 1.
                    selectedCountTextView.setText(getContext().getString(ResString.selected_count_format, 1));
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

            }
        });

        itemFactory.add(1, MoreTagViewHolder.LAYOUT_ID, MoreTagViewHolder.class, (MoreTagViewHolder.OnMoreClickListener) (bean, position) -> {
            // Type 3 means the grid is currently expanded, so this click collapses it; type 1
            // expands it.
            final boolean isPreExpandMode = bean.moreCellType == 3;
            searchCondition.setExpanded(!isPreExpandMode);
            setDataValueAdapter(searchCondition, searchConditionRespDTOList);
            if (isPreExpandMode) {
                // Only on collapse does the grid shrink, so the group is scrolled back into full
                // view.
                MoreTagViewHolder.scrollGroupFullyVisible(itemView, getBindingAdapterPosition());
            }
        });
        itemFactory.setViewTypeConverter((list, position) -> (list.get(position) != null && ((GoodsOptionBean) list.get(position)).isMoreCell) ? 1 : 0);

        mAdapter = new RecyclerViewAdapter<GoodsOptionBean>(getContext(), itemFactory);
        recyclerView.setAdapter(mAdapter);

        // This runs after the adapter is attached, so the first fill goes into the new adapter.
        setDataValueAdapter(searchCondition, searchConditionRespDTOList);
    }

}
