package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

/**
 * 存放 {@link Option 配置参数} 的 Map
 */
public final class Options implements Key{

    /** 用来存放所有的参数 */
    public final ArrayMap<Option<?>, Object> values=new CachedHashCodeArrayMap<Option<?>, Object>();

    /**
     * 获取指定参数的值
     * 若该参数已加入到 Map 中，则返回加入时的值
     * 若没有，则返回该配置的默认值
     * @param option 配置参数
     * @return 该参数的值
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(@NonNull Option<T> option) {
        // containsKey is checked instead of testing get() for null, so a stored entry always wins
        // over the option's default value.
        return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
    }

    /**
     * 实现 {@link Key} 接口
     * 根据当前 Map 中存放的数据，更新消息摘要
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Each stored option adds its key bytes and value through its own updater, so how a value
        // is hashed is decided by the Option.
        for(int i=0;i<values.size();i++){
            Option<?> option=values.keyAt(i);
            Object val=values.valueAt(i);
            //由该参数的 CacheKeyUpdater 更新消息摘要
            // Key bytes are cached on the Option itself, so they are encoded once and shared by
            // every Options holding it.
            ((Option<Object>) option).update(val, messageDigest);
        }
    }

    /**
     * 参数配置
     * @param option 参数名
     * @param val 参数值
     */
    @NonNull
    public <T> Options set(@NonNull Option<T> option, @NonNull T val){
        values.put(option,val);
        return this;
    }

    /**
     * 将指定的 Options 对象中的配置加入到当前 Options 中
     * @param options 指定的 Options
     */
    public void putAll(@NonNull Options options) {
        // Options already present here are overwritten by the other's values.
        values.putAll((SimpleArrayMap<Option<?>, Object>) options.values);
    }

    /**
     * 判断两个 {@link Options} 对象是否相等
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options that=(Options)o;
            // Only stored entries are compared, so an option set to its default differs from the
            // same option left unset.
            return values.equals(that.values);
        }
        return false;
    }

    /**
     * 获取 Options 对象的哈希值
     */
    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" +
                "values=" + values +
                '}';
    }
}
