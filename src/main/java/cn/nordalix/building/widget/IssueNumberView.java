/*
 * Counts a list of issues by status into three numbers and shows them through one formatted string
 * resource.
 */
package cn.nordalix.building.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.building.R;

/** How many of the issues wait for repair (status 20 or 30), wait for audit (50) and are done; records (10) are none. */
public class IssueNumberView extends TextView {

    public IssueNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIssueNumber(List<BuildingIssue> issues) {
        int repair = 0;
        int audit = 0;
        int done = 0;
        for (BuildingIssue issue : issues) {
            // A null status is treated as recorded, so it is counted nowhere.
            int status = issue.getStatus() == null ? 10 : issue.getStatus();
            if (status == 20 || status == 30) {
                repair++;
            } else if (status == 50) {
                audit++;
            } else if (status != 10) {
                done++;
            }
        }
        setText(getContext().getString(R.string.building_issue_numbers, repair, audit, done));
    }
}
