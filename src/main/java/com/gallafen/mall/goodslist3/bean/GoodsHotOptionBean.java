/*
 * Describes one option in a game category's hot tab and extends GoodsOptionBean. Its type chooses
 * how the option acts: as a condition id, a search keyword or an entry to an atmosphere sublist.
 * Its color, line count and style fields hold how its tag looks.
 */
package com.gallafen.mall.goodslist3.bean;

import com.gallafen.mall.goods.api.bean.GoodsListBean;

/**
 * Description:游戏分类下hottab中的配置项
 */
public class GoodsHotOptionBean extends GoodsOptionBean {

    // conditionType
    // 第一级：conditionId
    public static final int TYPE_CONDITION = 1;
    // 第二条：wordType:搜索关键词
    public static final int TYPE_KEYWORD = 2;
    // 第三条 wordType = 20|30：进入气氛下的子层级列表
    public static final int TYPE_ATMOSPHERE = 3;

    //服务保障分组ID
    public static final String GROUP_KEY_SERVICE_GUARNTEE = "service_guarantee";

    /**
     * Starts at 1, which equals TYPE_CONDITION, so isCondition returns true for any option whose
     * type is never set.
     */
    public int type = 1;//1:第一级；2：第二级；3：第三级

    private String conditionId;
    private String displayName;
    private String frontType;
    public String wordType;

    private String slotId;
    /**
     * Default tag color as a hex string, kept until the field is assigned.
     */
    public String backgroundColor = "#FF9900";
    public int lines = 1;//显示行数

    public GoodsListBean.GoodsTagStyle style;
    public GoodsListBean.GoodsTagStyle tagStyle;

    public String getConditionId() {
        return conditionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFrontType() {
        return frontType;
    }

    public String getSlotId() {
        return slotId;
    }

    public boolean isCondition() {
        return type == TYPE_CONDITION;
    }

    public boolean isKeyword() {
        return type == TYPE_KEYWORD;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFrontType(String frontType) {
        this.frontType = frontType;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String toString() {
        // Adds name and valueId through the superclass getters, so the log line also covers fields
        // this class does not declare.
        return "GoodsHotOptionBean{" +
                "conditionId='" + conditionId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", frontType='" + frontType + '\'' +
                ", name='" + getName() + '\'' +
                ", valueId='" + getValueId() + '\'' +
                ", slotId='" + slotId + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
