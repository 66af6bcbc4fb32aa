/*
 * Loads every task of the current project, keeps those whose area id matches the extra, and shows
 * their names in a plain list. Tasks and names are filled in step, so a tapped row's position
 * picks its task.
 */
package cn.nordalix.keyprocedure.ui.activity.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.building.biz.manager.BusinessInfoManager;
import cn.nordalix.building.biz.service.AreaService;
import cn.nordalix.keyprocedure.biz.manager.TaskManager;
import cn.nordalix.keyprocedure.domain.biz.TaskFilterCondition;
import cn.nordalix.widget.activity.BaseActivity;

/** The key-procedure tasks of one area (extra AREA_ID); a tap opens the task's check. */
public class AreaDetailActivity extends BaseActivity {

    public static void start(Activity activity, Long areaId) {
        activity.startActivity(new Intent(activity, AreaDetailActivity.class).putExtra("AREA_ID", areaId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0.
        long areaId = getIntent().getLongExtra("AREA_ID", 0);
        TaskFilterCondition condition = new TaskFilterCondition();
        // No finished flag is set, so queryTasks returns finished and unfinished tasks alike.
        condition.setProjectId(BusinessInfoManager.getInstance().getProjectId());
        List<KeyProTask> tasks = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (KeyProTask task : TaskManager.getInstance().queryTasks(condition)) {
            // The null check comes first because comparing a null Long with the long id would
            // unbox it and throw.
            if (task.getArea_id() != null && task.getArea_id() == areaId) {
                tasks.add(task);
                names.add(task.getName());
            }
        }
        // The list is built in code and set as the whole content.
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> CheckActivity.start(this, tasks.get(position).getId()));
        setContentView(list);
        setToolbarTitle(AreaService.getInstance().getAreaPathName(areaId));
    }
}
