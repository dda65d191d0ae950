/*
 * Contract for a floating overlay. The ratio, cancelable and visibility setters each return a
 * FloatingLayout, so calls can be chained. getLayout exposes the non-null ViewGroup that hosts the
 * overlay.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

public interface FloatingLayout {
    /**
     * 设置浮层尺寸比例，取值范围[1.0, 10.0]
     *
     * @param ratio 尺寸比例
     */
    FloatingLayout setRatio(@FloatRange(from = 1.0, to = 10.0) float ratio);

    /**
     * 设置浮层是否可取消
     *
     * @param cancelable 是否可取消
     */
    FloatingLayout setCancelable(boolean cancelable);

    /**
     * 设置浮层的可见性
     *
     * @param visible 是否可见
     */
    FloatingLayout setVisible(boolean visible);

    /**
     * 获取浮层
     */
    @NonNull
    ViewGroup getLayout();
}
