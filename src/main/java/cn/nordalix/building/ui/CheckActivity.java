/*
 * Lists the issues of one area in a task and refreshes them on every resume, so edits made on the
 * issue screen show on return. The add button opens the issue screen for a new issue at this area,
 * and a tap opens the tapped issue. The area id is set as the result up front.
 */
package cn.nordalix.building.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.service.AreaService;
import cn.nordalix.building.biz.service.IssueService;
import cn.nordalix.house.domain.condition.IssueFilterCondition;
import cn.nordalix.building.ui.fragment.HouseQMIssueActivity;
import cn.nordalix.widget.activity.BaseActivity;

/**
 * The check of one unit: its issues, each opened on the issue screen, and a new one recorded there. Leaving hands
 * the unit's id back (AREA_ID) so the caller can show its new state.
 */
public class CheckActivity extends BaseActivity {
    /**
     * The request code used when opening an existing issue. No result handling is needed, since
     * onResume reloads anyway.
     */
    private static final int REQUEST_ISSUE = 1;
    private final List<BuildingIssue> issues = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Long taskId;
    private Area area;

    public static void start(Activity activity, Long taskId, Long areaId, Integer requestCode) {
        activity.startActivityForResult(new Intent(activity, CheckActivity.class).putExtra("TASK_ID", taskId)
                .putExtra("AREA_ID", areaId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing TASK_ID or AREA_ID reads as 0.
        taskId = getIntent().getLongExtra("TASK_ID", 0);
        area = AreaService.getInstance().getArea(getIntent().getLongExtra("AREA_ID", 0));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        Button add = new Button(this);
        add.setText(R.string.building_add_issue);
        // A new issue is placed by the area's father id and its own id, with the last two position
        // arguments left null.
        add.setOnClickListener(v -> HouseQMIssueActivity.startForPosition(this, taskId, area.getFather_id(), area.getId(),
                null, null));
        content.addView(add);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                HouseQMIssueActivity.startForIssue(this, issues.get(position).getUuid(), REQUEST_ISSUE));
        content.addView(list);
        setContentView(content);
        setToolbarTitle(AreaService.getInstance().getAreaFullName(area));
        // The result is set at creation, so every way of leaving, including Back, returns
        // RESULT_OK with this area's id.
        setResult(RESULT_OK, new Intent().putExtra("AREA_ID", area.getId()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter is rebuilt on each resume from the task and this area, and the list is fully
        // replaced, not merged.
        IssueFilterCondition condition = new IssueFilterCondition();
        condition.setTaskId(taskId);
        condition.setAreaIdInPath(area.getId());
        issues.clear();
        issues.addAll(IssueService.getInstance().getIssues(condition));
        adapter.clear();
        for (BuildingIssue issue : issues) {
            // Each row shows only the check item path name of its issue.
            adapter.add(issue.getCheck_item_path_name());
        }
    }
}
