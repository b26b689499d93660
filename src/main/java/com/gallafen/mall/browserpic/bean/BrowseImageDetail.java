/*
 * Plain holder for one image's middle value, id and description, set and read through its getters
 * and setters.
 */
package com.gallafen.mall.browserpic.bean;

/**
 * 图片信息
 */
public class BrowseImageDetail {
    String middle;
    String id;
    String description;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getMiddle() {
        return middle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
    }

    @Override
    public String toString() {
        // Prints all three fields by name, with unset ones shown as null.
        return "ImageDetail [middle=" + middle + ", id=" + id + ", description=" + description + "]";
    }
}
