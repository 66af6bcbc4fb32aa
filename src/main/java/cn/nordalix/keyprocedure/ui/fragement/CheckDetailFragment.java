/*
 * Shows the check items of one or more tasks, with a header that summarizes them and an operation
 * bar bound to the same task ids. createArguments packs a category key and a copy of the id list
 * into a Bundle. On the first onCreateView, readArguments reads them back and setupViews queries
 * the tasks, their check items and the category list to build the views. After an operation on the
 * bar, or on resume when needRefresh is set, refreshAdapter reloads items and statuses.
 * onActivityResult refreshes only the edited item for certain request and result codes.
 */
package cn.nordalix.keyprocedure.ui.fragement;

import adapter.CheckItemListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.nordalix.keyprocedure.R;
import cn.nordalix.building.biz.manager.CategoryManager;
import cn.nordalix.building.biz.manager.CheckItemManager;
import cn.nordalix.keyprocedure.biz.manager.TaskCheckItemManager;
import cn.nordalix.keyprocedure.biz.manager.TaskManager;
import cn.nordalix.keyprocedure.widget.TaskInfoView;
import cn.nordalix.keyprocedure.widget.TaskOperationBar;
import cn.nordalix.widget.fragment.BaseFragment;

import databinding.KeyprocedureFragmentCheckDetailBinding;

import event.TaskChangeNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckDetailFragment extends BaseFragment {

    private KeyprocedureFragmentCheckDetailBinding binding;
    private String categoryKey;
    private ArrayList taskIds;
    private List categoryItems = Collections.emptyList();

    private CheckItemListAdapter adapter;

    /**
     * The keys must match those in readArguments. taskIds must be non-null, and it is copied into
     * an ArrayList so it can be stored as Serializable.
     */
    public static Bundle createArguments(String categoryKey,
                                         List taskIds) {
        Bundle arguments = new Bundle();
        arguments.putString("CATEGORY_KEY", categoryKey);
        arguments.putSerializable("BATCH_TASK_ID_ARRAY_LIST",
                new ArrayList<>(taskIds));
        return arguments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // The binding is kept, so arguments are read and views built only once per fragment
        // instance.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater,
                    R.layout.keyprocedure_fragment_check_detail, container, false);
            readArguments();
            setupViews();
        }
        return binding.getRoot();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments, taskIds stays null and the later taskIds.size() call in setupViews
        // throws NullPointerException.
        if (arguments == null) {
            return;
        }
        categoryKey = arguments.getString("CATEGORY_KEY");
        taskIds = (ArrayList)
                arguments.getSerializable("BATCH_TASK_ID_ARRAY_LIST");
        categoryItems = CategoryManager.getInstance().getCategoryList(categoryKey);
    }

    private void setupViews() {

        List keyProCheckItemList = TaskCheckItemManager.getInstance()
                .queryByTaskIds(taskIds);
        List taskList = TaskManager.getInstance().queryByIds(taskIds);

        binding.taskOperationBar.bind(taskIds, new TaskOperationBar.OnOperationDoneListener() {
            @Override
            public void onOperationDone() {
                // The list is refreshed first, then the host activity is told if it implements
                // OperationListener, then TaskChangeNotifier is called.
                refreshAdapter();
                FragmentActivity activity = getActivity();
                if (activity instanceof OperationListener) {
                    ((OperationListener) activity).onOperationFinished();
                }
                TaskChangeNotifier.getInstance().notifyTaskChanged();
            }
        });

        View headerView = LayoutInflater.from(requireContext())
                .inflate(R.layout.keyprocedure_layout_check_item_list_header, null);
        TaskInfoView taskInfoView = headerView.findViewById(R.id.view_task_info);
        taskInfoView.setData(categoryKey, keyProCheckItemList, taskList);
        TextView titleTextView = headerView.findViewById(R.id.tv_check_item_list_title);
        titleTextView.setText(R.string.keyprocedure_please_confirm_finish_these_check_item);

        // True only for exactly one id; for example, [42] gives true and [42, 43] gives false.
        boolean isSingleTask = taskIds.size() == 1;
        binding.checkItemRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        List checkItemList = CheckItemManager.getInstance().queryCheckItems(taskIds);
        adapter = new CheckItemListAdapter(requireContext(), checkItemList, categoryItems, isSingleTask, null);
        // The header is added before the adapter is attached to the RecyclerView.
        adapter.addHeaderView(headerView);
        binding.checkItemRecyclerView.setAdapter(adapter);

        // Loads item data and statuses into the newly built adapter once.
        refreshAdapter();
    }

    private void refreshAdapter() {
        adapter.refreshCheckItems();
        adapter.refreshStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            refreshAdapter();
        }
        // The flag is cleared on every resume, whether or not a refresh ran.
        needRefresh = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 13 with result 10, 11 or 12, and request 17 with result 13, refresh only the
        // edited item; any other pair changes nothing here before super is called.
        switch (requestCode) {
            case 13:
                switch (resultCode) {
                    case 10:
                    case 11:
                    case 12:
                        adapter.refreshEditedItem();
                        break;
                    default:
                        break;
                }
                break;
            case 17:
                if (resultCode == 13) {
                    adapter.refreshEditedItem();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The host activity implements this to be called after each operation done from the operation
     * bar.
     */
    public interface OperationListener {
        void onOperationFinished();
    }
}
