package unnamed;

import java.util.Iterator;

import rx.internal.util.atomic.LinkedQueueNode;

/**
 * A Single-Producer-Single-Consumer queue backed by a linked-list node structure.
 *
 * @param <T> the value type
 */
public final class SpscLinkedQueue<T> extends ConcurrentQueue<T> {
    /**
     * Producer and consumer start on one valueless sentinel node.
     */
    public SpscLinkedQueue() {
        setProducerNode(new LinkedQueueNode<T>());
        setConsumerNode(producerNode);
        consumerNode.soNext(null);
    }

    @Override
    public final boolean isEmpty() {
        // Empty means consumer and producer are the same node.
        return lvConsumerNode() == lvProducerNode();
    }

    @Override
    public final Iterator<T> iterator() {
        // explicit iterator support not implemented for now (toString will not work)
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        LinkedQueueNode<T> chaserNode = lvConsumerNode();
        LinkedQueueNode<T> producerNode = lvProducerNode();
        int size = 0;
        // must chase the nodes all the way to the producer node
        while (chaserNode != producerNode && (size < Integer.MAX_VALUE)) {
            LinkedQueueNode<T> next;
            while ((next = chaserNode.lvNext()) == null) {
            }
            chaserNode = next;
            size++;
        }
        return size;
    }

    @Override
    public boolean offer(final T value) {
        // Nulls are rejected because poll and peek return null to mean empty.
        if (value == null) {
            throw new NullPointerException("null elements not allowed");
        }

        final LinkedQueueNode<T> newNode = new LinkedQueueNode<T>(value);
        // The node is linked before producerNode moves. producerNode is a plain field, so only one
        // thread may offer.
        producerNode.soNext(newNode);
        producerNode = newNode;

        return true;
    }

    @Override
    public T poll() {
        final LinkedQueueNode<T> currConsumerNode = consumerNode.lvNext();
        final T nextValue;
        if (null != currConsumerNode) {
            // Clears the value because this node becomes the new sentinel and would otherwise keep
            // the element reachable.
            nextValue = currConsumerNode.getAndNullValue();
            // the consumed node becomes the new consumer node
            consumerNode = currConsumerNode;
            return nextValue;
        }

        return null;
    }
    @Override
    public T peek() {
        final LinkedQueueNode<T> currConsumerNode = consumerNode.lvNext();
        final T nextValue;
        if (null != currConsumerNode) {
            nextValue = currConsumerNode.lpValue();
            return nextValue;
        }

        return null;
    }
}
