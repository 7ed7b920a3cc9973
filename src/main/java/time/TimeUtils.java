/*
 * Returns the current wall-clock time in epoch milliseconds.
 */
package time;

public class TimeUtils {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
