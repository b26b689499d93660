/*
 * Renders one filter group as a three-column grid of multi-select option tags, with a
 * selected-count label, a select-all checkbox shown for two or more options, and a fold cell that
 * hides options past the eighth when there are more than nine. On bind, the group's saved
 * selection is read from the listener, cast to SearchFilterController, into values, and each
 * option's selected flag is rebuilt from it. Tag clicks and select-all clicks both edit values and
 * statValues, push the whole selection back through doSelect, then refresh the count. values holds
 * value ids and statValues the matching names.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resources.ResLayout;
import app.resources.ResString;
import app.resources.ResourceIdsBlockOne;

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

/*
服务维
 */

public class ProviderMultiSelect extends ItemViewHolder<SearchCondition> {

    // 当标签数量超过此值时进行折叠
    private static final int FOLD_ITEM_COUNT = 9;
    // 折叠时显示的数量
    private static final int FOLD_SHOW_COUNT = 8;

    /**
     * Created anew on every bind; the click listeners read this field, so they act on the adapter
     * of the latest bind.
     */
    private RecyclerViewAdapter<GoodsOptionBean> mAdapter;
    /**
     * Selected value ids for this group; a copy of this list is what gets sent to the controller.
     */
    private ArrayList<String> values = new ArrayList<>();
    /**
     * Names of the selected options, added and removed alongside values, sent as the stat
     * condition list.
     */
    private ArrayList<String> statValues = new ArrayList<>();
    private final TextView selectedCountTextView;
    private final LinearLayout selectAllLayout;
    private final CheckBox cbSelectAll;
    private final TextView tvSelectAll;

    public ProviderMultiSelect(View itemView) {
        super(itemView);
        selectedCountTextView = itemView.findViewById(ResourceIdsBlockOne.tv_selected_count);
        selectAllLayout = itemView.findViewById(ResourceIdsBlockOne.ll_select_all);
        cbSelectAll = itemView.findViewById(ResourceIdsBlockOne.cb_select_all);
        tvSelectAll = itemView.findViewById(ResourceIdsBlockOne.tv_select_all);
    }

