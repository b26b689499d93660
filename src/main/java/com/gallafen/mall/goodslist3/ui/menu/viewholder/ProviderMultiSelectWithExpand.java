/*
 * Renders one multi-select filter group: a title, an optional link that opens a dialog over the
 * full option tree, a select-all checkbox, an and/or toggle and a three-column grid of options.
 * Each bind restores the selected ids from the listener's stored query for the group, marks the
 * matching options and rebuilds the grid, folding it when it has more than nine options and no
 * option group. Every later change (grid tap, select all, dialog result or and/or switch) edits
 * the values and statValues lists and then calls doSelect. doSelect writes or removes the group's
 * query and refreshes the selected-count text. The listener is cast to SearchFilterController
 * throughout.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableIds;
import resources.LayoutIds;
import app.resources.ResString;
import resources.ViewIds;

import com.gallafen.base.winqueue.JymWindowQueue;
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO;
import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO;
import com.gallafen.mall.goodslist3.menu.ItemMenuDialogFragment;
import com.gallafen.mall.goodslist3.menu.SelectedOptionGroupListener;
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
 * 多选, 内含一个 Recycler View：{@link MultiSelectViewHolder},
 * 分组最多显示 9 个, 收起时显示前 8 个 + {@link MoreTagViewHolder} ("展开") ;
 * 点击"展开"替换为全部数据 + {@link MoreTagViewHolder} ("收起"),
 * 点击"收起"折叠回 9 个, 并将分组滚动到完整可见位置（见 {@link MoreTagViewHolder#scrollGroupFullyVisible}）;
 * 选中状态由 {@link #values} (valueIds) / {@link #statValues} (names) 维护,
 * 与 GoodsOptionBean 的 isSelected 双向同步; 顶部"全选" + "且/或" 切换.
 */
public class ProviderMultiSelectWithExpand extends ItemViewHolder<SearchCondition> {

    /** 选项总数超过该值时才收起并显示展开按钮. */
    private static final int FOLD_ITEM_COUNT = 9;
    /** 收起状态下实际展示的数据项数 (FOLD_ITEM_COUNT - 1). */
    private static final int FOLD_SHOW_COUNT = 8;

    private ArrayList<String> values = new ArrayList<>();
    /** 与 values 对应的选项名称, 用于 SearchConditionDTO.getStatConditionList(). */
    private ArrayList<String> statValues;
    /**
     * 1 is set by the and button, 2 by the or button; 0 is the initial value and is drawn like 1,
     * since updateSelectTypeStatus only tests for 2.
     */
    private int selectType = 0;
    private String displayType = "";

    /** RecyclerView 适配器; type 0 = {@link MultiSelectViewHolder} 数据项, type 1 = {@link MoreTagViewHolder} 展开/收起按钮. */
    private RecyclerViewAdapter<GoodsOptionBean> mAdapter;

    private TextView selectedCountTextView;
    private LinearLayout selectAllLayout;
    private CheckBox cbSelectAll;
    private TextView tvSelectAll;
    private LinearLayout selectTypeLayout;
    private TextView tvSelectTypeAnd;
    private TextView tvSelectTypeOr;
    private ImageView ivSelectType;

    /**
     * The header views are looked up once here and reused on every bind of this holder.
     */
    public ProviderMultiSelectWithExpand(View itemView) {
        super(itemView);
        statValues = new ArrayList<>();
        selectedCountTextView = itemView.findViewById(ViewIds.tv_close_left_tag_unlimited);
        selectAllLayout = itemView.findViewById(ViewIds.ll_close_left_select_all);
        cbSelectAll = itemView.findViewById(ViewIds.cb_close_left_select_all);
        tvSelectAll = itemView.findViewById(ViewIds.tv_close_left_select_all);
        selectTypeLayout = itemView.findViewById(ViewIds.ll_filter_select_type);
        tvSelectTypeAnd = itemView.findViewById(ViewIds.tv_filter_select_type_and);
        tvSelectTypeOr = itemView.findViewById(ViewIds.tv_filter_select_type_or);
        ivSelectType = itemView.findViewById(ViewIds.iv_filter_select_type);
    }

