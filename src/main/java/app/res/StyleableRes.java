/*
 * Styleable attribute arrays paired with index constants: each array lists the attribute ids to
 * pass to obtainStyledAttributes, and each index is a position in that array for reading the
 * returned TypedArray.
 */
package app.res;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class StyleableRes {

    /**
     * Indexes 0 to 3 follow the array's order, so reordering the array without renumbering them
     * reads the wrong attributes.
     */
    public static final int[] JymCountDown = {0x7f04022d, 0x7f04022e, 0x7f04022f, 0x7f040230};
    public static final int JymCountDown_format = 0;
    public static final int JymCountDown_countDownSize = 1;
    public static final int JymCountDown_countDownStyle = 2;
    public static final int JymCountDown_targetTime = 3;
    /**
     * Its fourth id, 0x7f040234, is also the first id of JymButton, so JymNoticeBar_buttonText and
     * JymButton_buttonText read the same attribute.
     */
    public static final int[] JymNoticeBar = {0x7f040231, 0x7f040232, 0x7f040233, 0x7f040234, 0x7f040235, 0x7f040236};
    public static final int JymNoticeBar_noticeColor = 0;
    public static final int JymNoticeBar_closeable = 1;
    public static final int JymNoticeBar_showArrow = 2;
    public static final int JymNoticeBar_buttonText = 3;
    public static final int JymNoticeBar_text = 4;
    public static final int JymNoticeBar_multiline = 5;
    public static final int[] checkboxLongcard = {0x7f040237, 0x7f040238};
    public static final int checkboxLongcardSelected = 0;
    public static final int checkboxLongcardBadgeText = 1;
    public static final int[] JymTabs = {0x7f040239};
    public static final int JymTabs_tabMode = 0;
    public static final int[] JymInput = {0x7f04023a};
    public static final int JymInput_inputShape = 0;
    public static final int[] JymSelector = {0x7f04023b, 0x7f04023c};
    public static final int JymSelector_selectorState = 0;
    public static final int JymSelector_selectorLabel = 1;
    /**
     * buttonText is declared last but is index 0, matching the array's first id; the other three
     * indexes run 1 to 3 in array order.
     */
    public static final int[] JymButton = {0x7f040234, 0x7f04023d, 0x7f04023e, 0x7f04023f};
    public static final int JymButton_buttonColor = 1;
    public static final int JymButton_buttonFill = 2;
    public static final int JymButton_buttonSize = 3;
    public static final int JymButton_buttonText = 0;
    /**
     * A one-entry array holding the first id of checkboxLongcard, so checkboxCardSelected and
     * checkboxLongcardSelected both read that attribute at index 0.
     */
    public static final int[] checkboxCard = {0x7f040237};
    public static final int checkboxCardSelected = 0;
    public static final int[] JymStepper = {0x7f040240, 0x7f040241, 0x7f040242, 0x7f040243};
    public static final int JymStepper_stepperMin = 0;
    public static final int JymStepper_stepperMax = 1;
    public static final int JymStepper_stepperStep = 2;
    public static final int JymStepper_stepperValue = 3;
    public static final int[] JymFooterButton = {0x7f040244, 0x7f040245, 0x7f040246, 0x7f040247};
    public static final int JymFooterButton_footerType = 0;
    public static final int JymFooterButton_primaryText = 1;
    public static final int JymFooterButton_secondaryText = 2;
    public static final int JymFooterButton_leftText = 3;

    private StyleableRes() {
    }
}
