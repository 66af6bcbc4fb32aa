package cn.nordalix.building.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.nordalix.building.R;

/** The state of an issue in words: 10 recorded, 20 waiting for a repairer, 30 waiting for repair, 50 for audit, else closed. */
public class IssueStateView extends TextView {

    public IssueStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIssueState(int state) {
        setText(state == 10 ? R.string.building_issue_state_recorded
                : state == 20 ? R.string.building_issue_state_wait_assign
                : state == 30 ? R.string.wait_repair
                : state == 50 ? R.string.wait_audit : R.string.building_issue_state_closed);
    }
}
