/*
 * Holds a share platform's name, sort key, tag and UI flags for selection, visibility, expansion
 * and featuring. Sorting goes through compareTo, which orders by the integer value of sortId; the
 * name-based constructors take sortId from SharePlatformList.getPlatformCode.
 */
package com.gallafen.mall.share;

public class PlatformBean implements Comparable<PlatformBean>{
    private String name;
    private String id;
    private String sortId;
    private String enabled;



    private String tag; //标签

    private boolean selected;

    private boolean visible;

    private boolean expanded;

    private boolean featured;

    @Override
    public int compareTo(PlatformBean o) {
        // A null argument counts as equal instead of throwing.
        if (o == null) return 0;
        Integer a = 0;
        Integer b = 0;
        try {
            // A null or non-numeric sortId stays 0 rather than throwing, so it sorts with "0";
            // numbers compare by value, so "3" comes before "12".
            a = Integer.valueOf(sortId);
        } catch (NumberFormatException e) {
        }
        try {
            b = Integer.parseInt(o.sortId);
        } catch (NumberFormatException e) {
        }
        return a.compareTo(b);
    }

    public PlatformBean() {
    }

    public PlatformBean(String name, boolean visible) {
        this.name = name;
        // Only the name-based constructors set sortId; the no-argument constructor leaves it null
        // until setSortId.
        this.sortId = SharePlatformList.getPlatformCode(name);
        this.visible = visible;
    }

    public PlatformBean(String name, boolean visible, boolean featured) {
        this(name, visible);
        this.featured = featured;
    }

    public boolean getFeatured() {
        return featured;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "PlatformBean{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", sortId='" + sortId + '\'' +
                ", enable='" + enabled + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
