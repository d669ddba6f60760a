/*
 * Privileged action that returns the system class loader.
 */
package unnamed;

import java.security.PrivilegedAction;

public final class ClassLoaderAction implements PrivilegedAction {
  @Override
  public Object run() {
    return ClassLoader.getSystemClassLoader();
  }
}
