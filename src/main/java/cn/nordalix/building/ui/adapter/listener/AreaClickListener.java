/*
 * Callback for a tap on a unit in the floor grid, carrying that unit's area.
 */
package cn.nordalix.building.ui.adapter.listener;

import cn.nordalix.bizcore.db.dataobject.common.Area;

public interface AreaClickListener {
    void onAreaClick(Area area);
}
