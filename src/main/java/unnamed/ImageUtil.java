/*
 * 图片加载：用 Glide 加载地址，加载前和失败时显示默认图，radius 大于 0 时切圆角。
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * 地址为空时直接显示默认图
     */
    public static void loadImage(Context context, String path, int defResId, ImageView imageView, int radius) {
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(defResId);
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(path).placeholder(defResId).error(defResId);
        if (radius > 0) {
            request = request.transform(new RoundedCorners(radius));
        }
        request.into(imageView);
    }
}
