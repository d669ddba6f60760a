/*
 * Holds a TrackingHandler built from this holder and the given ReferenceTracker, exposed as the
 * producer field.
 */
package unnamed;

public class ProducerHolder {
    public final ReleasableReference.Handler producer;

    public ProducerHolder(ReferenceTracker producer) {
        this.producer = new TrackingHandler(this, producer);
    }
}
