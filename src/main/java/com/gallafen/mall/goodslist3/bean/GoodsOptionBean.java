/*
 * Models one goods-list filter option: its name, id, group, sort number, type codes and selection
 * state, plus a conditionOptionList of child options of the same class, so options can form a
 * tree. Every method first asks InstrumentAPI.support whether the shared static $surgeonFlag
 * covers that method's own key. If it does, the method passes this and any argument to
 * surgeon$dispatch and returns that result instead of reading or writing the field.
 * IsCommonCondition and isHotCondition turn int codes into booleans, with 0 meaning yes. The class
 * is Serializable and annotated @Keep so build-time shrinking leaves it intact.
 */
package com.gallafen.mall.goodslist3.bean;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选项数据
 *
 */
@Keep
public class GoodsOptionBean implements Serializable{
    /**
     * Static, so every instance consults the same object, and it is never part of an instance's
     * serialized state.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * name, groupKey and valueId are public, so code that reads or writes them directly bypasses
     * the InstrumentAPI check that their getters and setters perform.
     */
    public String name;//筛选项名字
    private String id;// 筛选项id
    private String status;// 状态

    private int sortNum;// 排序号
    private long categoryId;// 类目ID
    public String groupKey;// 分组key

    private int conditionType;// 筛选条件类型

    public String valueId;
    private String conditionKeys;
    /**
     * Kept apart from conditionKeys: no method here copies one into the other, so a caller that
     * wants a reset point must set both.
     */
    private String originalConditionKeys;//以前需要传给后台的条件列表，用于重置

    private String conditionOptions;// 条件具体值，具体哪个值待选，采用json字符串
    /**
     * Child options of this same type, which lets options nest; no code in this class derives it
     * from the conditionOptions string.
     */
    private List<GoodsOptionBean> conditionOptionList;
    private int displayType;// 前台显示类型
    /**
     * Starts at -1 rather than 0, so a new bean reports isHotCondition() as false until
     * setIsKeyCondition(0) is called.
     */
    private int isKeyCondition = -1;//是否为热门属性，0表示是，非0表示不是

    private boolean isSelected;
    public String edt1;
    public String edt2;

    private String conditionHints;//筛选项提示标题

    private String groupName;
    /**
     * Left at the int default of 0, so IsCommonCondition() is true for a new bean unless a nonzero
     * value is stored. This is the opposite default to isKeyCondition.
     */
    private int isCommonCondition;// 是否是常用筛选条件，0表示是

    /**
     * Has no accessor, so it only changes when the field is written directly; it starts true.
     */
    public boolean enable=true;

    /** A "more" cell of an expandable option list rather than an option: 1 expand, 2 open the second-level page, 3 collapse. */
    public boolean isMoreCell;
    /**
     * Its default of 0 matches none of the three codes listed above.
     */
    public int moreCellType;

    /**
     * Returns true only when isCommonCondition is 0; for example, after setIsCommonCondition(2) it
     * returns false. When dispatched, the result is cast to boolean, which unboxes a Boolean and
     * throws if the dispatched value is null or of another type.
     */
    public boolean IsCommonCondition() {
        if (InstrumentAPI.support($surgeonFlag, "-3340301")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("-3340301", new Object[]{this});
        }
        return isCommonCondition == 0;
    }

    /**
     * Casting the dispatched Object to long unboxes a Long, so a null or differently typed result
     * throws rather than yielding 0; the same holds for the other primitive getters.
     */
    public long getCategoryId() {
        if (InstrumentAPI.support($surgeonFlag, "-1953191590")) {
            return (long) $surgeonFlag.surgeon$dispatch("-1953191590", new Object[]{this});
        }
        return categoryId;
    }

    public String getConditionHints() {
        if (InstrumentAPI.support($surgeonFlag, "2091097266")) {
            return (String) $surgeonFlag.surgeon$dispatch("2091097266", new Object[]{this});
        }
        return conditionHints;
}

    public String getConditionKeys() {
        if (InstrumentAPI.support($surgeonFlag, "-183822268")) {
            return (String) $surgeonFlag.surgeon$dispatch("-183822268", new Object[]{this});
        }
        return conditionKeys;
    }

