/*
 * 摘要工具：MD5 的小写十六进制文本，用作密钥片段、偏好键和消息去重值。
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

    private HashUtil() {
    }

    /**
     * 文本按 UTF-8 取 MD5；null 按空串处理
     */
    public static String hash(String text) {
        return md5OfBytes((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    public static String md5OfBytes(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return StringUtils.toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
