/*
 * Bundles the key, the data and the Options handed to a disk cache writer; all three are final and
 * the constructor rejects nothing, nulls included.
 */
package unnamed;

/**
 * 用三个属性来存放：Source -> <数据, Options>
 * @param <DataType> 数据类型
 */
public class OptionValue<DataType> implements DiskCache.Writer {
    public final Source<DataType> key;
    public final DataType value;
    public final Options options;

    public OptionValue(Source<DataType> key, DataType value, Options options) {
        this.key = key;
        this.value = value;
        this.options = options;
    }
}
