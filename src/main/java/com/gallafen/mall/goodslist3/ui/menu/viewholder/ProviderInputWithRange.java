/*
 * Binds a filter group where the user either types a minimum and maximum into two text fields or
 * taps one of several preset range options in a three-column grid. Both paths build the same
 * comma-joined "min,max" string into a SearchConditionDTO. They pass it, keyed by the group key,
 * to the SearchFilterController returned by getListener() through addQuery, or call removeQuery
 * when the range is cleared. Typed text is watched only while a field has focus, so text restored
 * during binding does not send a query. Preset selection is stored on the GoodsOptionBean objects
 * and kept in step with the typed range, and the grid adapter is refreshed after each change.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsBlockOne;
import app.resources.ResourceIdsBlockTwo;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO;
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition;
import com.gallafen.mall.goodslist3.utils.EmptyUtils;
import com.gallafen.mall.goods.view.GridSpaceItemDecoration;
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import livestate.LiveStatusParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 可以提供选择和区间输入框的viewHodler
 *
 */
public class ProviderInputWithRange extends ItemViewHolder<SearchCondition> {

    /**
     * Grid adapter, rebuilt on each bind that has two or more presets; the option listener and
     * text watcher read this field when they fire, not when they are created.
     */
    private RecyclerViewAdapter<GoodsOptionBean> mAdapter;

    /**
     * Watcher attached during the previous bind, kept so the next bind can detach it from the
     * recycled EditTexts; otherwise an old watcher tied to another group key would keep sending
     * queries.
     */
    private TextWatcher mTextWatcher;

    public ProviderInputWithRange(View itemView) {
        super(itemView);
    }

