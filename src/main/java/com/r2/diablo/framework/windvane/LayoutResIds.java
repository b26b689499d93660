package com.r2.diablo.framework.windvane;

@SuppressWarnings("unused")
public final class LayoutResIds {

    public static final int firstLayoutId = 2131559172;
    public static final int secondLayoutId = 2131559174;

    public static final int thirdLayoutId = 2131559175;
}