    @Override
    public void onBindItemData(SearchCondition searchCondition) {
        super.onBindItemData(searchCondition);


        if (searchCondition == null) {
            return;
        }
        getHelper().setText(ResourceIdsBlockOne.tv_group_name, searchCondition.getGroupName());
        RecyclerView recyclerView = (RecyclerView) getHelper().getView(ResourceIdsBlockOne.rv_options);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // With no item animator, notifyDataSetChanged after a toggle redraws without change
        // animations.
        recyclerView.setItemAnimator(null);
        // The layout manager is replaced on each bind, but the spacing decoration is added only
        // when none exists, since the RecyclerView keeps decorations across binds and a second one
        // would double the gaps.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ViewUtils.dipToPxInt(10.0F), ViewUtils.dipToPxInt(10.0F)));
        }
        // Reloads the selection from the controller's stored query for this group key, so a
        // rebound view shows what was saved rather than what an earlier item left behind.
        values.clear();
        if (((SearchFilterController) getListener()).getQuery(searchCondition.getGroupKey()) != null && !EmptyUtils.isCollectionEmpty(((SearchFilterController) getListener()).getQuery(searchCondition.getGroupKey()).getConditionList())) {
            values.addAll(((SearchFilterController) getListener()).getQuery(searchCondition.getGroupKey()).getConditionList());
        }
        ItemViewHolderFactory holderFactory = new ItemViewHolderFactory<>();
        // View type 0: an option tag, whose clicks land in this listener.
        holderFactory.add(0, ResLayout.item_provider_multi_select, ProviderMultiSelectViewHolder.class, new ProviderMultiSelectViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(List<GoodsOptionBean> dataList, int position) {
                GoodsOptionBean optionDTO = dataList.get(position);
                // optionDTO is the toggled object itself, so the check below reads the new state.
                dataList.get(position).setSelected(!optionDTO.isSelected());
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                //同步select 和stats
                if (optionDTO.isSelected()) {
                    values.add(optionDTO.getValueId());
                    statValues.add(optionDTO.getName());
                } else {
                    // remove(Object) drops the first matching id or name and does nothing if it is
                    // absent.
                    values.remove(optionDTO.getValueId());
                    statValues.remove(optionDTO.getName());
                }
                // Sends the updated selection, then refreshes the count and the select-all box
                // from the full option list, which includes folded options.
                doSelect(searchCondition);
                countSelected();
                //已选项被点击后，同步"全选"复选框状态
                refreshSelectAllState(searchCondition.getSearchConditionRespDTOList());
            }
        });
        // "查看全部/收回"折叠按钮
        holderFactory.add(1, MoreTagViewHolder.LAYOUT_ID, MoreTagViewHolder.class,
                (MoreTagViewHolder.OnMoreClickListener) (moreOption, position) -> {
                    // moreCellType 3 marks the expanded state set in buildDisplayList, so this
                    // click flips the stored flag and rebuilds the shown list from the full option
                    // list.
                    boolean isCurrentlyExpanded = moreOption.moreCellType == 3;
                    searchCondition.setExpanded(!isCurrentlyExpanded);
                    List<GoodsOptionBean> totalList = searchCondition.getSearchConditionRespDTOList();
                    if (totalList != null) {
                        List<GoodsOptionBean> displayList = buildDisplayList(searchCondition, totalList);
                        mAdapter.setAll(displayList);
                    }
                    if (isCurrentlyExpanded) {
                        // Only on collapse: the group shrinks, so it is scrolled back into full
                        // view using this holder's adapter position.
                        MoreTagViewHolder.scrollGroupFullyVisible(itemView, getBindingAdapterPosition());
                    }
                });
        // Cells built as fold cells by buildDisplayList map to view type 1; everything else,
        // including a null entry, maps to type 0.
        holderFactory.setViewTypeConverter((list, position) -> {
            if (list.get(position) != null && ((GoodsOptionBean) list.get(position)).isMoreCell) return 1;
            return 0;
        });

        mAdapter = new RecyclerViewAdapter<>(getContext(), holderFactory);
        recyclerView.setAdapter(mAdapter);

        List<GoodsOptionBean> dataSource = searchCondition.getSearchConditionRespDTOList();
        // The count uses the values just loaded, so it is set even when the option list is null or
        // empty.
        countSelected();
        if (dataSource != null && !dataSource.isEmpty()) {
            // Names are rebuilt from the options in list order; a stored id with no matching
            // option adds no name but still counts in values.
            statValues.clear();
            for (GoodsOptionBean goodsOptionBean : dataSource) {
                goodsOptionBean.setSelected(values.contains(goodsOptionBean.getValueId()));
                if (values.contains(goodsOptionBean.getValueId())) {
                    statValues.add(goodsOptionBean.getName());
                }
            }
            List<GoodsOptionBean> displayList = buildDisplayList(searchCondition, dataSource);
            mAdapter.setAll(displayList);
        }

        // Runs even for a null or empty list, which hides the select-all row.
        setupSelectAll(searchCondition, dataSource);
    }

    /**
     * Example: 12 options collapsed give the first 8 plus a fold cell, 9 items; expanded they give
     * all 12 plus the cell, 13. With 9 or fewer the full list itself is returned, with no fold
     * cell.
     */
    private List<GoodsOptionBean> buildDisplayList(SearchCondition searchCondition, List<GoodsOptionBean> totalList) {
        if (totalList.size() > FOLD_ITEM_COUNT) {
            // Anything but true, including null, counts as collapsed.
            boolean isExpanded = Boolean.TRUE.equals(searchCondition.isExpanded());
            List<GoodsOptionBean> display = new ArrayList<>();
            if (isExpanded) {
                display.addAll(totalList);
            } else {
                display.addAll(totalList.subList(0, FOLD_SHOW_COUNT));
            }
            GoodsOptionBean moreOption = new GoodsOptionBean();
            moreOption.isMoreCell = true;
            // 3: 已展开(显示收回), 1: 已折叠(显示查看全部)
            moreOption.moreCellType = isExpanded ? 3 : 1;
            display.add(moreOption);
            return display;
        }
        return totalList;
    }

    /**
     * 更新已选数量显示
     */
    private void countSelected() {
        // An empty selection clears the label instead of showing a zero count.
        if (!values.isEmpty()) {
            selectedCountTextView.setText(getContext().getString(ResString.selected_count_format, values.size()));
        } else {
            selectedCountTextView.setText("");
        }
    }

    private SearchConditionDTO createSearchCondition(SearchCondition searchCondition) {
        SearchConditionDTO searchConditionDTO = new SearchConditionDTO();
        // The order id is this holder's current adapter position, the group's place in the filter
        // list.
        searchConditionDTO.setOrderId(getBindingAdapterPosition());
        // Copies, so later edits to values or statValues do not change a query already handed
        // over.
        searchConditionDTO.setConditionList(new ArrayList<>(values));
        searchConditionDTO.setStatConditionList(new ArrayList<>(statValues));
        searchConditionDTO.setSelectType(searchCondition.getSelectType());
        searchConditionDTO.setGroupName(searchCondition.getGroupName());
        searchConditionDTO.setDisplayType(searchCondition.getDisplayType());
        return searchConditionDTO;
    }

    private void doSelect(SearchCondition searchCondition) {
        // An empty selection removes the group's query instead of storing an empty list.
        if (values.size() > 0) {
            ((SearchFilterController) getListener()).addQuery(searchCondition.getGroupKey(), createSearchCondition(searchCondition), false, true);
        } else {
            ((SearchFilterController) getListener()).removeQuery(searchCondition.getGroupKey(), false);
        }
    }

    /** 检查当前组内标签是否已全选 */
    private boolean isAllSelected(List<GoodsOptionBean> dataSource) {
        // True when every option's id is in values; an empty list also yields true.
        for (GoodsOptionBean option : dataSource) {
            if (!values.contains(option.getValueId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置"全选"显示控制 及 全选/取消全选点击事件
     */
    private void setupSelectAll(SearchCondition searchCondition, List<GoodsOptionBean> dataSource) {
        // With fewer than two options select-all adds nothing, so the row is hidden and no
        // listeners are set.
        if (dataSource == null || dataSource.size() < 2) {
            selectAllLayout.setVisibility(View.GONE);
            return;
        }
        selectAllLayout.setVisibility(View.VISIBLE);
        refreshSelectAllState(dataSource);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided at click time over the full list, folded options included: if all are
                // selected every id and name is removed, otherwise only missing ones are added, so
                // nothing is duplicated.
                boolean currentlyAllSelected = isAllSelected(dataSource);
                // 全部已选 -> 取消全选; 否则 -> 全选
                for (GoodsOptionBean option : dataSource) {
                    if (currentlyAllSelected) {
                        values.remove(option.getValueId());
                        statValues.remove(option.getName());
                    } else {
                        if (!values.contains(option.getValueId())) {
                            values.add(option.getValueId());
                            statValues.add(option.getName());
                        }
                    }
                    // Flags are set on the same objects the adapter shows, so notifyDataSetChanged
                    // below redraws them.
                    option.setSelected(!currentlyAllSelected);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                // A click on the checkbox toggles it by itself first; this sets it to the computed
                // state either way, and a label click needs it too.
                cbSelectAll.setChecked(!currentlyAllSelected);
                doSelect(searchCondition);
                countSelected();
            }
        };
        // The same listener sits on box and label, so either one toggles the whole group.
        cbSelectAll.setOnClickListener(listener);
        tvSelectAll.setOnClickListener(listener);
    }

    /** 根据当前选中状态刷新"全选"复选框 */
    private void refreshSelectAllState(List<GoodsOptionBean> dataSource) {
        // A null list leaves the box unchecked.
        cbSelectAll.setChecked(dataSource != null && isAllSelected(dataSource));
    }

}
