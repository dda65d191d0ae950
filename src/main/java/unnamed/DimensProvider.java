/*
 * Sizes, colours and gravity of a list of selectable text items, as BaseDimensConfig supplies them.
 */
package unnamed;

public interface DimensProvider {
    int getPaddingStart();

    int getPaddingEnd();

    int getTextColor();

    int getTextSize();

    int getSelectedTextColor();

    int getSelectedTextSize();

    int getSpacing();

    int getItemHeight();

    int getGravity();
}
