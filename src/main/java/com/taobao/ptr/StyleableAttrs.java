/*
 * Holds fixed int tables: three runs of zero-based position constants and many int arrays, all
 * assigned once in the static initializer when the class is first used. Nothing here computes; a
 * reader picks an array by name and a position constant to address an element. Each array lists
 * its values in ascending order, so values below 17000000 come before the larger ones. Several
 * values recur across different arrays.
 */
package com.taobao.ptr;

public final class StyleableAttrs {
    /**
     * Group positions run 0 to 4 in declaration order. They are set in the static block rather
     * than in the declaration, so they are not compile-time constants: a switch case cannot use
     * them, and other classes read them at run time.
     */
    public static final int firstGroupIndex;
    public static final int secondGroupIndex;
    public static final int thirdGroupIndex;
    public static final int fourthGroupIndex;
    public static final int fifthGroupIndex;
    /**
     * Item positions run 0 to 9. tenthItemIndex (9) is the last slot of a ten-entry array such as
     * tenIdAttrs, but used on fourIdAttrs it would throw ArrayIndexOutOfBoundsException.
     */
    public static final int firstItemIndex;
    public static final int secondItemIndex;
    public static final int thirdItemIndex;
    public static final int fourthItemIndex;
    public static final int fifthItemIndex;
    public static final int sixthItemIndex;
    public static final int seventhItemIndex;
    public static final int eighthItemIndex;
    public static final int ninthItemIndex;
    public static final int tenthItemIndex;
    /**
     * Slot positions run 0 to 3, which covers exactly the indexes of a four-entry array such as
     * fourIdAttrs, fourAttrs or fourDrawAttrs.
     */
    public static final int firstSlotIndex;
    public static final int secondSlotIndex;
    public static final int thirdSlotIndex;
    public static final int fourthSlotIndex;
    /**
     * final fixes which array each field refers to; the elements themselves stay writable, and the
     * same array object is handed to every reader.
     */
    public static final int[] commonAttrs;
    public static final int[] singleAndroidAttr;
    public static final int[] boolAttrs;
    /**
     * Zero-length: a loop over it runs no times, and indexing it with any position constant, even
     * 0, throws.
     */
    public static final int[] emptyAttrs;
    /**
     * Five of its six values (2130968661, 2130968668, 2130969384, 2130970057, 2130970185) also
     * appear in commonAttrs; only 2130969057 is its own.
     */
    public static final int[] compactAttrs;
    public static final int[] pairAttrs;
    public static final int[] listAttrs;
    public static final int[] dimensionAttrs;
    public static final int[] colorAttrs;
    /**
     * frameAttrs and linearAttrs both begin with 16842804, so position 0 holds the same value in
     * each.
     */
    public static final int[] frameAttrs;
    public static final int[] linearAttrs;
    /**
     * Its first two entries, 16842839 and 16842926, are its only values below 17000000; every
     * later entry is above 2130968000.
     */
    public static final int[] largeAttrs;
    public static final int[] singleStyleAttr;
    public static final int[] fiveAttrs;
    public static final int[] fourAttrs;
    public static final int[] eightAttrs;
    public static final int[] sevenAttrs;
    public static final int[] tenAttrs;
    /**
     * fourIdAttrs, fiveIdAttrs and tenIdAttrs each hold consecutive values, so entry i equals the
     * first entry plus i; for example tenIdAttrs[9] is 2130969862 + 9 = 2130969871.
     */
    public static final int[] fourIdAttrs;
    public static final int[] nineAttrs;
    public static final int[] fourDrawAttrs;
    public static final int[] twoAttrs;
    public static final int[] sixAttrs;
    public static final int[] wideAttrs;
    public static final int[] nineStyleAttrs;
    public static final int[] threeAttrs;
    public static final int[] singleFlagAttr;
    public static final int[] fiveIdAttrs;
    public static final int[] twoIdAttrs;
    public static final int[] twelveAttrs;
    public static final int[] tenIdAttrs;
    public static final int[] seventeenAttrs;
    public static final int[] fiveDrawAttrs;
    public static final int[] fourteenAttrs;
    public static final int[] sixteenAttrs;
    public static final int[] thirtyAttrs;
    public static final int[] fiveStyleAttrs;
    public static final int[] threeStyleAttrs;
    public static final int[] threeLayoutAttrs;

