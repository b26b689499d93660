/*
 * Holds trade tag labels and ARGB colors in two arrays of seventeen entries each, so every label
 * has a color at the same index.
 */
package com.gallafen.mall.utils;

public interface TradeTagConfig {
    String[] tagLabels = {"账号", "道具", "游戏币", "代充", "首充号", "首充号代充", "U点预充号", "android游戏代充", "android平台代充", "九游代金劵", "代练", "礼包", "腾讯充值", "手机话费与流量", "保售号", "保售号充值", "代练求购"};
    int[] tagColors = {0xFF05B4FF, 0xFFFF7605, 0xFFFFB600, 0xFF33CF75, 0xFFB75BFF, 0xFF8BCF33, 0xFF33CF75, 0xFF33CF75, 0xFF33CF75, 0xFF33CF75, 0xFF3A82FF, 0xFFFF3333, 0xFF33CF75, 0xFF33CF75, 0xFF33CF75, 0xFF33CF75, 0xFF33CF75};
}
