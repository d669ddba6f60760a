/*
 * Kotlin property that is both a one-receiver read property and a mutable property. Its
 * getSetter() returns a setter that can also be called as a function of receiver and value
 * returning Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KMutableProperty;
import kotlin.reflect.KProperty1;

public interface PropertyDescriptor<T, V> extends KProperty1<T, V>, KMutableProperty<V> {
    PropertyDescriptor.Setter<T, V> getSetter();

    public interface Setter<T, V> extends KMutableProperty.Setter<V>, Function2<T, V, Unit> {
    }
}
