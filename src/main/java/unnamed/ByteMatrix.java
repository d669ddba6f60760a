package unnamed;

/**
 * 字节矩阵
 */
public final class ByteMatrix {
    // 矩阵数据，按行存放
    public final byte[][] grid;
    // 矩阵的宽度和高度
    public final int width;
    public final int height;

    public ByteMatrix(int width, int height) {
        // Rows come first, so cells are read as grid[y][x] and width is the inner length.
        grid = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * 根据矩阵的 (x,y) 坐标来获取 (x,y) 位置上的数据
     * @param x     横坐标
     * @param y     纵坐标
     * @return      (x, y) 位置上的数据
     */
    public byte get(int x, int y) {
        return grid[y][x];
    }

    /**
     * 设置矩阵 (x,y) 位置上的数据
     * @param x     横坐标
     * @param y     纵坐标
     * @param value (x,y) 位置上的数据
     */
    public void set(int x, int y, int value) {
        // The int is cast to byte, so 256 stores 0 and 255 stores -1.
        grid[y][x] = (byte) value;
    }

    /**
     * 设置矩阵 (x,y) 位置上的数据
     * @param x     横坐标
     * @param y     纵坐标
     * @param value (x,y) 位置上的数据
     */
    public void set(int x, int y, boolean value) {
        grid[y][x] = (byte) (value ? 1 : 0);
    }

    /**
     * 获取矩阵的字符串形式，0 和 1 以外的值显示为空白
     * @return  矩阵的字符串表示
     */
    @Override
    public String toString() {
        // Two characters per cell; the row newlines can exceed the extra 2, and the builder then
        // grows.
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] bytesY = grid[y];
            for (int x = 0; x < width; ++x) {
                switch (bytesY[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        // Two spaces keep columns aligned with the two-character 0 and 1 cells.
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
