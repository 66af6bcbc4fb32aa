package cn.nordalix.building.biz.sync;

/** A screen that shows the state of the building sync. */
public interface SyncListener {
    /** One of MainPresenterImpl's SYNC_STATE values. */
    void updateSyncState(int value);

    boolean isForeground();
}
