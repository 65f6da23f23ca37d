// Stand-in for hellocharts (not served here): chart colours.
package lecho.lib.hellocharts.util;

public class ChartUtils {

    public static final int COLOR_BLUE = 0xFF33B5E5;
}