    @Override
    public void onBindItemData(SearchCondition condition) {
        // Nothing below resets the listeners set on earlier binds; each bind replaces them with
        // closures over the new condition and options.
        super.onBindItemData(condition);
        getHelper().f(ViewIds.tv_menu_filter_group_tag_name, condition.getGroupName());
        final List<GoodsOptionBean> options = condition.getSearchConditionRespDTOList();

        RecyclerView selectView = (RecyclerView) getHelper().b(ViewIds.rv_menu_item_panel_select);
        LinearLayout optionsMenuLayout = (LinearLayout) getHelper().b(ViewIds.ll_menu_filtergroup_options);
        TextView tvAll = (TextView) getHelper().b(ViewIds.tv_incheckable_menu_all);
        boolean hasOptionGroup;
        // Any exception from the getter is treated the same as having no option group, which hides
        // the dialog link and allows folding.
        try {
            hasOptionGroup = condition.getOptionGroupList() != null;
        } catch (Exception e) {
            hasOptionGroup = false;
        }
        // The null check avoids unboxing a null Boolean; null counts as enabled, so the toggle is
        // shown.
        if (condition.getDisableSelectType() != null && condition.getDisableSelectType()) {
            selectTypeLayout.setVisibility(View.GONE);
        } else {
            selectTypeLayout.setVisibility(View.VISIBLE);
        }
        if (hasOptionGroup) {
            tvAll.setVisibility(View.VISIBLE);
            tvAll.setText("\u5168\u90e8" + condition.getGroupName() + " >");
            tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemMenuDialogFragment screenDialogFragment = new ItemMenuDialogFragment();
                    // The result listener rebuilds both lists from the returned nodes, in their
                    // order, then syncs the isSelected flag of every cell in the current adapter
                    // list with values.
                    screenDialogFragment.bindData(condition.getOptionGroupList(), values, "\u5168\u90e8" + condition.getGroupName(), new SelectedOptionGroupListener() {
                        @Override
                        public void onSelected(@Nullable List<ConditionOptionNodeDTO> data) {
                            if (null != data) {
                                // 回填选择结果, 同步 values / statValues
                                values.clear();
                                statValues.clear();
                                for (int i = 0; i < data.size(); i++) {
                                    ConditionOptionNodeDTO option = data.get(i);
                                    values.add(option.getValueId());
                                    statValues.add(option.getName());
                                }
                                doSelect(condition);
                                if (mAdapter != null) {
                                    for (GoodsOptionBean bean : mAdapter.getDataList()) {
                                        bean.setSelected(values.contains(bean.getValueId()));
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                                refreshSelectAllState(options);
                            }
                        }
                    });
                    // 将弹窗推入窗口队列显示
                    JymWindowQueue.Companion.getLazyInstance().enqueueWindow(screenDialogFragment,
                            (FragmentActivity) getContext(), true);
                }
            });
        } else {
            tvAll.setVisibility(View.GONE);
        }

        // An empty or missing option list hides the grid, the dialog link and select-all, and
        // returns before selectType, the toggles or the adapter are set. An earlier adapter stays
        // in mAdapter.
        if (EmptyUtils.isCollectionEmpty(options)) {
            selectView.setVisibility(View.GONE);
            tvAll.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
            return;
        }

