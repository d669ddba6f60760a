/*
 * Divides the values of the input nodes listed under "input" in the config, in order, and keeps
 * the quotient in the inherited value field. The constructor copies the ids once. Each update()
 * looks every id up in nodeStore and takes the first value as the dividend. It then divides by
 * each later value, throwing if an id doesn't resolve to a ValueNode or a divisor is zero.
 */
package unnamed;

import com.facebook.react.bridge.JSApplicationCausedNativeException;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

/**
 * Animated node that represents division of a list of nodes.
 */

public class AnimatedDivideNode extends ValueNode {

  public final AnimatedNodeStore nodeStore;
  public final int[] inputNodeIds;

  public AnimatedDivideNode(ReadableMap config, AnimatedNodeStore nodeStore) {
    this.nodeStore = nodeStore;

    ReadableArray inputNodes = config.getArray("input");
    inputNodeIds = new int[inputNodes.size()];
    for (int i = 0; i < inputNodeIds.length; i++) {
      inputNodeIds[i] = inputNodes.getInt(i);
    }
  }

  @Override
  public void update() {
    // Example: inputs valued 12, 3 and 2 give 12 / 3 = 4, then 4 / 2 = 2. With no inputs the loop
    // never runs and value keeps its previous result.
    for (int i = 0; i < inputNodeIds.length; i++) {
      GraphNode node = nodeStore.getNode(inputNodeIds[i]);
      if (node != null && node instanceof ValueNode) {
        if (i == 0) {
          value = ((ValueNode) node).getValue();
        } else {
          double nextValue = ((ValueNode) node).getValue();
          if (nextValue == 0) {
            throw new JSApplicationCausedNativeException(
                "Detected a division by zero in Animated.divide node");
          }
          value /= nextValue;
        }
      } else {
        throw new JSApplicationCausedNativeException(
            "Illegal node ID set as an input for Animated.divide node");
      }
    }
  }
}
