/*
 * Drives an animated value through a list of per-frame fractions at an assumed 60 frames per
 * second. resetConfig, which the constructor also calls, loads the frames, toValue and the
 * iteration count. Each runAnimationStep then maps elapsed time to a frame index and interpolates
 * from the captured start value toward toValue, repeating once per iteration, with -1 meaning no
 * limit.
 */
package unnamed;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

public class FrameAnimationDriver extends AnimationDriver {

  public double[] frameValues;
  public double toValue;
  public int iterations;
  public int currentIteration;
  public double startValue;
  public long startTime;

  public FrameAnimationDriver(ReadableMap config) {
    resetConfig(config);
  }

  @Override
  public void runAnimationStep(long renderingTimeNanos) {
    // A negative startTime marks a fresh iteration whose clock starts at this frame; the start
    // value is captured only on the first iteration, so later ones reuse it.
    if (startTime < 0) {
      startTime = renderingTimeNanos;
      if (currentIteration == 1) {
        // b.f holds the current value of the animated node
        startValue = b.f;
      }
    }
    double fps = 60.0;
    long elapsedMillis = (renderingTimeNanos - startTime) / 1000000;
    // A frame lasts 1000/60 ms (about 16.67), so 50 ms elapsed gives a factor of 3.0 and frame
    // index 3.
    double factor = (elapsedMillis / (1000 / fps));
    int frameIndex = (int) Math.round(factor);
    if (frameIndex < 0) {
      throw new IllegalStateException("Calculated frame index should never be lower than 0");
    }

    // a marks the animation as finished
    if (a) {
      return;
    }

    int lastFrame = frameValues.length - 1;
    // Reaching the last index writes toValue exactly; with 5 frames, index 4 or later ends the
    // iteration.
    if (frameIndex >= lastFrame) {
      b.f = toValue;
      if (iterations != -1 && currentIteration >= iterations) {
        a = true;
      } else {
        startTime = -1;
        currentIteration++;
      }
    } else {
      double fromValue = startValue;
      b.f = fromValue + frameValues[frameIndex] * (toValue - fromValue);
    }
  }

  @Override
  public void resetConfig(ReadableMap config) {

    ReadableArray frames = config.getArray("frames");
    int numberOfFrames = frames.size();

    if (frameValues == null || frameValues.length != numberOfFrames) {
      frameValues = new double[numberOfFrames];
    }
    for (int i = 0; i < numberOfFrames; i++) {
      frameValues[i] = frames.getDouble(i);
    }
    // toValue falls back to 0.0, and iterations to 1, when the key is missing or is not a number;
    // zero iterations sets a at once, so later steps return before touching b.f.
    toValue = config.hasKey("toValue") && config.getType("toValue") == ReadableType.Number ?
            config.getDouble("toValue"): 0.0;
    if (config.hasKey("iterations")) {
      iterations = config.getType("iterations") == ReadableType.Number ?
              config.getInt("iterations") : 1;
    } else {
      iterations = 1;
    }
    currentIteration = 1;
    a = iterations == 0;
    startTime = -1;
  }
}
