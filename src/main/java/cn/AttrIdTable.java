/*
 * Holds four fixed tables of int ids (attrIdsPrimary with 21 entries, attrIdsSecondary with 7,
 * attrIdsTertiary with 9 and androidAttrIds with 12) plus the constants INDEX_0 through INDEX_6
 * for positions 0 to 6.
 */
package cn;

public final class AttrIdTable {
    /**
     * Each array has at least seven entries, so every INDEX constant is a valid position in all
     * four tables.
     */
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;
    public static final int INDEX_6 = 6;
    public static final int[] attrIdsPrimary = {2130970139, 2130970144, 2130970147, 2130970150, 2130970151, 2130970154, 2130970158, 2130970172, 2130970173, 2130970220, 2130970221, 2130970223, 2130970232, 2130970237, 2130970238, 2130970242, 2130970243, 2130970244, 2130970252, 2130970253, 2130970254};
    public static final int[] attrIdsSecondary = {2130970143, 2130970162, 2130970163, 2130970224, 2130970225, 2130970251, 2130970270};
    public static final int[] attrIdsTertiary = {2130970145, 2130970146, 2130970155, 2130970250, 2130970255, 2130970256, 2130970257, 2130970265, 2130970267};
    public static final int[] androidAttrIds = {16842948, 16842987, 16842993, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969451, 2130969801, 2130969866, 2130969929};
}
