package app.resid2;

public final class ThemeStyleResIds {
    public static final int themeStyleId = 2131558476;

    public static final int themeDialogId = 2131559033;

    // names that the callers read
    public static final int pullUpErrorLayout = 0x7f0d0502;
}
