package cn.nordalix.bizsync.base;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the app's sync plans one after the other on a sync thread. A plan has an id, a key (its
 * module) and steps; cancelling a plan interrupts the step that runs and skips the rest.
 */
public class SyncService {
    private static final SyncService instance = new SyncService();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<Integer, Future<?>> plans = new ConcurrentHashMap<>();
    private final Map<Integer, String> planKeys = new ConcurrentHashMap<>();

    /** Told when a plan ends: finished, failed or cancelled. */
    public interface PlanListener {
        void onPlanEnd(boolean success);
    }

    public static SyncService getInstance() {
        return instance;
    }

    /** Starts the plan unless it runs already; false when it does. */
    public synchronized boolean startPlan(int planId, String planKey, List<Runnable> steps, PlanListener listener) {
        if (plans.containsKey(planId)) {
            return false;
        }
        planKeys.put(planId, planKey);
        AtomicBoolean started = new AtomicBoolean();
        FutureTask<Void> plan = new FutureTask<Void>(() -> {
            if (!started.compareAndSet(false, true)) {
                return;
            }
            boolean success = true;
            try {
                for (Runnable step : steps) {
                    if (Thread.currentThread().isInterrupted()) {
                        success = false;
                        break;
                    }
                    step.run();
                }
            } catch (RuntimeException e) {
                success = false;
            } finally {
                plans.remove(planId);
                planKeys.remove(planId);
            }
            listener.onPlanEnd(success && !Thread.currentThread().isInterrupted());
        }, null) {
            /** A plan cancelled before it started ends here, as one cancelled while it runs ends in its run. */
            @Override
            protected void done() {
                if (isCancelled() && started.compareAndSet(false, true)) {
                    listener.onPlanEnd(false);
                }
            }
        };
        // Registered before it runs, so its end always finds it here.
        plans.put(planId, plan);
        executor.execute(plan);
        return true;
    }

    public Boolean isSyncing(String planKey) {
        return planKeys.containsValue(planKey);
    }

    public void cancelSync(int planId) {
        Future<?> plan = plans.remove(planId);
        planKeys.remove(planId);
        if (plan != null) {
            plan.cancel(true);
        }
    }
}
