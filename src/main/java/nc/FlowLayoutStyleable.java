package nc;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class FlowLayoutStyleable {

    public static final int[] TextAutoFitLinearLayout = {0x7f010222};
    public static final int TextAutoFitLinearLayout_textIndex = 0;
    public static final int[] SearchEditTextView = {0x7f010223, 0x7f010224, 0x7f010225, 0x7f010226, 0x7f010227, 0x7f010228};
    public static final int SearchEditTextView_searchIcon = 0;
    public static final int SearchEditTextView_clearIcon = 1;
    public static final int SearchEditTextView_hintColor = 2;
    public static final int SearchEditTextView_textColor = 3;
    public static final int SearchEditTextView_textSize = 4;
    public static final int SearchEditTextView_hint = 5;
    public static final int[] MaxHeightFlexContainer = {0x7f010212, 0x7f010229};
    public static final int MaxHeightFlexContainer_maxHeight = 0;
    public static final int MaxHeightFlexContainer_interceptTouchEvents = 1;

    private FlowLayoutStyleable() {
    }
}
