/*
 * Lists the chosen project's issues, read from the building_issue table newest first and decoded
 * from their JSON data column, in the same list layout as TaskListFragment. The list is read when
 * the view is made and read again each time the tab becomes visible. Each row shows the check item
 * path, with the area path on a second line when the SHOW_WHOLE_AREA_PATH argument is true.
 */
package cn.nordalix.building.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.manager.BusinessInfoManager;
import cn.nordalix.widget.fragment.BaseFragment;

/**
 * The issues of the chosen project in the local database: the check item and, with
 * SHOW_WHOLE_AREA_PATH, the whole area path of each.
 */
public class ProjectIssueListFragment extends BaseFragment {
    public static final String TAG = "ProjectIssueListFragment";
    /**
     * One shared Gson decodes the JSON of every row.
     */
    private static final Gson GSON = new Gson();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.building_item_task, new ArrayList<>());
        View view = TaskListFragment.inflateList(inflater, container, adapter);
        refresh();
        return view;
    }

    /** The list is read again each time its tab is shown, so that it holds what a sync brought. */
    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        if (visibleToUser) {
            refresh();
        }
    }

    public void refresh() {
        Long projectId = BusinessInfoManager.getInstance().getProjectId();
        // The adapter exists only after onCreateView, so a visibility change before the view is
        // made does nothing; with no project chosen, the list keeps its current rows.
        if (adapter == null || projectId == null) {
            return;
        }
        boolean wholeAreaPath = getArguments() != null && getArguments().getBoolean("SHOW_WHOLE_AREA_PATH");
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when decoding a row throws.
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("building_issue",
                new String[]{"data"}, "project_id = ?",
                new String[]{String.valueOf(projectId)}, null, null, "client_create_at DESC")) {
            while (cursor.moveToNext()) {
                BuildingIssue issue = GSON.fromJson(cursor.getString(0), BuildingIssue.class);
                rows.add(wholeAreaPath ? issue.getCheck_item_path_name() + "\n" + issue.getArea_path_name()
                        : issue.getCheck_item_path_name());
            }
        }
        // Rows are gathered before the adapter is cleared, so a query that throws leaves the old
        // list on screen.
        adapter.clear();
        adapter.addAll(rows);
    }
}
