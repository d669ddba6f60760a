package unnamed;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import rx.internal.util.atomic.LinkedQueueNode;

/**
 * A queue backed by a linked-list of {@link LinkedQueueNode} nodes.
 *
 * @param <E> The type of elements held in this collection
 */
@SuppressWarnings("serial")
public final class LinkedQueue<E> extends AbstractQueue<E> {
    public final AtomicReference<LinkedQueueNode<E>> tail = new AtomicReference<>();
    public final AtomicReference<LinkedQueueNode<E>> head = new AtomicReference<>();

    /**
     * Create a {@link LinkedQueue} which initially contains a single empty node.
     */
    public LinkedQueue() {
        // Head and tail start on one valueless sentinel node. The first element is always head's
        // next node.
        final LinkedQueueNode<E> realNode = new LinkedQueueNode<E>();
        tail.lazySet(realNode);
        head.lazySet(realNode);
        realNode.soNext(null);
    }

    /**
     * The consumer side node.
     */
    public final LinkedQueueNode<E> getHead() {
        return head.get();
    }

    /**
     * The producer side node.
     */
    public final LinkedQueueNode<E> getTail() {
        return tail.get();
    }

    @Override
    public final boolean isEmpty() {
        // Empty means head and tail are the same node, not that the sentinel has no next link.
        return getHead() == getTail();
    }

    @Override
    public final Iterator<E> iterator() {
        // explicit iterator support not implemented for now (toString will not work)
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean offer(final E value) {
        // Nulls are rejected because poll and peek return null to mean empty.
        if (value == null) {
            throw new NullPointerException("null elements not allowed");
        }

        final LinkedQueueNode<E> newNode = new LinkedQueueNode<E>(value);

        tail.get().soNext(newNode);

        // Tail moves only after the new node is linked, and consumers follow next links rather
        // than tail.
        tail.lazySet(newNode);
        return true;
    }

    @Override
    public E poll() {
        final LinkedQueueNode<E> currConsumerNode = head.get().lvNext();
        final E nextValue;
        if (null != currConsumerNode) {
            // The value is cleared because this node stays on as the new sentinel and must not
            // keep the element reachable.
            nextValue = currConsumerNode.getAndNullValue();

            // the consumed node becomes the new head
            head.lazySet(currConsumerNode);

            return nextValue;
        }

        return null;

    }
    @Override
    public E peek() {
        final LinkedQueueNode<E> currConsumerNode = head.get().lvNext();
        final E nextValue;
        if (null != currConsumerNode) {
            nextValue = currConsumerNode.lpValue();
            return nextValue;
        }

        return null;
    }

    @Override
    public final int size() {
        LinkedQueueNode<E> chaserNode = getHead();
        LinkedQueueNode<E> producerNode = getTail();
        int size = 0;
        // must chase the nodes all the way to the producer node
        while (chaserNode != producerNode && size < Integer.MAX_VALUE) {
            LinkedQueueNode<E> next;
            while ((next = chaserNode.lvNext()) == null) {
            }
            chaserNode = next;
            size++;
        }
        return size;
    }
}
