// Stand-in for the HMF failure listener under its obfuscated name: the same type as FailureListener.
package unnamed;

public interface ob0 extends FailureListener {
}
