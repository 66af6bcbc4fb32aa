package cn.nordalix.house.domain.comparator;

import java.util.Comparator;

import cn.nordalix.bizcore.db.dataobject.house.HouseIssueFieldSetting;

/** By the field's order, then by its order in its group. */
public class IssueFieldSettingComparator implements Comparator<HouseIssueFieldSetting> {

    @Override
    public int compare(HouseIssueFieldSetting a, HouseIssueFieldSetting b) {
        int byOrder = Integer.compare(a.getOrder(), b.getOrder());
        return byOrder != 0 ? byOrder : Integer.compare(a.getGroup_order(), b.getGroup_order());
    }
}
