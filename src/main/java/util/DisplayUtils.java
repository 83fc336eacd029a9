/*
 * Converts density-independent pixels to pixels using the display's density, e.g. 10 dp at density
 * 2.0 gives 20.0 px.
 */
package util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DisplayUtils {
    public static float dpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
