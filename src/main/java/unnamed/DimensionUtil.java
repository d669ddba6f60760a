/*
 * Converts dp to px without a context at hand, passing null to AppUtils.dip2px.
 */
package unnamed;

public class DimensionUtil {
    /**
     * dp to px with the application's display density.
     */
    public static int dp2px(int dp) {
        return AppUtils.dip2px(null, dp);
    }
}
