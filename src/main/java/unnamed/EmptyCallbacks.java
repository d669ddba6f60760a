/*
 * Implements onStart, onChange and onFinish of StateCallbacks as empty methods, so those events
 * have no effect.
 */
package unnamed;

public class EmptyCallbacks implements StateCallbacks {
  @Override
  public void onStart() {
    // nop
  }
  @Override
  public void onChange() {
    // nop
  }
  @Override
  public void onFinish() {
    // nop
  }
}
