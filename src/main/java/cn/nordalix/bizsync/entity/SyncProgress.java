package cn.nordalix.bizsync.entity;

/** How far the sync of one unit (a key of a plan) got: finished steps of all. */
public class SyncProgress {
    private final String key;
    private final int unitCount;
    private int finishedUnitCount;

    public SyncProgress(String key, int unitCount) {
        this.key = key;
        this.unitCount = unitCount;
    }

    public String getKey() {
        return key;
    }

    public int getUnitCount() {
        return unitCount;
    }

    public int getFinishedUnitCount() {
        return finishedUnitCount;
    }

    public void finishUnit() {
        finishedUnitCount++;
    }
}
