package unnamed;

import rx.internal.producers.SingleDelayedProducer;

/**
 * Operator that wraps each child subscriber. It creates a SingleDelayedProducer for the child's
 * one result and a PredicateMatchSubscriber holding this operator's predicate and emptyValue,
 * which it returns to receive upstream items.
 */
public final class PredicateMatchOperator<T> implements RxObservable.Operator {

    public final RxFunction1<? super T, Boolean> predicate;

    public final boolean emptyValue;

    public PredicateMatchOperator(RxFunction1<? super T, Boolean> predicate, boolean emptyValue) {
        this.predicate = predicate;
        this.emptyValue = emptyValue;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object call(Object o) {
        RxSubscriber child = (RxSubscriber) o;
        SingleDelayedProducer producer = new SingleDelayedProducer<>(child);
        PredicateMatchSubscriber filterSubscriber = new PredicateMatchSubscriber(this, producer, child);
        // The new subscriber is added to the child's subscriptions, tying the two subscribers
        // together.
        child.subscriptions.add(filterSubscriber);
        // The child pulls its single result through the producer, which emits once a value is set
        // and requested.
        child.setProducer(producer);
        return filterSubscriber;
    }
}
