/*
 * A styleable attribute array together with the indexes that pick its entries. Each index is a
 * position in the array, not an attribute id.
 */
package res;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class FlowLayoutStyleable {

    /**
     * The ids are in ascending order, as Android expects for arrays passed to
     * obtainStyledAttributes; any added attribute must keep that order and shift the indexes.
     */
    public static final int[] RoundPointIndicatorView = {0x7f04021a, 0x7f04021c, 0x7f04022a, 0x7f04022b, 0x7f04022c};
    /**
     * Index 1 selects 0x7f04021c, the second entry, while normalColor at 0 selects 0x7f04021a.
     */
    public static final int RoundPointIndicatorView_selectedColor = 1;
    public static final int RoundPointIndicatorView_normalColor = 0;
    public static final int RoundPointIndicatorView_pointWidth = 2;
    public static final int RoundPointIndicatorView_pointHeight = 3;
    public static final int RoundPointIndicatorView_pointSpacing = 4;

    private FlowLayoutStyleable() {
    }
}
