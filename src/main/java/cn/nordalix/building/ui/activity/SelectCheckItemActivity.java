/*
 * Lets the user pick a category or check item from a breadcrumb-driven tree and returns its key to
 * the caller as an activity result. onCreate loads the task and project first, because initViews
 * passes both to CategoryManager to build the tree. Entering a node pushes its name onto the
 * breadcrumb, and tapping a crumb rewinds the filter view to that depth, so the two views stay at
 * the same level. Selecting a node ends the activity through returnSelectedNode.
 */
package cn.nordalix.building.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Category;
import cn.nordalix.building.BuildingConstants;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.manager.BusinessInfoManager;
import cn.nordalix.building.biz.manager.CategoryManager;
import cn.nordalix.building.biz.service.TaskService;
import cn.nordalix.building.domain.biz.CategoryCheckItemNode;
import cn.nordalix.building.widget.filter.CategoryCheckItemCrumbFilterView;
import cn.nordalix.widget.activity.BaseActivity;
import cn.nordalix.widget.crumbview.BreadCrumbView;
import cn.nordalix.widget.tree.listener.NodeOnClickListener;

import java.util.List;

/**
 * 巡检项／检查项
 */

public class SelectCheckItemActivity extends BaseActivity {

    private CategoryCheckItemCrumbFilterView categoryFilterView;
    private BreadCrumbView breadCrumbView;
    private Long taskId;
    private BuildingTask task;
    private Long projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.building_activity_bread_crumb_category_checkitem);

        // Must run before initViews, which reads projectId and task when it fetches the category
        // list.
        loadTaskAndProject();
        initViews();
    }

    /**
     * Reads TASK_ID from the intent. When it is missing or equals INVALID_ID, task stays null and
     * is passed as null to getCategoryList.
     */
    private void loadTaskAndProject() {
        taskId = getIntent().getLongExtra("TASK_ID", BuildingConstants.INVALID_ID);
        if (BuildingConstants.INVALID_ID.equals(taskId)) {
            task = null;
        } else {
            task = TaskService.getInstance().getTask(taskId);
        }
        projectId = BusinessInfoManager.getInstance().getProjectId();
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.building_check_item));

        breadCrumbView = findViewById(R.id.crumb_view);
        breadCrumbView.addCrumb(this.getString(R.string.building_all_check_item));
        // The crumb index is passed straight to backToLevel, so crumb positions and tree depths
        // must match: the first crumb added below is the top level. onClear does nothing.
        breadCrumbView.setStakeChangeListener(new BreadCrumbView.StakeChangeListener() {
            @Override
            public void onStakeChange(int lastIndex, int index) {
                categoryFilterView.backToLevel(index);
            }

            @Override
            public void onClear() {

            }
        });
        categoryFilterView = findViewById(R.id.category_checkitem_crumb);

        List<Category> categoryList = CategoryManager.getInstance().getCategoryList(projectId, task);
        categoryFilterView.setCategoryList(categoryList);
        categoryFilterView.setNodeOnClickListener(new NodeOnClickListener<CategoryCheckItemNode>() {
            @Override
            public void onNodeEntered(String name) {
                breadCrumbView.addCrumb(name);
            }

            @Override
            public void onNodeSelected(CategoryCheckItemNode selectedNode) {
                returnSelectedNode(selectedNode);
            }
        });
    }

    /**
     * A null node finishes without calling setResult, so the caller gets the platform default of
     * RESULT_CANCELED with no data. A node with a category returns only CATEGORY_KEY. Any other
     * node is read as a check item and returns only CHECK_ITEM_KEY.
     */
    public void returnSelectedNode(CategoryCheckItemNode selectedNode) {
        Intent intent = new Intent();
        if (selectedNode == null) {
            finish();
            return;
        }

        if (selectedNode.getCategory() != null) {
            intent.putExtra("CATEGORY_KEY", selectedNode.getCategory().getKey());
        } else {
            intent.putExtra("CHECK_ITEM_KEY", selectedNode.getCheckItem().getKey());
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Opens the picker with startActivityForResult, so the chosen key comes back to the calling
     * activity's onActivityResult under request code 18.
     */
    public static void start(Activity activity, Long taskId) {
        Intent intent = new Intent(activity, SelectCheckItemActivity.class);
        intent.putExtra("TASK_ID", taskId);
        activity.startActivityForResult(intent, 18);
    }
}
