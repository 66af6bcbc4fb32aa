/*
 * Response body that carries a list of fixing presets on top of the BaseBizResponse fields; the
 * list stays null until setItems is called.
 */
package cn.nordalix.building.domain.response;

import cn.nordalix.bizcore.db.dataobject.common.FixingPreset;
import cn.nordalix.network.response.BaseBizResponse;

import java.util.List;

public class FixingPresetResponse extends BaseBizResponse {
    private List<FixingPreset> items;

    public List<FixingPreset> getItems() {
        return items;
    }

    public void setItems(List<FixingPreset> items) {
        this.items = items;
    }
}
