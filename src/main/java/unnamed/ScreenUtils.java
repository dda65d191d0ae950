/*
 * Static helpers that return screen, status bar and tab sizes and convert dp to pixels, all
 * through the Application stored by setApplication().
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;

import com.drarania.tlgl.R;

public class ScreenUtils {
    /**
     * Must be set before use. After release() nulls it, every method except a cached
     * getTabLayoutHeight() throws NullPointerException.
     */
    public static Application application;
    public static int cachedTabHeight;

    public static void setApplication(Application application) {
        ScreenUtils.application = application;
    }

    /**
     * getSize() can leave out system decoration such as the navigation bar; getRealScreenHeight()
     * includes it on API 17 and later.
     */
    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    public static int getScreenWidth() {
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.x;
    }

    public static int getStatusBarHeight() {
        Resources resources = application.getResources();
        // If the dimension were missing, the identifier would be 0 and getDimensionPixelSize()
        // would throw.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static int getTabLayoutHeight() {
        // A positive cached value wins; at its default of 0, the resource dimension is read and
        // truncated.
        if (cachedTabHeight > 0) {
            return cachedTabHeight;
        }
        return (int) application.getResources().getDimension(R.dimen.tab_layout_height);
    }

    public static void release() {
        application = null;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 1 dp at
        // density 2.75 gives 3.25, which becomes 3.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, application.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getRealScreenHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            return point.y;
        } else {
            return getScreenHeight();
        }
    }
}
