/*
 * 图片工具：把服务器下发的 Base64 图片文本（如验证码图片）解码成 Bitmap。
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 文本为空或无法解码时返回 null
     */
    public static Bitmap stringToBitmap(String base64Image) {
        if (base64Image == null || base64Image.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
