// Stand-in for the HMF success listener under its obfuscated name: the same type as SuccessListener.
package unnamed;

public interface pb0<T> extends SuccessListener<T> {
}
