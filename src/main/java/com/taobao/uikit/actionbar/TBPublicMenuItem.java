package com.taobao.uikit.actionbar;

/**
 * One entry of the public action-bar menu.
 */
public class TBPublicMenuItem {
}
