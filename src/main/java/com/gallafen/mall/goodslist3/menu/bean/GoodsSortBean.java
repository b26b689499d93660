/*
 * Holds one sort option, with its id, a category id, a display name, a sort type and sort number
 * kept as strings, and a selected flag, behind getters and setters that store values without
 * validation.
 */
package com.gallafen.mall.goodslist3.menu.bean;

public class GoodsSortBean {

    private long id;
    private long categoryId;
    private String name;
    /**
     * sortType and sortNum are strings, so no parsing or range check happens here; a caller that
     * orders by sortNum must convert it itself.
     */
    private String sortType;
    private String sortNum;
    private boolean isSelected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The getter isSelected and setter setSelected both act on the isSelected field.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
