package cn.nordalix.bizsync.base;

import android.content.Context;
import android.os.Bundle;

import cn.nordalix.bizsync.entity.SyncTask;
import io.reactivex.functions.Consumer;

/**
 * Runs one sync service on the sync thread, which waits for the server's answers. A failed request
 * (through {@link ErrorConsumer}) or a cancel interrupts that thread, so no wait lasts: the run ends
 * with the request's error code.
 */
public abstract class SyncProcess {
    private final String serviceName;
    private Listener listener;
    private Callback callback;
    private Bundle params = new Bundle();
    private SyncTask currentTask;
    private Thread syncThread;
    private volatile String errorCode;
    private volatile Throwable error;
    private int count;
    private final ProcessInfo processInfo = new ProcessInfo();

    /** Hears how far a service got. */
    public interface Listener {
        void onStart(String serviceName);

        void onProgress(String serviceName, int count);
    }

    /** Hears how a service ended. */
    public interface Callback {
        void onFinish(String serviceName);

        void onError(String serviceName, String code, Throwable error);
    }

    /** The params of the running service, and the way its requests report a failure. */
    public class ProcessInfo {
        public Bundle bundle() {
            return params;
        }

        void fail(String code, Throwable throwable) {
            if (errorCode == null) {
                errorCode = code;
                error = throwable;
            }
            if (syncThread != null) {
                syncThread.interrupt();
            }
        }
    }

    /** Fails the running service with the request's error code. */
    public static class ErrorConsumer implements Consumer<Throwable> {
        private final String code;
        private final ProcessInfo processInfo;

        public ErrorConsumer(String code, ProcessInfo processInfo) {
            this.code = code;
            this.processInfo = processInfo;
        }

        @Override
        public void accept(Throwable throwable) {
            processInfo.fail(code, throwable);
        }
    }

    protected SyncProcess(Context context, String serviceName) {
        this.serviceName = serviceName;
    }

    /** The service's work; it runs on the sync thread and may wait there. */
    public abstract void doSync(SyncTask task) throws Exception;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    /** Runs the service on this thread until it ends. */
    public void execute() {
        syncThread = Thread.currentThread();
        errorCode = null;
        error = null;
        try {
            doSync(new SyncTask(serviceName));
        } catch (Exception e) {
            if (error == null) {
                error = e;
            }
        }
        if (error != null || Thread.currentThread().isInterrupted()) {
            if (errorCode != null) {
                // A failed request interrupted this thread; a cancel keeps its interrupt.
                Thread.interrupted();
            }
            callback.onError(serviceName, errorCode, error);
        }
    }

    /** Ends the run: its waits break off and it ends without a code, as a cancel does. */
    public void stop() {
        if (syncThread != null) {
            syncThread.interrupt();
        }
    }

    protected void start(SyncTask task) {
        currentTask = task;
        count = 0;
    }

    protected void notifyStart() {
        listener.onStart(serviceName);
    }

    public void cacheDataCount(int count) {
        this.count += count;
        listener.onProgress(serviceName, this.count);
    }

    protected void finish(Runnable block) {
        block.run();
        if (!isInterrupted()) {
            callback.onFinish(serviceName);
        }
    }

    protected boolean isInterrupted() {
        return errorCode != null || Thread.currentThread().isInterrupted();
    }

    protected SyncTask currentTask() {
        return currentTask;
    }

    protected ProcessInfo processInfo() {
        return processInfo;
    }

    protected String projectId() {
        return String.valueOf(params.getLong("PROJECT_ID"));
    }

    /** The token the sync runs with. */
    protected String token() {
        return params.getString("TOKEN");
    }

    protected String serviceName() {
        return serviceName;
    }
}
