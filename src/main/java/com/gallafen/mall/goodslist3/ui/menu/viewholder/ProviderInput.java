/*
 * Binds a free-text search condition: a group-name label and an input field that is prefilled
 * from, and writes back to, the query held by a SearchFilterController listener. On each bind the
 * watcher from the previous bind is detached before the field is refilled. A new watcher is then
 * built around the current condition and stored in mTextWatcher. That watcher is attached only
 * while the field has focus, either by a focus listener or at once if the field is already
 * focused. Each edit removes the group's query when the text is empty, or otherwise replaces it
 * with a one-value SearchConditionDTO.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.resources.ResourceIdsBlockOne;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO;
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProviderInput extends ItemViewHolder<SearchCondition> {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Watcher created by the latest bind, kept so the next bind of this recycled holder can detach
     * it; it captures that bind's condition, so leaving it attached would write edits under the
     * old group key.
     */
    private TextWatcher mTextWatcher;

    public ProviderInput(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindItemData(final SearchCondition condition) {
        if (InstrumentAPI.support($surgeonFlag, "376783113")) {
            $surgeonFlag.surgeon$dispatch("376783113", new Object[]{this, condition});
            return;
        }
        super.onBindItemData(condition);
        // A null condition returns after the base bind, leaving the label, field and watchers as
        // they were.
        if (condition == null) {
            return;
        }

        getHelper().f(ResourceIdsBlockOne.tv_group_name, condition.getGroupName());

        final EditText text = (EditText) getHelper().b(ResourceIdsBlockOne.et_input);
        // An empty hint from the condition falls back to the group name.
        if (TextUtils.isEmpty(condition.getConditionHints())) {
            text.setHint(condition.getGroupName());
        } else {
            text.setHint(condition.getConditionHints());
        }
        // Detaching before the setText calls below keeps the prefill from firing afterTextChanged
        // and sending the stored value back to the controller as a new query.
        if (mTextWatcher != null) {
            text.removeTextChangedListener(mTextWatcher);
        }

        // With a listener of any other type the prefill is skipped, so the field keeps whatever
        // text it already had.
        if (null != getListener() && getListener() instanceof SearchFilterController) {

            SearchConditionDTO query = ((SearchFilterController) getListener()).getQuery(condition
                .getGroupKey());

            if (query != null && query.getConditionList() != null && query
                .getConditionList().size() > 0) {
                // Only the first stored value is shown; a list of "abc" and "def" fills the field
                // with "abc".
                text.setText((CharSequence) query.getConditionList().get(0));
            } else {
                text.setText("");
            }
        }

        final TextWatcher watcher = new TextWatcher() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (InstrumentAPI.support($surgeonFlag, "666269937")) {
                    $surgeonFlag.surgeon$dispatch("666269937", new Object[]{this, s, start, count,
                        after});
                    return;
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (InstrumentAPI.support($surgeonFlag, "1373392401")) {
                    $surgeonFlag.surgeon$dispatch("1373392401", new Object[]{this, s, start, before,
                        count});
                    return;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (InstrumentAPI.support($surgeonFlag, "-1790210414")) {
                    $surgeonFlag.surgeon$dispatch("-1790210414", new Object[]{this, s});
                    return;
                }

                // A null listener passes the cast and is handled by the checks below; a listener
                // of another type throws here.
                SearchFilterController listener = (SearchFilterController) getListener();
                if (TextUtils.isEmpty(s.toString())) {
                    if (listener != null) {
                        listener.removeQuery(condition.getGroupKey(), false);
                    }
                } else {
                    SearchConditionDTO dto = new SearchConditionDTO();
                    // orderId records the holder's adapter position at the moment of the edit, not
                    // at bind time.
                    dto.setOrderId(getBindingAdapterPosition());
                    List<String> conditionList = new ArrayList<>();
                    // The same single-element list, holding the typed text, serves as both the
                    // condition list and the stat list.
                    conditionList.add(s.toString());
                    dto.setConditionList(conditionList);
                    dto.setStatConditionList(conditionList);
                    dto.setSelectType(condition.getSelectType());
                    dto.setGroupName(condition.getGroupName());
                    dto.setDisplayType(condition.getDisplayType());
                    if (listener != null) {
                        listener.addQuery(condition.getGroupKey(), dto, false, true);
                    }
                }
            }
        };
        mTextWatcher = watcher;

        // Only track edits while the field has focus
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (InstrumentAPI.support($surgeonFlag, "-1567654352")) {
                    $surgeonFlag.surgeon$dispatch("-1567654352", new Object[]{this, v, hasFocus});
                    return;
                }
                if (hasFocus) {
                    text.addTextChangedListener(watcher);
                } else {
                    text.removeTextChangedListener(watcher);
                }
            }
        });
        // The focus listener fires only on later focus changes, so a field that already has focus
        // gets the watcher attached here directly.
        if (text.hasFocus()) {
            text.addTextChangedListener(watcher);
        }
    }
}
