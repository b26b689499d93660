/*
 * Attribute-id arrays for three custom views together with each attribute's position in its array,
 * in the shape Android's obtainStyledAttributes and TypedArray getters take.
 */
package nc;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class FlowLayoutStyleable {

    public static final int[] TextAutoFitLinearLayout = {0x7f040222};
    public static final int TextAutoFitLinearLayout_textIndex = 0;
    /**
     * Each SearchEditTextView_ index is a position 0 to 5 in this six-entry array; reordering the
     * array without renumbering the indexes makes TypedArray reads return the wrong attribute.
     */
    public static final int[] SearchEditTextView = {0x7f040223, 0x7f040224, 0x7f040225, 0x7f040226, 0x7f040227, 0x7f040228};
    public static final int SearchEditTextView_searchIcon = 0;
    public static final int SearchEditTextView_clearIcon = 1;
    public static final int SearchEditTextView_hintColor = 2;
    public static final int SearchEditTextView_textColor = 3;
    public static final int SearchEditTextView_textSize = 4;
    public static final int SearchEditTextView_hint = 5;
    /**
     * maxHeight sits at index 0 and interceptTouchEvents at 1, matching the order of the two ids.
     */
    public static final int[] MaxHeightFlexContainer = {0x7f040212, 0x7f040229};
    public static final int MaxHeightFlexContainer_maxHeight = 0;
    public static final int MaxHeightFlexContainer_interceptTouchEvents = 1;

    private FlowLayoutStyleable() {
    }
}
