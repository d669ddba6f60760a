/*
 * Holds two on-device VAD durations in milliseconds and their callback, all fixed at construction.
 * The constructor stores any values, including 0 or negatives, so out-of-range values surface only
 * through isValid.
 */
package unnamed;

/**
 * 端侧 VAD 的开始和结束时长
 */
public class FrontVadConfig {
    /**
     * 时长的最大最小值（不含）
     */
    private static final int MIN_SIZE = 0;
    private static final int MAX_SIZE = 999999999;

    // 开始和结束的时长
    public final int startMillis;
    public final int stopMillis;
    // 端侧 VAD 的回调
    public final FrontVadCallback callback;

    public FrontVadConfig(int startMillis, int stopMillis, FrontVadCallback callback) {
        this.startMillis = startMillis;
        this.stopMillis = stopMillis;
        this.callback = callback;
    }

    /**
     * 判断时长是否有效：开始或结束任一在有效范围内即有效
     * @return  true：有效，false：无效
     */
    public boolean isValid() {
        // Both bounds are exclusive, so 1..999999998 is accepted. Start 0 with stop 100 still
        // counts as valid.
        return (startMillis > MIN_SIZE && startMillis < MAX_SIZE) || (stopMillis > MIN_SIZE && stopMillis < MAX_SIZE);
    }
}
