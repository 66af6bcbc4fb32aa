/*
 * One process-wide PublishSubject: post feeds it and toObservable filters it by class. Subscribers
 * therefore get only events posted after they subscribe, with nothing replayed.
 */
package cn.nordalix.bizbase.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/** Events between the parts of a screen. */
public class RxBus {
    private static final RxBus instance = new RxBus();
    private final PublishSubject<Object> events = PublishSubject.create();

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        events.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // ofType also passes instances of subclasses.
        return events.ofType(type);
    }
}
