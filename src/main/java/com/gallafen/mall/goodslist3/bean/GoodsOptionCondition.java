/*
 * Describes one condition used when jumping from the filter: a name, a values string, and
 * selection and enable flags. Each accessor first checks InstrumentAPI.support against the shared
 * static $surgeonFlag for its own key. When that key is supported, it returns or performs the
 * surgeon$dispatch call instead of touching the field.
 */
package com.gallafen.mall.goodslist3.bean;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 筛选器跳转条件
 *
 */
public class GoodsOptionCondition {
    private static transient ISurgeon $surgeonFlag;
    private String name;//名字
    /**
     * A single String, not a list; this class does not split or parse it.
     */
    private String values;//筛选项
    private boolean isSelected;
    public boolean enable=true;//标题下没有筛选子项就是没满足条件,不可点击

    public String getName() {
        if (InstrumentAPI.support($surgeonFlag, "775321695")) {
            return (String) $surgeonFlag.surgeon$dispatch("775321695", new Object[]{this});
        }
        return name;
    }

    public String getValues() {
        if (InstrumentAPI.support($surgeonFlag, "-1554863306")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1554863306", new Object[]{this});
        }
        return values;
}

    public boolean isSelected() {
        if (InstrumentAPI.support($surgeonFlag, "-1876207929")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("-1876207929", new Object[]{this});
        }
        return isSelected;
    }

    public void setName(String name) {
        if (InstrumentAPI.support($surgeonFlag, "-2027588001")) {
            $surgeonFlag.surgeon$dispatch("-2027588001", new Object[]{this, name});
            return;
        }
        this.name = name;
}

    /**
     * Stores only this instance's flag; selecting one condition does not clear the flag on any
     * other instance.
     */
    public void setSelected(boolean selected) {
        if (InstrumentAPI.support($surgeonFlag, "-1940024529")) {
            $surgeonFlag.surgeon$dispatch("-1940024529", new Object[]{this, selected});
            return;
        }
        isSelected = selected;
}

    public void setValues(String values) {
        if (InstrumentAPI.support($surgeonFlag, "1943753064")) {
            $surgeonFlag.surgeon$dispatch("1943753064", new Object[]{this, values});
            return;
        }
        this.values = values;
}
}
