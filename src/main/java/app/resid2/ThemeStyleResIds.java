package app.resid2;

public final class ThemeStyleResIds {
    public static final int themeStyleId = 2131558476;

    public static final int themeDialogId = 2131559033;
}
