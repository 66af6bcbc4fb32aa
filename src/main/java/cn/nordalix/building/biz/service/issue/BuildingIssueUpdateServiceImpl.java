/*
 * Registers a BuildingIssueUpdateService with ARouter under its path; init does nothing, and the
 * class has no other methods.
 */
package cn.nordalix.building.biz.service.issue;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/building/issue_update_service")
public class BuildingIssueUpdateServiceImpl implements BuildingIssueUpdateService {

    @Override
    public void init(Context context) {
    }
}
