/*
 * Static helpers that convert milliseconds to whole seconds, truncating, and add two times.
 */
package unnamed;

public class TimeUtil {

    private TimeUtil() {
    }

    public static long toSeconds(final long ms) {
        return ms / 1000;
    }

    public static long add(final long last, final long current) {
        return last + current;
    }

}
