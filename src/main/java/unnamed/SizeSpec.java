package unnamed;

/**
 * 宽高大小
 */
public class SizeSpec {
    /**
     * 大小的最大最小值（不含）
     */
    private static final int MIN_SIZE = 0;
    private static final int MAX_SIZE = 999999999;

    // 宽度和高度
    public final int width;
    public final int height;
    // 大小的配置
    public final SizeConfig config;

    public SizeSpec(int width, int height, SizeConfig sizeConfig) {
        this.width = width;
        this.height = height;
        this.config = sizeConfig;
    }

    /**
     * 判断大小是否有效：宽或高任一在有效范围内即有效
     * @return  true：有效，false：无效
     */
    public boolean isValid() {
        // Both bounds are exclusive, so 1..999999998 is accepted. Width 0 with height 100 still
        // counts as valid.
        return (width > MIN_SIZE && width < MAX_SIZE) || (height > MIN_SIZE && height < MAX_SIZE);
    }
}
