/*
 * Registers the issue service with ARouter under its route path; init does nothing.
 */
package cn.nordalix.polling.biz.service.issue;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/polling/polling_issue_service")
public class PollingIssueServiceImpl implements PollingIssueService {

    @Override
    public void init(Context context) {
    }
}
