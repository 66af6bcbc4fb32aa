package cn.nordalix.bizcore.service.common;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.bizcore.entity.biz.TodoSub;

/** The to-dos of each module in the local database. */
@Route(path = "/bizcore/todo_sub_service")
public class TodoSubService implements IProvider {

    @Override
    public void init(Context context) {
    }

    /** Replaces the module's to-dos with the list. */
    public void saveTodoSubs(String moduleCode, List<TodoSub> todoSubs) {
        // Builds one row per to-do: the to-do itself as JSON, keyed with its project id, plus the
        // module code and issue uuid as their own columns.
        List<ContentValues> rows = new ArrayList<>();
        for (TodoSub todoSub : todoSubs) {
            ContentValues row = DatabaseManager.jsonRow("project_id", todoSub.getProject_id(), todoSub);
            // Every row takes the moduleCode argument, whatever module the to-do itself names, so
            // all rows fall under the same filter that replaceRows applies below.
            row.put("module_code", moduleCode);
            row.put("issue_uuid", todoSub.getIssue_uuid());
            rows.add(row);
        }
        // The filter limits the replacement to this module's rows.
        DatabaseManager.getInstance().replaceRows("todo_sub", "module_code = ?", new String[]{moduleCode}, rows);
    }
}