    /**
     * The cast to List<GoodsOptionBean> only checks that the dispatched value is a List; element
     * types are checked only when the elements are used.
     */
    public List<GoodsOptionBean> getConditionOptionList() {
        if (InstrumentAPI.support($surgeonFlag, "233509418")) {
            return (List<com.gallafen.mall.goodslist3.bean.GoodsOptionBean>) $surgeonFlag.surgeon$dispatch("233509418", new Object[]{this});
        }
        return conditionOptionList;
}

    public String getConditionOptions() {
        if (InstrumentAPI.support($surgeonFlag, "-900990780")) {
            return (String) $surgeonFlag.surgeon$dispatch("-900990780", new Object[]{this});
        }
        return conditionOptions;
}

    public int getConditionType() {
        if (InstrumentAPI.support($surgeonFlag, "-1289690935")) {
            return (int) $surgeonFlag.surgeon$dispatch("-1289690935", new Object[]{this});
        }
        return conditionType;
    }

    public int getDisplayType() {
        if (InstrumentAPI.support($surgeonFlag, "-916930366")) {
            return (int) $surgeonFlag.surgeon$dispatch("-916930366", new Object[]{this});
        }
        return displayType;
}

    public String getGroupKey() {
        if (InstrumentAPI.support($surgeonFlag, "-1873584991")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1873584991", new Object[]{this});
        }
        return groupKey;
    }

    public String getGroupName() {
        if (InstrumentAPI.support($surgeonFlag, "1562805695")) {
            return (String) $surgeonFlag.surgeon$dispatch("1562805695", new Object[]{this});
        }
        return groupName;
}

    public String getId() {
        if (InstrumentAPI.support($surgeonFlag, "109863772")) {
            return (String) $surgeonFlag.surgeon$dispatch("109863772", new Object[]{this});
        }
        return id;
    }

    public String getName() {
        if (InstrumentAPI.support($surgeonFlag, "-1724214452")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1724214452", new Object[]{this});
        }
        return name;
    }

    public String getOriginalConditionKeys() {
        if (InstrumentAPI.support($surgeonFlag, "2072207987")) {
            return (String) $surgeonFlag.surgeon$dispatch("2072207987", new Object[]{this});
        }
        return originalConditionKeys;
    }

    public int getSortNum() {
        if (InstrumentAPI.support($surgeonFlag, "-643084714")) {
            return (int) $surgeonFlag.surgeon$dispatch("-643084714", new Object[]{this});
        }
        return sortNum;
    }

    public String getStatus() {
        if (InstrumentAPI.support($surgeonFlag, "1910401459")) {
            return (String) $surgeonFlag.surgeon$dispatch("1910401459", new Object[]{this});
        }
        return status;
    }

    public String getValueId() {
        if (InstrumentAPI.support($surgeonFlag, "-1589161983")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1589161983", new Object[]{this});
        }
        return valueId;
}

    /**
     * Returns true only when isKeyCondition is 0; with the initial -1 or any other value it
     * returns false.
     */
    public boolean isHotCondition() {
        if (InstrumentAPI.support($surgeonFlag, "559680481")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("559680481", new Object[]{this});
        }
        return isKeyCondition == 0;
    }

    public boolean isSelected() {
        if (InstrumentAPI.support($surgeonFlag, "-679254924")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("-679254924", new Object[]{this});
        }
        return isSelected;
    }

    /**
     * Each setter passes this and the argument to surgeon$dispatch when supported, with a
     * primitive argument boxed into the Object array. It then returns without storing, so the
     * field keeps its old value on that path.
     */
    public void setCategoryId(long categoryId) {
        if (InstrumentAPI.support($surgeonFlag, "-1359519190")) {
            $surgeonFlag.surgeon$dispatch("-1359519190", new Object[]{this, categoryId});
            return;
        }
        this.categoryId = categoryId;
    }

    public void setConditionHints(String conditionHints) {
        if (InstrumentAPI.support($surgeonFlag, "1282399084")) {
            $surgeonFlag.surgeon$dispatch("1282399084", new Object[]{this, conditionHints});
            return;
        }
        this.conditionHints = conditionHints;
    }

