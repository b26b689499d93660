/*
 * A final class with no members, so it defines no constants and no behaviour.
 */
package com.gallafen.mall.goodslist3.menu.bean;

public final class BeanConstants {

}
