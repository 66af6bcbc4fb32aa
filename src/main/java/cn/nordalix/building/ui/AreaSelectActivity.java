/*
 * Lets the user pick one area of the task's project by walking down the tree. Each tap asks the
 * area service for the tapped area's children. If there are none, the area is returned to the
 * caller; otherwise its children replace the list. The list view and the shown list are rebuilt
 * together so that positions match.
 */
package cn.nordalix.building.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.building.biz.service.AreaService;
import cn.nordalix.building.biz.service.TaskService;
import cn.nordalix.widget.activity.BaseActivity;

/** Walks the task's project areas from its buildings down; an area without areas below it is the result ("area"). */
public class AreaSelectActivity extends BaseActivity {
    /**
     * The request code the caller receives the picked area under in onActivityResult.
     */
    public static final int REQUEST_AREA = 12;
    private final List<Area> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Long projectId;

    public static void start(Activity activity, Long taskId) {
        activity.startActivityForResult(new Intent(activity, AreaSelectActivity.class).putExtra("TASK_ID", taskId),
                REQUEST_AREA);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setContentView(list);
        long taskId = getIntent().getLongExtra("TASK_ID", 0);
        BuildingTask task = TaskService.getInstance().getTask(taskId);
        projectId = task.getProject_id();
        setToolbarTitle(task.getName());
        // The walk starts from the children of 0, the top of the tree, filtered to this project.
        show(AreaService.getInstance().getChildAreas(0L));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Area area = shown.get(position);
            List<Area> children = AreaService.getInstance().getChildAreas(area.getId());
            // The leaf test uses the unfiltered children. An area whose children all belong to
            // other projects is therefore not returned, and its list shows empty.
            if (children.isEmpty()) {
                setResult(RESULT_OK, new Intent().putExtra("area", area));
                finish();
            } else {
                show(children);
            }
        });
    }

    /**
     * Clears and refills both the backing list and the adapter in the same order, so the click
     * position indexes shown correctly. Only areas of the task's project are kept.
     */
    private void show(List<Area> areas) {
        shown.clear();
        adapter.clear();
        for (Area area : areas) {
            if (projectId.equals(area.getProject_id())) {
                shown.add(area);
                adapter.add(area.getName());
            }
        }
    }
}