    @Override public void onBindItemData(SearchCondition data) {
        super.onBindItemData(data);
        // Null data leaves the recycled views exactly as they were.
        if (data == null) {
            return;
        }
        final String groupKey = data.getGroupKey();
        // An empty group name leaves the title view's previous text unchanged.
        if (!TextUtils.isEmpty(data.getGroupName())) {
            getHelper().setText(ResourceIdsBlockOne.tv_goods_filter_group_name, data.getGroupName());
        }
        final EditText minValueEdit = getHelper().getView(ResourceIdsBlockOne.et_filter_min_value);
        final EditText maxValueEdit = getHelper().getView(ResourceIdsBlockOne.et_filter_max_value);
        // Detach the old watcher before the setText calls below, so restoring stored values does
        // not send a query.
        if (mTextWatcher != null) {
            minValueEdit.removeTextChangedListener(mTextWatcher);
            maxValueEdit.removeTextChangedListener(mTextWatcher);
        }
        boolean hint = false;
        // Hints come as "minHint,maxHint"; a value with no comma gives one part and falls back to
        // the default hints below, which prefix the group name.
        if (!TextUtils.isEmpty(data.getConditionHints())) {
            String hints = data.getConditionHints();
            final String[] split = hints.split(",");
            if (split != null && split.length > 1) {
                minValueEdit.setHint(split[0]);
                maxValueEdit.setHint(split[1]);
                hint = true;
            }
        }
        if (!hint) {
            minValueEdit.setHint("最低" + data.getGroupName());
            maxValueEdit.setHint("最高" + data.getGroupName());
        }
        // Restore the stored query for this group. For example, a stored "100,500" fills min "100"
        // and max "500", while a stored "100" fills min "100" and empties max.
        final SearchConditionDTO currentQuery = ((SearchFilterController)getListener()).getQuery(groupKey);
        if (currentQuery != null && !EmptyUtils.isCollectionEmpty(currentQuery.getConditionList())
                && !TextUtils.isEmpty(currentQuery.getConditionList().get(0))) { //动态数据查询结果更新UI
            String currentValue = currentQuery.getConditionList().get(0);
            String[] caches = currentValue.split(",");
            if (caches != null) {
                minValueEdit.setText(caches.length > 0 ? caches[0] : "");
                maxValueEdit.setText(caches.length > 1 ? caches[1] : "");
            }
        } else {
            // With no stored value, both fields are cleared because a recycled view may still hold
            // another group's text.
            minValueEdit.getText().clear();
            maxValueEdit.getText().clear();
        }
        final List<GoodsOptionBean> optionList = data.getSearchConditionRespDTOList();
        // A new watcher per bind captures this bind's fields, group key, options and data.
        final TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                dealInputParams(minValueEdit, maxValueEdit, groupKey, optionList, mAdapter, data);
            }
        };
        mTextWatcher = textWatcher;
        // The watcher is attached only while a field is focused, so only user editing drives
        // dealInputParams, and it is detached again on focus loss.
        minValueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    minValueEdit.addTextChangedListener(textWatcher);
                } else {
                    minValueEdit.removeTextChangedListener(textWatcher);
                }
            }
        });
        maxValueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    maxValueEdit.addTextChangedListener(textWatcher);
                } else {
                    maxValueEdit.removeTextChangedListener(textWatcher);
                }
            }
        });
        // A field that already has focus at bind time gets no focus-change event, so the watcher
        // is attached here directly.
        if (minValueEdit.hasFocus()) {
            minValueEdit.addTextChangedListener(textWatcher);
        }
        if (maxValueEdit.hasFocus()) {
            maxValueEdit.addTextChangedListener(textWatcher);
        }
        // The preset grid is built only for two or more options; with none or a single option the
        // list is hidden.
        if (!EmptyUtils.isCollectionEmpty(optionList) && optionList.size() > 1) {
            ItemViewHolderFactory<GoodsOptionBean> factory = new ItemViewHolderFactory<>();
            // Tapping the selected preset deselects it, clears both fields and removes the query.
            // Tapping another preset selects it alone, stores its condition, and copies it into
            // the fields. For example, "0,50" sets min "0" and max "50", while "200" sets min
            // "200" and clears max.
            final OptionSelectListener listener = new OptionSelectListener() {
                @Override
                public void onOptionSelected(List<GoodsOptionBean> options, int position) {
                    SearchFilterController listener = (SearchFilterController)getListener();
                    GoodsOptionBean goodsOptionBean = options.get(position);
                    if (goodsOptionBean.isSelected()) {
                        goodsOptionBean.setSelected(false);
                        minValueEdit.getText().clear();
                        maxValueEdit.getText().clear();
                        if (listener != null) {
                            listener.removeQuery(groupKey, false);
                        }
                    } else {
                        // Single choice: only the tapped position stays selected.
                        for (int i = 0; i < options.size(); i++) {
                            options.get(i).setSelected(position == i);
                        }
                        if (listener != null) {
                            listener.addQuery(groupKey, createSearchCondition(options.get(position).getConditionOptions(), data), false, true);
                        }
                        if (!TextUtils.isEmpty(goodsOptionBean.getConditionOptions())) {
                            final String[] split = goodsOptionBean.getConditionOptions().split(",");
                            if (split.length > 0) {
                                minValueEdit.setText(split[0]);
                            }
                            if (split.length > 1) {
                                maxValueEdit.setText(split[1]);
                            } else {
                                maxValueEdit.getText().clear();
                            }
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            };
            // View type 0 uses RangeSelectViewHolder, and the factory is handed the listener so
            // cells can report taps.
            factory.add(0, ResourceIdsBlockTwo.menu_item_goods_option_range, RangeSelectViewHolder.class, listener);
            mAdapter = new RecyclerViewAdapter<>(getContext(), factory);
            if (EmptyUtils.isCollectionNotEmpty(data.getSearchConditionRespDTOList())) {
                List<GoodsOptionBean> optionBeans = data.getSearchConditionRespDTOList();
                // A preset is marked selected only if its condition string equals the stored
                // condition exactly, so a stored "0,50" matches "0,50" but not "50,0"; with no
                // stored query every preset is cleared.
                if (!EmptyUtils.isObjectEmpty(currentQuery)) {
                    for (GoodsOptionBean bean : optionBeans) {
                        List<String> conditionList = currentQuery.getConditionList();
                        boolean isSelected = false;
                        if (conditionList != null && !conditionList.isEmpty()) {
                            String currentCondition = conditionList.get(0);
                            if (!TextUtils.isEmpty(currentCondition) && currentCondition.equals(bean.getConditionOptions())) {
                                isSelected = true;
                            }
                        }
                        bean.setSelected(isSelected);
                    }
                } else {
                    for (GoodsOptionBean bean : optionBeans) {
                        bean.setSelected(false);
                    }
                }
                mAdapter.setAll(data.getSearchConditionRespDTOList());
            }
            RecyclerView recyclerView = getHelper().getView(ResourceIdsBlockOne.rv_range_list);
            if (EmptyUtils.isCollectionEmpty(optionList)) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                // Three columns with 10dp spacing, matching the span count given to the
                // decoration.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerView.setItemAnimator(null);
                // A recycled RecyclerView keeps its decorations across binds, so adding one each
                // time would stack the spacing.
                if (recyclerView.getItemDecorationCount() == 0) {
                    GridSpaceItemDecoration decoration =
                            new GridSpaceItemDecoration(3, ViewUtils.dipToPxInt(10.0F), ViewUtils.dipToPxInt(10.0F));
                    recyclerView.addItemDecoration(decoration);
                }

                recyclerView.setAdapter(mAdapter);
            }
        } else {
            // Hide the grid when there are too few presets to offer a choice.
            RecyclerView recyclerView = getHelper().getView(ResourceIdsBlockOne.rv_range_list);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the two typed values into a query. If both trimmed fields are empty, the group's query
     * is removed. If both are given, the values are ordered, so min "500" and max "100" give
     * "100,500". If only min is given, the query is just "500".
     */
    private void dealInputParams(EditText minValueEdit, EditText maxValueEdit, String groupKey, List<GoodsOptionBean> optionList, RecyclerViewAdapter adapter, SearchCondition optionBean) {
        String min = minValueEdit.getText().toString().trim();
        String max = maxValueEdit.getText().toString().trim();
        if (TextUtils.isEmpty(min) && TextUtils.isEmpty(max)) {
            ((SearchFilterController)getListener()).removeQuery(groupKey, false);
            return;
        }
        Integer intMin = LiveStatusParser.parseInt(min);
        // Max is parsed with a null default, and that null is what selects the single-value form
        // below.
        Integer intMax = LiveStatusParser.parseIntOrDefault(max, null);
        String conditionOption;
        if (intMax != null) {
            conditionOption = (Math.min(intMin, intMax) + "," + Math.max(intMin, intMax));
        } else {
            conditionOption = String.valueOf(intMin);
        }

        ((SearchFilterController)getListener()).addQuery(groupKey, createSearchCondition(conditionOption, optionBean), false, true);
        // Keep the grid in step with typing: a preset becomes selected only if its string equals
        // the new condition, and this happens only when the grid is shown (more than one option).
        if (!EmptyUtils.isCollectionEmpty(optionList)) {
            if (optionList.size() > 1) {
                for (GoodsOptionBean item : optionList) {
                    item.setSelected(conditionOption.equals(item.getConditionOptions()));
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Builds the query object. The order id is this row's adapter position. The condition list
     * holds the raw string, and the stat list holds the same string with commas replaced by
     * hyphens, so "100,500" becomes "100-500". Select type, group name and display type are copied
     * from the group.
     */
    private SearchConditionDTO createSearchCondition(String selectType, SearchCondition optionBean) {
        SearchConditionDTO conditionDTO = new SearchConditionDTO();
        conditionDTO.setOrderId(getBindingAdapterPosition());
        List<String> conditionList = new ArrayList<>();
        conditionList.add(selectType);
        List<String> statConditionList = new ArrayList<>();
        statConditionList.add(selectType.replace(",", "-"));
        conditionDTO.setConditionList(conditionList);
        conditionDTO.setStatConditionList(statConditionList);
        conditionDTO.setSelectType(optionBean.getSelectType());
        conditionDTO.setGroupName(optionBean.getGroupName());
        conditionDTO.setDisplayType(optionBean.getDisplayType());
        return conditionDTO;
    }

    /**
     * Callback from a preset cell, giving the shared option list and the tapped position.
     */
    interface OptionSelectListener {
        void onOptionSelected(List<GoodsOptionBean> optionList, int position);
    }
}
