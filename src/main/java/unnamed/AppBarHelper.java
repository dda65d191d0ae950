/*
 * Hooks an offset listener onto every AppBarLayout directly inside a CoordinatorLayout header and
 * reports expanded and collapsed states to the callback. It first disables the refresh layout's
 * nested scrolling. Other view types are ignored, and any error is printed instead of thrown.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.listener.CoordinatorLayoutListener;

public class AppBarHelper {
    public static void attachAppBarListener(View headerView,RefreshKernel appBarController, CoordinatorLayoutListener callback){
        try {
            if(headerView instanceof CoordinatorLayout){
                ViewGroup layout = (ViewGroup) headerView;
                appBarController.getRefreshLayout().setEnableNestedScroll(false);
                int childCount = layout.getChildCount();
                for(int index = childCount - 1;index >= 0;index--){
                    View child = layout.getChildAt(index);
                    if(child instanceof AppBarLayout){
                        ((AppBarLayout)child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                // Reports whether the bar is fully expanded and whether it is fully collapsed.
                                callback.onCoordinatorUpdate(verticalOffset >= 0, (appBarLayout.getTotalScrollRange() + verticalOffset) <= 0);

                            }
                        });
                    }
                }
            }
        }catch (Throwable tr){
            tr.printStackTrace();
        }

    }
}
