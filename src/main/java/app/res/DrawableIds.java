/*
 * Holds int constants in two groups. In the first group, each DRAWABLE_ name carries a hex number
 * and the constant's value is that number in decimal; names and values rise together, with gaps
 * where a hex value has no constant. The second group has twenty named constants written as hex
 * literals. Sorted by value, they fill one unbroken span from 0x7f07061d to 0x7f070630, in
 * alphabetical order of name, entirely above the first group. No two constants in the file share a
 * value.
 */
package app.res;

public final class DrawableIds {
    /**
     * 0x7F07010F is 0x7F070000 (2131165184) plus 0x10F (271), giving 2131165455; a new DRAWABLE_
     * constant needs the same conversion.
     */
    public static final int DRAWABLE_7F07010F = 2131165455;
    public static final int DRAWABLE_7F070110 = 2131165456;
    public static final int DRAWABLE_7F070111 = 2131165457;
    public static final int DRAWABLE_7F070112 = 2131165458;
    public static final int DRAWABLE_7F070113 = 2131165459;
    public static final int DRAWABLE_7F070114 = 2131165460;
    public static final int DRAWABLE_7F070115 = 2131165461;
    public static final int DRAWABLE_7F070116 = 2131165462;
    public static final int DRAWABLE_7F070117 = 2131165463;
    public static final int DRAWABLE_7F070118 = 2131165464;
    public static final int DRAWABLE_7F070119 = 2131165465;
    public static final int DRAWABLE_7F07011A = 2131165466;
    public static final int DRAWABLE_7F07011B = 2131165467;
    public static final int DRAWABLE_7F07011C = 2131165468;
    public static final int DRAWABLE_7F07011D = 2131165469;
    public static final int DRAWABLE_7F07011E = 2131165470;
    /**
     * The run jumps from 0x7F07011E to 0x7F070121, so 2131165471 and 2131165472 have no constant
     * here.
     */
    public static final int DRAWABLE_7F070121 = 2131165473;
    public static final int DRAWABLE_7F070122 = 2131165474;
    public static final int DRAWABLE_7F070123 = 2131165475;
    public static final int DRAWABLE_7F070124 = 2131165476;
    public static final int DRAWABLE_7F070125 = 2131165477;
    public static final int DRAWABLE_7F070126 = 2131165478;
    public static final int DRAWABLE_7F070127 = 2131165479;
    public static final int DRAWABLE_7F070128 = 2131165480;
    public static final int DRAWABLE_7F070129 = 2131165481;
    public static final int DRAWABLE_7F07012A = 2131165482;
    public static final int DRAWABLE_7F07012B = 2131165483;
    public static final int DRAWABLE_7F07012C = 2131165484;
    public static final int DRAWABLE_7F07012D = 2131165485;
    public static final int DRAWABLE_7F07012E = 2131165486;
    public static final int DRAWABLE_7F07012F = 2131165487;
    public static final int DRAWABLE_7F070130 = 2131165488;
    public static final int DRAWABLE_7F070131 = 2131165489;
    public static final int DRAWABLE_7F070132 = 2131165490;
    public static final int DRAWABLE_7F070133 = 2131165491;
    public static final int DRAWABLE_7F070134 = 2131165492;
    public static final int DRAWABLE_7F070135 = 2131165493;
    public static final int DRAWABLE_7F070136 = 2131165494;
    public static final int DRAWABLE_7F070137 = 2131165495;
    public static final int DRAWABLE_7F070138 = 2131165496;
    public static final int DRAWABLE_7F070139 = 2131165497;
    public static final int DRAWABLE_7F07013A = 2131165498;
    public static final int DRAWABLE_7F07013B = 2131165499;
    public static final int DRAWABLE_7F07013C = 2131165500;
    public static final int DRAWABLE_7F07013D = 2131165501;
    public static final int DRAWABLE_7F07013E = 2131165502;
    /**
     * 0x7F07013F is skipped, and after 0x7F070140 the values jump by ten to 0x7F07014A
     * (2131165514).
     */
    public static final int DRAWABLE_7F070140 = 2131165504;
    public static final int DRAWABLE_7F07014A = 2131165514;
    public static final int DRAWABLE_7F07014B = 2131165515;
    /**
     * A gap of six follows, from 2131165515 to 2131165521.
     */
    public static final int DRAWABLE_7F070151 = 2131165521;
    /**
     * A jump of nine, from 0x151 to 0x15A, i.e. 2131165521 to 2131165530.
     */
    public static final int DRAWABLE_7F07015A = 2131165530;
    public static final int DRAWABLE_7F07015B = 2131165531;
    public static final int DRAWABLE_7F07015C = 2131165532;
    public static final int DRAWABLE_7F07015D = 2131165533;
    public static final int DRAWABLE_7F07015E = 2131165534;
    /**
     * 0x7F07015F (2131165535) has no constant.
     */
    public static final int DRAWABLE_7F070160 = 2131165536;
    public static final int DRAWABLE_7F070161 = 2131165537;
    public static final int DRAWABLE_7F070162 = 2131165538;
    public static final int DRAWABLE_7F070163 = 2131165539;
    public static final int DRAWABLE_7F070164 = 2131165540;
    public static final int DRAWABLE_7F070165 = 2131165541;
    public static final int DRAWABLE_7F070166 = 2131165542;
    public static final int DRAWABLE_7F070167 = 2131165543;
    /**
     * 0x167 is followed by 0x169, so 2131165544 has no constant.
     */
    public static final int DRAWABLE_7F070169 = 2131165545;
    public static final int DRAWABLE_7F07016A = 2131165546;
    public static final int DRAWABLE_7F07016B = 2131165547;
    public static final int DRAWABLE_7F07016C = 2131165548;
    public static final int DRAWABLE_7F07016D = 2131165549;
    public static final int DRAWABLE_7F07016E = 2131165550;
    public static final int DRAWABLE_7F07016F = 2131165551;
    public static final int DRAWABLE_7F070170 = 2131165552;
    public static final int DRAWABLE_7F070171 = 2131165553;
    /**
     * The step from 0x171 to 0x17A skips eight values, 2131165554 through 2131165561.
     */
    public static final int DRAWABLE_7F07017A = 2131165562;
    public static final int DRAWABLE_7F07017B = 2131165563;
    public static final int DRAWABLE_7F07017C = 2131165564;
    public static final int DRAWABLE_7F07017D = 2131165565;
    /**
     * The widest gap in the group: 0x17D to 0x197 skips 25 values, from 2131165565 straight to
     * 2131165591.
     */
    public static final int DRAWABLE_7F070197 = 2131165591;
    public static final int DRAWABLE_7F070198 = 2131165592;
    public static final int DRAWABLE_7F070199 = 2131165593;
    public static final int DRAWABLE_7F07019A = 2131165594;
    public static final int DRAWABLE_7F07019B = 2131165595;
    public static final int DRAWABLE_7F07019C = 2131165596;
    /**
     * 0x7F07019D (2131165597) has no constant.
     */
    public static final int DRAWABLE_7F07019E = 2131165598;
    public static final int DRAWABLE_7F07019F = 2131165599;
    public static final int DRAWABLE_7F0701A0 = 2131165600;
    public static final int DRAWABLE_7F0701A1 = 2131165601;
    public static final int DRAWABLE_7F0701A2 = 2131165602;
    public static final int DRAWABLE_7F0701A3 = 2131165603;
    public static final int DRAWABLE_7F0701A4 = 2131165604;
    public static final int DRAWABLE_7F0701A5 = 2131165605;
    public static final int DRAWABLE_7F0701A6 = 2131165606;
    public static final int DRAWABLE_7F0701A7 = 2131165607;
    public static final int DRAWABLE_7F0701A8 = 2131165608;
    public static final int DRAWABLE_7F0701A9 = 2131165609;
    public static final int DRAWABLE_7F0701AA = 2131165610;
    public static final int DRAWABLE_7F0701AB = 2131165611;
    public static final int DRAWABLE_7F0701AC = 2131165612;
    public static final int DRAWABLE_7F0701AD = 2131165613;
    public static final int DRAWABLE_7F0701AE = 2131165614;
    public static final int DRAWABLE_7F0701AF = 2131165615;
    public static final int DRAWABLE_7F0701B0 = 2131165616;
    public static final int DRAWABLE_7F0701B1 = 2131165617;
    public static final int DRAWABLE_7F0701B2 = 2131165618;
    public static final int DRAWABLE_7F0701B3 = 2131165619;
    public static final int DRAWABLE_7F0701B4 = 2131165620;
    public static final int DRAWABLE_7F0701B5 = 2131165621;
    public static final int DRAWABLE_7F0701B6 = 2131165622;
    public static final int DRAWABLE_7F0701B7 = 2131165623;
    public static final int DRAWABLE_7F0701B8 = 2131165624;
    public static final int DRAWABLE_7F0701B9 = 2131165625;
    public static final int DRAWABLE_7F0701BA = 2131165626;
    public static final int DRAWABLE_7F0701BB = 2131165627;
    public static final int DRAWABLE_7F0701BC = 2131165628;
    public static final int DRAWABLE_7F0701BD = 2131165629;
    public static final int DRAWABLE_7F0701BE = 2131165630;
    public static final int DRAWABLE_7F0701BF = 2131165631;
    public static final int DRAWABLE_7F0701C0 = 2131165632;
    /**
     * The group ends with a jump of eight from 0x1C0, so the highest DRAWABLE_ value is
     * 2131165640.
     */
    public static final int DRAWABLE_7F0701C8 = 2131165640;

