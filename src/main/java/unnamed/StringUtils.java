/*
 * 字符串工具：判空、密码规则、输入框用的字符分类、十六进制编码、关系码和身份证号脱敏。
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean hasText(CharSequence s) {
        return s != null && s.toString().trim().length() > 0;
    }

    /**
     * 密码 6 到 16 位，只含字母、数字和常见符号，且同时有字母和数字
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[\\x21-\\x7e]{6,16}")
                && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    /**
     * 汉字（CJK 统一表意文字及扩展 A）
     */
    public static boolean isChinese(char c) {
        return (c >= '\u4e00' && c <= '\u9fa5') || (c >= '\u3400' && c <= '\u4dbf');
    }

    /**
     * 密码中不允许的字符：可打印 ASCII 以外的字符
     */
    public static boolean isInvalidChar(char c) {
        return c < 0x21 || c > 0x7e;
    }

    /**
     * 账号/原因文本中不允许的字符：代理对（表情）、控制字符和 < > & \ 等特殊符号
     */
    public static boolean isIllegalChar(char c) {
        return Character.isSurrogate(c) || Character.isISOControl(c) || "<>&\\|^`~$%".indexOf(c) >= 0;
    }

    /**
     * 文本按 UTF-8 转成小写十六进制，用于加密前的设备信息
     */
    public static String toHex(String text) {
        return toHex((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    public static String toHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * 关系文本是数字码，非数字为 0
     */
    public static int relationCode(String relation) {
        try {
            return Integer.parseInt(relation == null ? "" : relation.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 身份证号脱敏：保留首尾各 4 位，中间用 * 代替；空号返回空串
     */
    public static String format(String idCard) {
        if (isEmpty(idCard)) {
            return "";
        }
        if (idCard.length() <= 8) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
        for (int i = 4; i < idCard.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(idCard.length() - 4)).toString();
    }
}
