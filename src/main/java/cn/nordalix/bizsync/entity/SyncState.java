package cn.nordalix.bizsync.entity;

/** Where a sync plan is: 0 started, 1 running the unit of the key, 2 finished, 3 failed or cancelled. */
public class SyncState {
    private final int state;
    private final String key;

    public SyncState(int state, String key) {
        this.state = state;
        this.key = key;
    }

    public int getState() {
        return state;
    }

    public String getKey() {
        return key;
    }
}
