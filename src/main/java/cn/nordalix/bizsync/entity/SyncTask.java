package cn.nordalix.bizsync.entity;

/** One run of a sync service, named by the process that runs it. */
public class SyncTask {
    private final String processId;

    public SyncTask(String processId) {
        this.processId = processId;
    }

    public String processId() {
        return processId;
    }
}
