package unnamed;

/**
 * Another name of the region lookup in RegionDataHelper.
 */
public class RegionUtil extends RegionDataHelper {
}
