package unnamed;

public interface PropertyDescriptor<T, V> extends ReadableProperty<T, V>, MutableProperty<V> {
    PropertyDescriptor.Setter<T, V> getSetter();

    /**
     * The setter takes the owning object and the new value.
     */
    public interface Setter<T, V> extends MutableProperty.Setter<V>, TwoArgFunction<T, V, NoResult> {
    }
}
