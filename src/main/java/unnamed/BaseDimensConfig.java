/*
 * Supplies a partial DimensProvider with fixed defaults and dp/sp conversion helpers; subclasses
 * must provide the plain text color and size, which the selected variants reuse.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

public abstract class BaseDimensConfig implements DimensProvider {
    public Context context;

    public BaseDimensConfig(Context context) {
        this.context = context;
    }

    @Override
    public int getPaddingStart() {
        return 0;
    }

    @Override
    public int getPaddingEnd() {
        return 0;
    }

    /**
     * The DIP value is multiplied by the display density, and the cast truncates toward zero: 10.5
     * dp at density 2.0 gives 21 px, and 10.3 dp at density 1.5 gives 15 px.
     */
    public int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Like dpToPx, but scaled by the font-scaled density, so the user's text size setting changes
     * the result.
     */
    public int spToPx(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The selected color and size fall back to the unselected ones unless a subclass overrides
     * them.
     */
    @Override
    public int getSelectedTextColor() {
        return getTextColor();
    }

    @Override
    public int getSelectedTextSize() {
        return getTextSize();
    }

    /**
     * The spacing, item height and gravity values are returned as raw constants and are not passed
     * through dpToPx.
     */
    @Override
    public int getSpacing() {
        return 5;
    }

    @Override
    public int getItemHeight() {
        return 30;
    }

    @Override
    public int getGravity() {
        return 17;
    }
}
