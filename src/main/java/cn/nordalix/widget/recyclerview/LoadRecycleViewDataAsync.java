package cn.nordalix.widget.recyclerview;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import io.reactivex.disposables.Disposable;

/** The loads of list data that run in the background; cancelAll stops them before a list is replaced or left. */
public class LoadRecycleViewDataAsync {
    private static final Set<Disposable> loads = new CopyOnWriteArraySet<>();

    public static void add(Disposable load) {
        loads.add(load);
    }

    public static void cancelAll() {
        for (Disposable load : loads) {
            load.dispose();
        }
        loads.clear();
    }
}
