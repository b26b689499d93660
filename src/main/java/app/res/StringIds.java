/*
 * Two constants whose decimal values match the hex in their names, e.g. 0x7F0D01C7 = 2131558855.
 */
package app.res;

public final class StringIds {
    public static final int STRING_7F0D01C7 = 2131558855;
    public static final int STRING_7F0D01C9 = 2131558857;
}
