package picker;

/**
 * Hears the picker's "original picture" option being switched on or off.
 */
public interface SelectionListener {
    void onOriginalChanged(boolean isChecked);
}
