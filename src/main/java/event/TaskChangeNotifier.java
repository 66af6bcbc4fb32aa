package event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/** Tells the task lists that tasks changed, so they load again. */
public class TaskChangeNotifier {
    private static final TaskChangeNotifier instance = new TaskChangeNotifier();
    private final PublishSubject<Object> changes = PublishSubject.create();

    public static TaskChangeNotifier getInstance() {
        return instance;
    }

    public Observable<Object> changes() {
        return changes;
    }

    public void notifyTaskChanged() {
        changes.onNext(this);
    }
}