        selectType = condition.getSelectType();
        displayType = condition.getDisplayType();
        // 从已有查询恢复选中状态, values 重新填充
        values.clear();
        // Selection is rebuilt from the stored query rather than from each bean's isSelected flag,
        // so it survives rebinds.
        if (((SearchFilterController) getListener()).getQuery(condition.getGroupKey()) != null
                && !EmptyUtils.isCollectionEmpty(((SearchFilterController) getListener()).getQuery(condition.getGroupKey()).getConditionList())) {
            values.addAll(((SearchFilterController) getListener()).getQuery(condition.getGroupKey()).getConditionList());
        }
        // A select type stored in the query overrides the one from the condition.
        if (((SearchFilterController) getListener()).getQuery(condition.getGroupKey()) != null
                && ((SearchFilterController) getListener()).getQuery(condition.getGroupKey()).getSelectType() != null) {
            selectType = ((SearchFilterController) getListener()).getQuery(condition.getGroupKey()).getSelectType();
        }
        // 根据 options 中的名称重新生成 statValues
        statValues.clear();
        for (GoodsOptionBean bean : options) {
            bean.setSelected(values.contains(bean.getValueId()));
            if (values.contains(bean.getValueId())) {
                statValues.add(bean.getName());
            }
        }
        if (!values.isEmpty()) {
            SearchConditionDTO query = createSearchCondition(condition.getGroupName());
            // 有选中项不在 options 中时, 尝试沿用已有查询的名称列表
            if (statValues.size() < values.size()) {
                SearchConditionDTO existing = ((SearchFilterController) getListener()).getQuery(condition.getGroupKey());
                List<String> fromQuery = existing == null ? null : existing.getStatConditionList();
                if (fromQuery != null && !fromQuery.isEmpty()) {
                    query.setStatConditionList(new ArrayList<String>(fromQuery));
                }
            }
            ((SearchFilterController) getListener()).addQuery(condition.getGroupKey(), query, true, false);
        }
        //更新已选择数量文本显示
        countSelected();

        setupSelectAll(condition, options);
        // 恢复上次选中的"且/或"状态
        updateSelectTypeStatus();

        tvSelectTypeAnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSelectType(condition, 1);
            }
        });
        tvSelectTypeOr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSelectType(condition, 2);
            }
        });

        // 构建显示数据: 收起/展开自动插入按钮项
        selectView.setVisibility(View.VISIBLE);
        selectView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        selectView.setItemAnimator(null);
        // The holder is rebound with the same RecyclerView, so this guard keeps the spacing
        // decoration from stacking up on each bind.
        if (selectView.getItemDecorationCount() == 0) {
            selectView.addItemDecoration(new GridSpaceItemDecoration(3, ViewUtils.dipToPxInt(10.0f), ViewUtils.dipToPxInt(10.0f)));
        }
        // 默认收起: 选项总数 > FOLD_ITEM_COUNT 时显示前 FOLD_SHOW_COUNT 个 + 展开按钮
        boolean defaultFolded = !hasOptionGroup
                && options.size() > FOLD_ITEM_COUNT
                && !Boolean.TRUE.equals(condition.isExpanded());
        // When expanded with more than nine options, the collapse cell is appended. Otherwise the
        // options list itself is used.
        final List<GoodsOptionBean> renderData = defaultFolded
                ? buildFoldList(options)
                : (!hasOptionGroup && options.size() > FOLD_ITEM_COUNT
                        ? buildExpandedList(options) : options);
        ItemViewHolderFactory<GoodsOptionBean> factory = new ItemViewHolderFactory<>();
        factory.add(0, LayoutIds.goods_list_cell_menu_checkbox,
                MultiSelectViewHolder.class,
                new MultiSelectViewHolder.OptionClickListener() {
                    @Override
                    public void onOptionClick(List<GoodsOptionBean> data, int pos) {
                        // The render lists are new ArrayLists holding the same bean references as
                        // options, so flipping the flag here also updates options, and
                        // isAllSelected sees it.
                        GoodsOptionBean bean = data.get(pos);
                        data.get(pos).setSelected(!data.get(pos).isSelected());
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if (bean.isSelected()) {
                            values.add(bean.getValueId());
                            statValues.add(bean.getName());
                        } else {
                            // remove(Object) drops the first equal entry. The name is removed by
                            // value rather than by index, so both lists stay the same length only
                            // while names match their ids one-to-one.
                            values.remove(bean.getValueId());
                            statValues.remove(bean.getName());
                        }
                        doSelect(condition);
                        refreshSelectAllState(options);
                    }
                });
        factory.add(1, MoreTagViewHolder.LAYOUT_ID,
                MoreTagViewHolder.class,
                (MoreTagViewHolder.OnMoreClickListener) (data, pos) -> {
                    // Type 3 is the collapse cell from buildExpandedList and type 1 the expand
                    // cell from buildFoldList. A tap on collapse stores expanded=false and swaps
                    // in the folded list; a tap on expand does the reverse.
                    boolean isShowMore = data.moreCellType == 3;
                    condition.setExpanded(!isShowMore);
                    mAdapter.setAll(isShowMore ? buildFoldList(options) : buildExpandedList(options));
                    // 收起后将分组整体滚动到完整可见位置 (展开不滚动)
                    if (isShowMore) {
                        // The position passed is this group's position in the outer list.
                        MoreTagViewHolder.scrollGroupFullyVisible(itemView, getBindingAdapterPosition());
                    }
                });
        // 仅展开/收起 item 为视图类型 1, 数据项统一为类型 0
        factory.setViewTypeConverter((data, position) ->
                data.get(position) != null && data.get(position).isMoreCell ? 1 : 0);
        // A new adapter is made on every bind. The click lambdas read mAdapter when clicked, so
        // they always use the current one.
        mAdapter = new RecyclerViewAdapter<>(getContext(), renderData, factory);

        selectView.setAdapter(mAdapter);
        // The cache is sized to the full option count, so scrolled-off cells in an expanded grid
        // stay cached instead of being rebound.
        selectView.setItemViewCacheSize(options.size());
    }

    /** 更新已选数量角标文本; values 为空时清空显示. */
    private void countSelected() {
        if (!values.isEmpty()) {
            // The count is the number of ids in values, which may include ids not present in the
            // grid.
            selectedCountTextView.setText(getContext().getString(ResString.selected_count, values.size()));
        } else {
            selectedCountTextView.setText("");
        }
    }

    /** 根据当前 values / statValues / selectType 组装一个 SearchConditionDTO. */
    private SearchConditionDTO createSearchCondition(String groupName) {
        SearchConditionDTO query = new SearchConditionDTO();
        // The order id is this group's current position among its siblings.
        query.setOrderId(getBindingAdapterPosition());
        // Both lists are copied, so later edits to values and statValues do not alter a query
        // already handed to the listener.
        query.setConditionList(new ArrayList<String>(values));
        query.setStatConditionList(new ArrayList<String>(statValues));
        query.setSelectType(selectType);
        query.setGroupName(groupName);
        query.setDisplayType(displayType);
        return query;
    }

    /** 触发选择事件: 写入 / 移除 SearchConditionDTO, 并刷新已选数量角标. */
    private void doSelect(SearchCondition condition) {
        if (getListener() != null) {
            // An empty selection removes the group's query instead of storing an empty one, so a
            // select-type change with nothing selected lives only on the condition.
            if (values.isEmpty()) {
                ((SearchFilterController) getListener()).removeQuery(condition.getGroupKey(), false);
            } else {
                ((SearchFilterController) getListener()).addQuery(condition.getGroupKey(),
                        createSearchCondition(condition.getGroupName()),
                        false, true);
            }
        }
        // The count text is refreshed even when there is no listener.
        countSelected();
    }

    /**
     * 构建默认收起列表: 前 FOLD_SHOW_COUNT 个数据项 + 1 个"展开"按钮项.
     *
     * @param opts 当前分组的全量数据
     * @return 收起状态下用于渲染 RecyclerView 的视图项列表
     */
    private List<GoodsOptionBean> buildFoldList(List<GoodsOptionBean> opts) {
        // Callers only reach this with more than FOLD_ITEM_COUNT options; with fewer than
        // FOLD_SHOW_COUNT, subList would throw.
        List<GoodsOptionBean> data = new ArrayList<>(opts.subList(0, FOLD_SHOW_COUNT));
        GoodsOptionBean expandBtn = new GoodsOptionBean();
        expandBtn.isMoreCell = true;
        expandBtn.moreCellType = 1;
        data.add(expandBtn);
        return data;
    }

    /**
     * 构建全量列表: 全部数据项 + 1 个"收起"按钮项.
     *
     * @param opts 当前分组的全量数据
     * @return 展开状态下用于渲染 RecyclerView 的视图项列表
     */
    private List<GoodsOptionBean> buildExpandedList(List<GoodsOptionBean> opts) {
        List<GoodsOptionBean> data = new ArrayList<>(opts);
        GoodsOptionBean collapseBtn = new GoodsOptionBean();
        collapseBtn.isMoreCell = true;
        collapseBtn.moreCellType = 3;
        data.add(collapseBtn);
        return data;
    }

    /** 所有选项是否都被选中. */
    private boolean isAllSelected(List<GoodsOptionBean> options) {
        // An empty list counts as all selected. Ids in values that are not among the options do
        // not matter here.
        for (GoodsOptionBean bean : options) {
             if (!values.contains(bean.getValueId())) {
                 return false;
            }
        }
        return true;
    }

    /** 根据当前 values 同步"全选" checkbox 勾选状态. */
    private void refreshSelectAllState(List<GoodsOptionBean> options) {
        // A null list leaves the box unchecked instead of failing.
        cbSelectAll.setChecked(options != null && isAllSelected(options));
    }

    /** 初始化或刷新"全选" checkbox 与点击事件; 选项少于 2 个时隐藏该区域. */
    private void setupSelectAll(SearchCondition condition, List<GoodsOptionBean> options) {
        if (options == null || options.size() < 2) {
            selectAllLayout.setVisibility(View.GONE);
            return;
        }
        selectAllLayout.setVisibility(View.VISIBLE);
        refreshSelectAllState(options);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only touches ids in options. Example: options A, B, C with values [A,
                // Z] are not all selected, so B and C are appended and values becomes [A, Z, B,
                // C]. A second click removes A, B and C and leaves [Z].
                boolean allSelected = isAllSelected(options);
                for (GoodsOptionBean bean : options) {
                    if (allSelected) {
                        values.remove(bean.getValueId());
                        statValues.remove(bean.getName());
                    } else {
                        // The contains check keeps ids that are already selected from being added
                        // twice.
                        if (!values.contains(bean.getValueId())) {
                            values.add(bean.getValueId());
                            statValues.add(bean.getName());
                        }
                    }
                    bean.setSelected(!allSelected);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                // The state is set explicitly, because a tap on the CheckBox has already toggled
                // it, while a tap on the label has not.
                cbSelectAll.setChecked(!allSelected);
                doSelect(condition);
            }
        };
        cbSelectAll.setOnClickListener(listener);
        tvSelectAll.setOnClickListener(listener);
    }

    /** 切换"且/或"连接类型; selectType 不变则忽略重复点击. */
    private void switchSelectType(SearchCondition condition, int target) {
        if (selectType == target) {
            return;
        }
        selectType = target;
        // Writing the type onto the condition lets the next bind start from it when no stored
        // query overrides it.
        condition.setSelectType(target);
        updateSelectTypeStatus();
        doSelect(condition);
    }

    /** 根据 selectType 更新"且/或"高亮与图标. */
    private void updateSelectTypeStatus() {
        // The first color marks the active choice. Any value other than 2, including the initial
        // 0, highlights and and shows the down arrow.
        boolean isAnd = selectType != 2;
        tvSelectTypeAnd.setTextColor(Color.parseColor(isAnd ? "#FF9900" : "#999999"));
        tvSelectTypeOr.setTextColor(Color.parseColor(isAnd ? "#999999" : "#FF9900"));
        ivSelectType.setImageResource(isAnd ? DrawableIds.arrow_down : DrawableIds.arrow_up);
    }
}
