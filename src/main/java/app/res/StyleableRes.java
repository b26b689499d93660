package app.res;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class StyleableRes {

    public static final int[] JymCountDown = {0x7f01022d, 0x7f01022e, 0x7f01022f, 0x7f010230};
    public static final int JymCountDown_format = 0;
    public static final int JymCountDown_countDownSize = 1;
    public static final int JymCountDown_countDownStyle = 2;
    public static final int JymCountDown_targetTime = 3;
    public static final int[] JymNoticeBar = {0x7f010231, 0x7f010232, 0x7f010233, 0x7f010234, 0x7f010235, 0x7f010236};
    public static final int JymNoticeBar_noticeColor = 0;
    public static final int JymNoticeBar_closeable = 1;
    public static final int JymNoticeBar_showArrow = 2;
    public static final int JymNoticeBar_buttonText = 3;
    public static final int JymNoticeBar_text = 4;
    public static final int JymNoticeBar_multiline = 5;
    public static final int[] checkboxLongcard = {0x7f010237, 0x7f010238};
    public static final int checkboxLongcardSelected = 0;
    public static final int checkboxLongcardBadgeText = 1;
    public static final int[] JymTabs = {0x7f010239};
    public static final int JymTabs_tabMode = 0;
    public static final int[] JymInput = {0x7f01023a};
    public static final int JymInput_inputShape = 0;
    public static final int[] JymSelector = {0x7f01023b, 0x7f01023c};
    public static final int JymSelector_selectorState = 0;
    public static final int JymSelector_selectorLabel = 1;
    public static final int[] JymButton = {0x7f010234, 0x7f01023d, 0x7f01023e, 0x7f01023f};
    public static final int JymButton_buttonColor = 1;
    public static final int JymButton_buttonFill = 2;
    public static final int JymButton_buttonSize = 3;
    public static final int JymButton_buttonText = 0;
    public static final int[] checkboxCard = {0x7f010237};
    public static final int checkboxCardSelected = 0;
    public static final int[] JymStepper = {0x7f010240, 0x7f010241, 0x7f010242, 0x7f010243};
    public static final int JymStepper_stepperMin = 0;
    public static final int JymStepper_stepperMax = 1;
    public static final int JymStepper_stepperStep = 2;
    public static final int JymStepper_stepperValue = 3;
    public static final int[] JymFooterButton = {0x7f010244, 0x7f010245, 0x7f010246, 0x7f010247};
    public static final int JymFooterButton_footerType = 0;
    public static final int JymFooterButton_primaryText = 1;
    public static final int JymFooterButton_secondaryText = 2;
    public static final int JymFooterButton_leftText = 3;

    private StyleableRes() {
    }
}