    // names that the callers read
    public static final int formDividerHeight = 0x7f07062b;
    /**
     * cardCornerRadius, cardPadding and cardStrokeWidth take 0x627 to 0x629, right after
     * buttonStrokeWidth at 0x626, and checkBoxSize and formDividerHeight follow at 0x62a and
     * 0x62b.
     */
    public static final int cardCornerRadius = 0x7f070627;
    public static final int cardPadding = 0x7f070628;
    public static final int cardStrokeWidth = 0x7f070629;
    public static final int checkBoxSize = 0x7f07062a;
    /**
     * The input constants fill the top of the span, 0x62c to 0x630. They are declared out of value
     * order: the two corner radii come last but hold the two lowest of the five values.
     */
    public static final int inputPaddingHorizontal = 0x7f07062e;
    public static final int inputPaddingVertical = 0x7f07062f;
    public static final int inputStrokeWidth = 0x7f070630;
    public static final int inputCornerRadiusRectangular = 0x7f07062c;
    public static final int inputCornerRadiusRounded = 0x7f07062d;
    /**
     * Height and padding of one size are four apart: Middle at 0x61e and 0x622, Mini at 0x61f and
     * 0x623, Small at 0x620 and 0x624, Tiny at 0x621 and 0x625.
     */
    public static final int buttonHeightMiddle = 0x7f07061e;
    public static final int buttonPaddingMiddle = 0x7f070622;
    public static final int buttonHeightSmall = 0x7f070620;
    public static final int buttonPaddingSmall = 0x7f070624;
    public static final int buttonHeightMini = 0x7f07061f;
    public static final int buttonPaddingMini = 0x7f070623;
    public static final int buttonHeightTiny = 0x7f070621;
    public static final int buttonPaddingTiny = 0x7f070625;
    /**
     * The lowest named value: 0x7f07061d is 2131166749 in decimal, 1109 above the highest
     * DRAWABLE_ value.
     */
    public static final int buttonCornerRadius = 0x7f07061d;
    public static final int buttonStrokeWidth = 0x7f070626;
}
