/*
 * 时间格式工具：推送消息里的时间文本（INPUT_FORMAT）与界面显示的时间（OUTPUT_FORMAT）之间的转换，
 * 以及两个时间戳是否在同一天。
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter {
    public static final String INPUT_FORMAT = "yyyyMMddHHmmss";
    public static final String OUTPUT_FORMAT = "yyyy-MM-dd HH:mm";

    private TimeFormatter() {
    }

    /**
     * 解析失败返回 null
     */
    public static Date parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(Date date) {
        return date == null ? "" : new SimpleDateFormat(OUTPUT_FORMAT, Locale.CHINA).format(date);
    }

    public static String format(long millis) {
        return format(new Date(millis));
    }

    /**
     * 按 inPattern 解析 text，加上 seconds 秒后按 outPattern 输出；解析失败返回空串
     */
    public static String addSecondsAndFormat(String text, String inPattern, long seconds, String outPattern) {
        Date date = parse(inPattern, text);
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(outPattern, Locale.CHINA).format(new Date(date.getTime() + seconds * 1000L));
    }

    public static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
