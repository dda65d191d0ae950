/*
 * 整数标志位工具：判断数值中是否含有给定的标志位。
 */
package unnamed;

public final class IntValueUtils {

    private IntValueUtils() {
    }

    /**
     * value 与 flag 有任一相同的位即为真；flag 为 -1 时即 value 不为 0
     */
    public static boolean isFlagSet(int value, int flag) {
        return (value & flag) != 0;
    }
}
