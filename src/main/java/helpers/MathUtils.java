package helpers;

public class MathUtils {
    /**
     * (stop - start) * fraction + base; with start as base, the value that lies fraction of the way
     * from start to stop.
     */
    public static float lerp(float stop, float start, float fraction, float base) {
        return (stop - start) * fraction + base;
    }
}
