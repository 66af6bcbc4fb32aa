package cn.nordalix.building.config;

/** Versions of the building module's screens. */
public class BuildingConfig {

    /** 2: the statistics tab offers the new statistics as well. */
    public static int getStatisticsVersion() {
        return 2;
    }
}
