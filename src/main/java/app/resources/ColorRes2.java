/*
 * Colour resource ids kept as compile-time constants pinned in public.xml. Java copies such static
 * final int values into each class that reads them, so a changed value reaches callers only once
 * they are recompiled.
 */
package app.resources;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes2 {

    public static final int h = 0x7f060538;
    public static final int m = 0x7f06053b;
    public static final int strokeColor = 0x7f060540;
    /**
     * The checked and unchecked text and fill colours are four separate ids, so each state's text
     * and fill can be restyled on its own.
     */
    public static final int checkedTextColor = 0x7f060533;
    public static final int checkedFillColor = 0x7f060532;
    public static final int uncheckedTextColor = 0x7f06054c;
    public static final int uncheckedFillColor = 0x7f06054b;
    public static final int subscribe_separator = 0x7f060545;
    public static final int defaultFontColor = 0x7f060535;
    public static final int defaultColorId = 0x7f060534;
    public static final int selected_item_bg = 0x7f06053e;
    public static final int tipsText = 0x7f060546;
    public static final int subscribeListBackground = 0x7f060544;
    public static final int toolbarTitle = 0x7f06054a;
    public static final int toolbarBackground = 0x7f060549;
    public static final int selectedText = 0x7f06053d;
    public static final int j = 0x7f06053a;
    public static final int i = 0x7f060539;
    public static final int splitterColor = 0x7f06053f;
    public static final int subscribeBorderColor = 0x7f060543;
    /**
     * Each title and subtitle colour has a selector id and a default id, and the two are separate
     * resources with distinct values.
     */
    public static final int titleTextColorSelector = 0x7f060548;
    public static final int titleTextColorDefault = 0x7f060547;
    public static final int subTitleTextColorSelector = 0x7f060542;
    public static final int subTitleTextColorDefault = 0x7f060541;
    public static final int normalText = 0x7f06053c;
    public static final int groupNameSelected = 0x7f060537;
    public static final int groupNameNormal = 0x7f060536;

    private ColorRes2() {
    }
}