    static {
        // Assignment order in this block does not matter, because no initializer reads another
        // field of the class.
        firstGroupIndex = 0;
        secondGroupIndex = 1;
        thirdGroupIndex = 2;
        fourthGroupIndex = 3;
        fifthGroupIndex = 4;
        firstItemIndex = 0;
        secondItemIndex = 1;
        thirdItemIndex = 2;
        fourthItemIndex = 3;
        fifthItemIndex = 4;
        sixthItemIndex = 5;
        seventhItemIndex = 6;
        eighthItemIndex = 7;
        ninthItemIndex = 8;
        tenthItemIndex = 9;
        firstSlotIndex = 0;
        secondSlotIndex = 1;
        thirdSlotIndex = 2;
        fourthSlotIndex = 3;
        // 29 entries; positions 3 to 8 hold the run 2130969100 to 2130969105, which thirtyAttrs
        // repeats at its positions 5 to 10.
        commonAttrs = new int[]{2130968661, 2130968668, 2130968669, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969146, 2130969242, 2130969243, 2130969270, 2130969384, 2130969393, 2130969401, 2130969402, 2130969405, 2130969419, 2130969455, 2130969643, 2130969767, 2130969818, 2130969859, 2130969860, 2130970053, 2130970057, 2130970172, 2130970185};
        // Its one value, 16842931, is also position 0 of fourDrawAttrs.
        singleAndroidAttr = new int[]{16842931};
        boolAttrs = new int[]{16843071};
        emptyAttrs = new int[0];
        compactAttrs = new int[]{2130968661, 2130968668, 2130969057, 2130969384, 2130970057, 2130970185};
        pairAttrs = new int[]{2130969293, 2130969435};
        listAttrs = new int[]{16842994, 2130968976, 2130968977, 2130969631, 2130969632, 2130969763, 2130969950, 2130969952};
        dimensionAttrs = new int[]{16843033, 2130969971, 2130970170, 2130970171};
        // Its first value, 16843074, also sits at position 2 of fourteenAttrs.
        colorAttrs = new int[]{16843074, 2130970166, 2130970167, 2130970168};
        frameAttrs = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // Contains 2130969342, 2130969351, 2130970119 and 2130970148, the same four values that
        // end sixteenAttrs, though here they are not adjacent.
        linearAttrs = new int[]{16842804, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130969254, 2130969255, 2130969256, 2130969257, 2130969259, 2130969260, 2130969261, 2130969262, 2130969273, 2130969318, 2130969342, 2130969351, 2130969537, 2130969624, 2130970119, 2130970148};
        largeAttrs = new int[]{16842839, 16842926, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968624, 2130968634, 2130968635, 2130968636, 2130968637, 2130968653, 2130968947, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968979, 2130968980, 2130969004, 2130969013, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969078, 2130969079, 2130969086, 2130969115, 2130969238, 2130969239, 2130969240, 2130969247, 2130969249, 2130969264, 2130969265, 2130969267, 2130969268, 2130969269, 2130969401, 2130969417, 2130969627, 2130969628, 2130969629, 2130969630, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969796, 2130969797, 2130969798, 2130969817, 2130969819, 2130969880, 2130969883, 2130969884, 2130969885, 2130969913, 2130969914, 2130969916, 2130969917, 2130969967, 2130969968, 2130970069, 2130970130, 2130970132, 2130970133, 2130970134, 2130970136, 2130970137, 2130970138, 2130970139, 2130970143, 2130970144, 2130970188, 2130970189, 2130970190, 2130970191, 2130970389, 2130970406, 2130970407, 2130970408, 2130970409, 2130970410, 2130970411, 2130970412, 2130970413, 2130970414, 2130970415};
        singleStyleAttr = new int[]{2130968641};
        fiveAttrs = new int[]{16843173, 16843551, 16844359, 2130968642, 2130969533};
        fourAttrs = new int[]{16843015, 2130968974, 2130968981, 2130968982};
        eightAttrs = new int[]{2130968650, 2130968651, 2130968675, 2130969064, 2130969258, 2130969370, 2130969966, 2130970154};
        sevenAttrs = new int[]{2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349};
        tenAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969341, 2130969350, 2130969351, 2130969352, 2130970216};
        fourIdAttrs = new int[]{2130969617, 2130969618, 2130969619, 2130969620};
        nineAttrs = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969243, 2130969248, 2130969711, 2130969946};
        fourDrawAttrs = new int[]{16842931, 16842996, 16842997, 16843137};
        twoAttrs = new int[]{16843436, 16843437};
        sixAttrs = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // Holds five of sixAttrs' six values (all but 16843232), at different positions: 16843156
        // is at 2 in sixAttrs and at 4 here.
        wideAttrs = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968601, 2130968621, 2130968623, 2130968643, 2130969099, 2130969412, 2130969413, 2130969775, 2130969941, 2130970193};
        nineStyleAttrs = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969825, 2130970050};
        threeAttrs = new int[]{16843126, 16843465, 2130969784};
        singleFlagAttr = new int[]{2130970037};
        fiveIdAttrs = new int[]{2130969872, 2130969873, 2130969874, 2130969875, 2130969876};
        twoIdAttrs = new int[]{2130969787, 2130969793};
        twelveAttrs = new int[]{16842948, 16842987, 16842993, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969541, 2130969892, 2130969965, 2130970028};
        tenIdAttrs = new int[]{2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870, 2130969871};
        seventeenAttrs = new int[]{16842970, 16843039, 16843296, 16843364, 2130969050, 2130969087, 2130969231, 2130969372, 2130969414, 2130969538, 2130969877, 2130969878, 2130969911, 2130969912, 2130970052, 2130970061, 2130970391};
        fiveDrawAttrs = new int[]{16842930, 16843126, 16843131, 16843362, 2130969818};
        fourteenAttrs = new int[]{16843044, 16843045, 16843074, 2130969949, 2130969970, 2130970067, 2130970068, 2130970070, 2130970160, 2130970161, 2130970162, 2130970199, 2130970206, 2130970207};
        sixteenAttrs = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969342, 2130969351, 2130970119, 2130970148};
        // Also shares 2130969818 with commonAttrs and fiveDrawAttrs, and 16842927 with nineAttrs.
        thirtyAttrs = new int[]{16842927, 16843072, 2130968975, 2130969058, 2130969059, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969643, 2130969644, 2130969696, 2130969712, 2130969764, 2130969765, 2130969818, 2130970053, 2130970055, 2130970056, 2130970172, 2130970176, 2130970177, 2130970178, 2130970179, 2130970180, 2130970181, 2130970183, 2130970184};
        fiveStyleAttrs = new int[]{16842752, 16842970, 2130969789, 2130969792, 2130970151};
        threeStyleAttrs = new int[]{16842964, 2130968670, 2130968671};
        // Repeats 16842960 from sixAttrs and wideAttrs and 16842994 from listAttrs, each at a
        // different position than in those arrays.
        threeLayoutAttrs = new int[]{16842960, 16842994, 16842995};
    }
}
