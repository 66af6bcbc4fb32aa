/*
 * Mutable holder that pairs an Area with two state values. Both states are boxed Integers, so null
 * means the state was never set rather than 0.
 */
package cn.nordalix.building.domain.biz;

import cn.nordalix.bizcore.db.dataobject.common.Area;

public class NewHomeApartmentState {
    private Area area;
    private Integer repossessionState;
    private Integer issueState;

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public Integer getRepossessionState() {
        return repossessionState;
    }

    public void setRepossessionState(Integer repossessionState) {
        this.repossessionState = repossessionState;
    }

    public Integer getIssueState() {
        return issueState;
    }

    public void setIssueState(Integer issueState) {
        this.issueState = issueState;
    }
}
