/*
 * Holds attribute id arrays together with index constants that give each attribute's position
 * inside its array. Code reads an attribute's value from the position given by an INDEX constant,
 * so an array's contents and order must stay in step with its INDEX constants.
 */
package app.resources3;

/**
 * Within each array the values are in ascending order. Changing an element's position changes
 * which INDEX constant refers to it.
 */
public final class ResIdsStyleable {
    public static final int[] ATTRS_7F0406D0 = { 0x7f0406d0 };
    public static final int[] ATTRS_7F040684_7F0406E4 = { 0x7f040684, 0x7f040685, 0x7f0406e4 };
    public static final int[] ATTRS_7F0406B3 = { 0x7f0406b3 };
    public static final int[] ATTRS_7F04068C_7F04068D = { 0x7f04068c, 0x7f04068d };
    public static final int[] ATTRS_7F040681_7F0406A8 = { 0x7f040681, 0x7f040682, 0x7f0406a8 };
    public static final int[] ATTRS_7F040690_7F040691 = { 0x7f040690, 0x7f040691 };
    /**
     * Holds the same two values as the array above but is a separate array object. Its own
     * SECOND_INDEX constants locate its elements.
     */
    public static final int[] ATTRS_7F040690_7F040691_SECOND = { 0x7f040690, 0x7f040691 };
    /**
     * Twenty-one elements. No INDEX constants are declared for this array.
     */
    public static final int[] ATTRS_7F040683_7F0406F6 = { 0x7f040683, 0x7f040688, 0x7f04068b, 0x7f04068e,
            0x7f04068f, 0x7f040692, 0x7f040696, 0x7f0406a4, 0x7f0406a5, 0x7f0406d4, 0x7f0406d5,
            0x7f0406d7, 0x7f0406e0, 0x7f0406e5, 0x7f0406e6, 0x7f0406ea, 0x7f0406eb, 0x7f0406ec,
            0x7f0406f4, 0x7f0406f5, 0x7f0406f6 };
    public static final int[] ATTRS_7F0402FF_7F040305 = new int[] {0x7f0402ff, 0x7f040300, 0x7f040301, 0x7f040302, 0x7f040303, 0x7f040304,
            0x7f040305 };
    /**
     * Ten elements, and the one below at 200 has twelve. Neither has INDEX constants here.
     */
    public static final int[] ATTRS_01010532_7F040668 = new int[] {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0402fd,
            0x7f040306, 0x7f040307, 0x7f040308, 0x7f040668 };
    public static final int[] ATTRS_7F040686_7F0406A3 = { 0x7f040686, 0x7f0406a3 };
    /**
     * An id can appear in several arrays. For example, 0x7f0406f7 sits in this array, in the
     * arrays at 193 and 197, and in ATTRS_7F04069C_7F0406F9.
     */
    public static final int[] ATTRS_7F040689_7F040703 = new int[] {0x7f040689, 0x7f04068a, 0x7f040693, 0x7f0406f2, 0x7f0406f7,
            0x7f0406f8, 0x7f0406f9, 0x7f040701, 0x7f040703 };
    /**
     * Eight elements, matched by INDEX_0 through INDEX_7 below. For example, 0x7f0406f9 sits at
     * index 5 here but at index 2 in ATTRS_7F0406D6_7F0406F9, so an INDEX constant is valid only
     * for its own array.
     */
    public static final int[] ATTRS_7F04069E_7F040705 = new int[] {0x7f04069e, 0x7f0406a2, 0x7f0406a6, 0x7f0406a7, 0x7f0406f7,
            0x7f0406f9, 0x7f040704, 0x7f040705 };
    public static final int[] ATTRS_7F0406E4 = { 0x7f0406e4 };
    public static final int[] ATTRS_7F0406A9_7F0406D3 = { 0x7f0406a9, 0x7f0406d2, 0x7f0406d3 };
    public static final int[] ATTRS_7F0406D6_7F0406F9 = { 0x7f0406d6, 0x7f0406f7, 0x7f0406f9 };
    public static final int[] ATTRS_7F0406E2_7F040702 = { 0x7f0406e2, 0x7f0406e3, 0x7f040702 };
    public static final int[] ATTRS_7F0406D1_7F0406E4 = { 0x7f0406d1, 0x7f0406e4 };
    public static final int[] ATTRS_010100C4_7F0405AC = new int[] {0x010100c4, 0x010100eb, 0x010100f1, 0x7f0402e1, 0x7f0402e2, 0x7f0402e3,
            0x7f0402e4, 0x7f0402e5, 0x7f0403c5, 0x7f040524, 0x7f04056d, 0x7f0405ac };
    public static final int[] ATTRS_7F04069F_7F0406EE = { 0x7f04069f, 0x7f0406a0, 0x7f0406a1, 0x7f0406ed,
            0x7f0406ee };
    public static final int[] ATTRS_7F04069C_7F0406F1 = { 0x7f04069c, 0x7f04069d, 0x7f0406e1, 0x7f0406ef,
            0x7f0406f1 };
    /**
     * Seven elements. Its value 0x7f0406f9 is at index 6.
     */
    public static final int[] ATTRS_7F04069C_7F0406F9 = { 0x7f04069c, 0x7f04069d, 0x7f0406e2, 0x7f0406e3,
            0x7f0406f7, 0x7f0406f8, 0x7f0406f9 };
    public static final int[] ATTRS_7F0406EF_7F0406F0 = { 0x7f0406ef, 0x7f0406f0 };
    /**
     * Each INDEX constant is a zero-based position in the array whose name it extends. This one
     * selects 0x7f0406a3, the second of two elements.
     */
    public static final int ATTRS_7F040686_7F0406A3_INDEX_1 = 1;
    public static final int ATTRS_7F04069E_7F040705_INDEX_0 = 0;
    public static final int ATTRS_7F04069E_7F040705_INDEX_1 = 1;
    public static final int ATTRS_7F04069E_7F040705_INDEX_2 = 2;
    public static final int ATTRS_7F04069E_7F040705_INDEX_3 = 3;
    public static final int ATTRS_7F04069E_7F040705_INDEX_4 = 4;
    public static final int ATTRS_7F04069E_7F040705_INDEX_5 = 5;
    public static final int ATTRS_7F04069E_7F040705_INDEX_6 = 6;
    public static final int ATTRS_7F04069E_7F040705_INDEX_7 = 7;
    public static final int ATTRS_7F0406E4_INDEX_0 = 0;
    public static final int ATTRS_7F0406A9_7F0406D3_INDEX_0 = 0;
    public static final int ATTRS_7F0406A9_7F0406D3_INDEX_1 = 1;
    public static final int ATTRS_7F0406A9_7F0406D3_INDEX_2 = 2;
    public static final int ATTRS_7F0406E2_7F040702_INDEX_0 = 0;
    public static final int ATTRS_7F0406E2_7F040702_INDEX_1 = 1;
    public static final int ATTRS_7F0406E2_7F040702_INDEX_2 = 2;
    public static final int ATTRS_7F0406D1_7F0406E4_INDEX_0 = 0;
    public static final int ATTRS_7F0406D1_7F0406E4_INDEX_1 = 1;
    public static final int ATTRS_7F0406D0_INDEX_0 = 0;
    public static final int ATTRS_7F04069F_7F0406EE_INDEX_0 = 0;
    public static final int ATTRS_7F04069F_7F0406EE_INDEX_1 = 1;
    /**
     * Constants for different arrays are interleaved from here on. Match each constant by its name
     * prefix, not by where it appears.
     */
    public static final int ATTRS_7F040684_7F0406E4_INDEX_0 = 0;
    public static final int ATTRS_7F04069F_7F0406EE_INDEX_2 = 2;
    public static final int ATTRS_7F040684_7F0406E4_INDEX_1 = 1;
    public static final int ATTRS_7F04069F_7F0406EE_INDEX_3 = 3;
    public static final int ATTRS_7F040684_7F0406E4_INDEX_2 = 2;
    public static final int ATTRS_7F04069F_7F0406EE_INDEX_4 = 4;
    public static final int ATTRS_7F0406B3_INDEX_0 = 0;
    public static final int ATTRS_7F04069C_7F0406F1_INDEX_0 = 0;
    public static final int ATTRS_7F04069C_7F0406F1_INDEX_1 = 1;
    public static final int ATTRS_7F04068C_7F04068D_INDEX_0 = 0;
    public static final int ATTRS_7F04069C_7F0406F1_INDEX_2 = 2;
    public static final int ATTRS_7F04068C_7F04068D_INDEX_1 = 1;
    public static final int ATTRS_7F04069C_7F0406F1_INDEX_3 = 3;
    public static final int ATTRS_7F04069C_7F0406F1_INDEX_4 = 4;
    public static final int ATTRS_7F040681_7F0406A8_INDEX_0 = 0;
    public static final int ATTRS_7F040681_7F0406A8_INDEX_1 = 1;
    /**
     * For ATTRS_7F04069C_7F0406F9, index 1 gives 0x7f04069d and index 6 gives 0x7f0406f9.
     */
    public static final int ATTRS_7F04069C_7F0406F9_INDEX_1 = 1;
    public static final int ATTRS_7F040681_7F0406A8_INDEX_2 = 2;
    public static final int ATTRS_7F04069C_7F0406F9_INDEX_2 = 2;
    public static final int ATTRS_7F04069C_7F0406F9_INDEX_3 = 3;
    public static final int ATTRS_7F040690_7F040691_INDEX_0 = 0;
    public static final int ATTRS_7F04069C_7F0406F9_INDEX_4 = 4;
    public static final int ATTRS_7F040690_7F040691_INDEX_1 = 1;
    public static final int ATTRS_7F04069C_7F0406F9_INDEX_5 = 5;
    public static final int ATTRS_7F04069C_7F0406F9_INDEX_6 = 6;
    public static final int ATTRS_7F040690_7F040691_SECOND_INDEX_0 = 0;
    public static final int ATTRS_7F040690_7F040691_SECOND_INDEX_1 = 1;
    public static final int ATTRS_7F0406EF_7F0406F0_INDEX_0 = 0;
    public static final int ATTRS_7F0406EF_7F0406F0_INDEX_1 = 1;
    /**
     * Index 0 of ATTRS_7F040686_7F0406A3 is 0x7f040686. Its index 1 constant is declared near the
     * top of this list.
     */
    public static final int ATTRS_7F040686_7F0406A3_INDEX_0 = 0;
}
