package ly.img.android.pesdk.utils;

public final class MathUtils {

    private MathUtils() {}

    /**
     * @return value, or min when it is below min, or max when it is above max.
     */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
