/*
 * Holds one node of a goods category tree: each node keeps a children list of its own type, a
 * level and a parent id, plus display flags for the search bar, big image cards and condition
 * options. Two nodes are equal when both id and name match, so sets and maps can key on them.
 */
package com.gallafen.mall.goodslist3.bean;

import com.gallafen.common.bean.Track;
import com.gallafen.mall.bean.AiEntrance;

import java.util.List;
import java.util.Objects;

/**
 * Description:类目二级bean
 */

public class GoodsCategoryBean {

    private long id;
    private String name;
    /**
     * Holds nested nodes of the same type, so a category can contain subcategories to any depth;
     * it stays null when no children were set.
     */
    private List<GoodsCategoryBean> children;
    private int level;
    private int sortNum;
    private long parentId;
    private int type;
    private String status;
    private String url;
    private int isLeaf;//是否叶子节点  0：非 1：是
    private long relateId;
    private String rootId;
    public int serverConditionStyle;
    public boolean enableConditionSubscribe;
    /** Whether the list shows the selected condition tags under the menu (refreshFilter). */
    public boolean enableConditionTagList;
    public Track track;

    public String slotId;


    /**
     * 统计标记
     */
    public String statItemName;
    public boolean disableSearchBar;

    public List<ExternalEntrance> gameZoneList;

    /** The AI search entrance of this category: the search bar shows it and opens its URL. */
    public AiEntrance guideExtConfig;

    public boolean useBigImageCard;

    public boolean isAdded;

    public boolean isExposure;

    /**
     * Returns true only when isLeaf is exactly 1; the unset default 0 and any other number count
     * as non-leaf.
     */
    public boolean IsLeaf() {
        return isLeaf == 1;
    }

    public List<GoodsCategoryBean> getChildren() {
        return children;
    }

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public long getRelateId() {
        return relateId;
    }

    public String getRootId() {
        return rootId;
    }

    public int getServerConditionStyle() {
        return serverConditionStyle;
    }

    public int getSortNum() {
        return sortNum;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setChildren(List<GoodsCategoryBean> children) {
        this.children = children;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsLeaf(int isLeaf) {
        this.isLeaf = isLeaf;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setRelateId(long relateId) {
        this.relateId = relateId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public void setServerConditionStyle(int serverConditionStyle) {
        this.serverConditionStyle = serverConditionStyle;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal nodes always share a hash
        // code.
        return Objects.hash(id,name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a subclass instance is never equal to a plain
        // GoodsCategoryBean, even with the same id and name.
        if (o == null || getClass() != o.getClass()) return false;
        GoodsCategoryBean that = (GoodsCategoryBean) o;
        return id == that.id && Objects.equals(this.name, that.name);
    }

    @Override
    public String toString() {
        // Prints only id and name and leaves out children, so logging a node never walks the tree.
        return "GoodsCategoryBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
