/*
 * Contract for supplying the width of an item's swipe action area, as a float.
 */
package com.gallafen.mall.recyclerview.swiped;

/**
 * 提供item的action宽度
 */
public interface ActionWidthProvider {
    float getActionWidth();
}