    public void setConditionKeys(String conditionKeys) {
        if (InstrumentAPI.support($surgeonFlag, "1022780594")) {
            $surgeonFlag.surgeon$dispatch("1022780594", new Object[]{this, conditionKeys});
            return;
        }
        this.conditionKeys = conditionKeys;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list are visible through
     * getConditionOptionList.
     */
    public void setConditionOptionList(List<GoodsOptionBean> conditionOptionList) {
        if (InstrumentAPI.support($surgeonFlag, "565398906")) {
            $surgeonFlag.surgeon$dispatch("565398906", new Object[]{this, conditionOptionList});
            return;
        }
        this.conditionOptionList = conditionOptionList;
    }

    public void setConditionOptions(String conditionOptions) {
        if (InstrumentAPI.support($surgeonFlag, "962262170")) {
            $surgeonFlag.surgeon$dispatch("962262170", new Object[]{this, conditionOptions});
            return;
        }
        this.conditionOptions = conditionOptions;
    }

    public void setConditionType(int conditionType) {
        if (InstrumentAPI.support($surgeonFlag, "-1936606879")) {
            $surgeonFlag.surgeon$dispatch("-1936606879", new Object[]{this, conditionType});
            return;
        }
        this.conditionType = conditionType;
}

    public void setDisplayType(int displayType) {
        if (InstrumentAPI.support($surgeonFlag, "-1734974072")) {
            $surgeonFlag.surgeon$dispatch("-1734974072", new Object[]{this, displayType});
            return;
        }
        this.displayType = displayType;
}

    public void setGroupKey(String groupKey) {
        if (InstrumentAPI.support($surgeonFlag, "-2128887715")) {
            $surgeonFlag.surgeon$dispatch("-2128887715", new Object[]{this, groupKey});
            return;
        }
        this.groupKey = groupKey;
}

    public void setGroupName(String groupName) {
        if (InstrumentAPI.support($surgeonFlag, "-762868585")) {
            $surgeonFlag.surgeon$dispatch("-762868585", new Object[]{this, groupName});
            return;
        }
        this.groupName = groupName;
    }

    public void setId(String id) {
        if (InstrumentAPI.support($surgeonFlag, "-2047838206")) {
            $surgeonFlag.surgeon$dispatch("-2047838206", new Object[]{this, id});
            return;
        }
        this.id = id;
    }

    /**
     * 0 marks the option as common; any other value, such as 1 or -1, makes IsCommonCondition()
     * false.
     */
    public void setIsCommonCondition(int isCommonCondition) {
        if (InstrumentAPI.support($surgeonFlag, "1444490194")) {
            $surgeonFlag.surgeon$dispatch("1444490194", new Object[]{this, isCommonCondition});
            return;
        }
        this.isCommonCondition = isCommonCondition;
    }

    /**
     * 0 marks the option as hot; storing -1 restores the initial not-hot state.
     */
    public void setIsKeyCondition(int isKeyCondition) {
        if (InstrumentAPI.support($surgeonFlag, "-1332126730")) {
            $surgeonFlag.surgeon$dispatch("-1332126730", new Object[]{this, isKeyCondition});
            return;
        }
        this.isKeyCondition = isKeyCondition;
    }

    public void setName(String name) {
        if (InstrumentAPI.support($surgeonFlag, "2091170066")) {
            $surgeonFlag.surgeon$dispatch("2091170066", new Object[]{this, name});
            return;
        }
        this.name = name;
}

    /**
     * Independent of setConditionKeys; calling one leaves the other field untouched.
     */
    public void setOriginalConditionKeys(String originalConditionKeys) {
        if (InstrumentAPI.support($surgeonFlag, "-650996637")) {
            $surgeonFlag.surgeon$dispatch("-650996637", new Object[]{this, originalConditionKeys});
            return;
        }
        this.originalConditionKeys = originalConditionKeys;
}

    public void setSelected(boolean selected) {
        if (InstrumentAPI.support($surgeonFlag, "1575545244")) {
            $surgeonFlag.surgeon$dispatch("1575545244", new Object[]{this, selected});
            return;
        }
        isSelected = selected;
    }

    public void setSortNum(int sortNum) {
        if (InstrumentAPI.support($surgeonFlag, "-232496012")) {
            $surgeonFlag.surgeon$dispatch("-232496012", new Object[]{this, sortNum});
            return;
        }
        this.sortNum = sortNum;
}

    public void setStatus(String status) {
        if (InstrumentAPI.support($surgeonFlag, "1992778379")) {
            $surgeonFlag.surgeon$dispatch("1992778379", new Object[]{this, status});
            return;
        }
        this.status = status;
    }

    public void setValueId(String valueId) {
        if (InstrumentAPI.support($surgeonFlag, "659332501")) {
            $surgeonFlag.surgeon$dispatch("659332501", new Object[]{this, valueId});
            return;
        }
        this.valueId = valueId;
}
}
