package unnamed;

/**
 * Another name of the region lookup in RegionDataHelper.
 */
public class RegionFinder extends RegionDataHelper {
}
