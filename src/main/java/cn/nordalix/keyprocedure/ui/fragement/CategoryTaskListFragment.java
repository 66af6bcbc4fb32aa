/*
 * Shows the current project's tasks in one of four views, chosen by the sort bar's radio tag:
 * grouped by category, a flat list, grouped by area, or by area plan. It also lets the user
 * multi-select tasks for batch actions. loadData asks CheckItemManager, off the main thread,
 * whether the filter matches any task and stores the answer in hasTask. It then calls
 * onSortTypeChanged, which shows the view for the tag, loads it with the shared filterCondition
 * and decides whether the batch bar shows. The batch bar's callbacks add touch-blocking masks, put
 * the views into batch mode and send the confirmed selection to a batch page or dialog. Flags set
 * when a task page opens are read in onResume, so on return only the affected view is refreshed.
 */
package cn.nordalix.keyprocedure.ui.fragement;

import cn.nordalix.widget.activity.BaseActivity;

import adapter.TaskListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.nordalix.bizbase.util.RxBus;
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.keyprocedure.R;
import cn.nordalix.building.biz.manager.CheckItemManager;
import cn.nordalix.building.biz.manager.BusinessInfoManager;
import cn.nordalix.keyprocedure.biz.manager.TaskFilterHelper;
import cn.nordalix.keyprocedure.domain.biz.TaskFilterCondition;
import cn.nordalix.keyprocedure.domain.rxbus.BatchSelectCountEvent;
import cn.nordalix.keyprocedure.ui.activity.biz.AreaDetailActivity;
import cn.nordalix.keyprocedure.ui.activity.biz.BatchCheckItemActivity;
import cn.nordalix.keyprocedure.ui.activity.biz.CheckActivity;
import cn.nordalix.keyprocedure.ui.fragement.dialog.BatchTaskActionDialogFragment;
import cn.nordalix.keyprocedure.widget.AreaTaskListLayout;
import cn.nordalix.keyprocedure.widget.BatchControlBar;
import cn.nordalix.keyprocedure.widget.CategoryTaskListLayout;
import cn.nordalix.keyprocedure.widget.PlanTaskListLayout;
import cn.nordalix.keyprocedure.widget.biz.CategoryTaskSortAndFilterBar;
import cn.nordalix.keyprocedure.widget.filter.TaskFilterView;
import cn.nordalix.util.common.ToastUtils;
import cn.nordalix.widget.bar.MultilayerTabAndFilterBar;
import cn.nordalix.widget.filter.BaseFilterView;
import cn.nordalix.widget.fragment.BaseFragment;

import databinding.KeyprocedureFragmentCategoryTaskListBinding;

import cn.nordalix.widget.dialog.LoadingDialogManager;

import display.DisplayUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import state.PageState;

/**
 * Refreshable lets the host trigger loadData through refresh, and OnBackPressedListener lets an
 * open filter view take the back press.
 */
public class CategoryTaskListFragment extends BaseFragment implements BaseFragment.Refreshable, BaseFragment.OnBackPressedListener {
    private KeyprocedureFragmentCategoryTaskListBinding binding;
    private View rootView;
    private TaskListAdapter adapter;
    /**
     * This one instance is passed to the filter view, to the three layouts and to every list load;
     * loadData overwrites its project id and sort flag before each query.
     */
    private TaskFilterCondition filterCondition = new TaskFilterCondition();
    private TaskFilterView filterView;
    /**
     * Set when a task is opened from the category layout; refreshPendingUi clears it after asking
     * that layout to refresh the opened task.
     */
    private boolean pendingCategoryRefresh = false;
    /**
     * Set on a tap in the flat list; while non-null, the next refreshPendingUi runs a full
     * loadData.
     */
    private Integer lastClickedPosition = null;
    private boolean pendingAreaRefresh = false;
    private boolean pendingPlanRefresh = false;
    //进入批量标准项页面时为true,返回时强制刷新
    private boolean pendingBatchRefresh = false;
    /** Whether the filtered list has a task to batch, as loadData last found. */
    private boolean hasTask = false;
    //遮罩top
    private View topMask;
    //遮罩bottom
    private View bottomMask;
    //选中的所有任务
    private List taskList;
    //各分类下选中的任务
    private List selectedTasks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so setupViews and the first loadData run only once
        // per fragment instance even if the view is requested again.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.keyprocedure_fragment_category_task_list, container, false);
            rootView = binding.getRoot();
            setupViews();
            loadData();
        }
        return rootView;
    }

    @Override
    public void refresh() {
        // Delegates to loadData, so nothing happens while no project is selected.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // needRefresh is inherited from BaseFragment. refreshPendingUi still runs after this full
        // reload, so a resume can reload more than once.
        if (pendingBatchRefresh || needRefresh) {
            refresh();
            pendingBatchRefresh = false;
            needRefresh = false;
        }
        refreshPendingUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PageState.INSTANCE.clear();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when no filter view has been built yet, which leaves the back press to the
        // host.
        return null != filterView && filterView.handleBackPressed();
    }

    private void setupViews() {
        // Check-item batching starts disabled; onSortTypeChanged enables it only for BY_CATEGORY.
        binding.batchControlBar.setBatchCheckItemActionEnable(false);
        binding.batchControlBar.reset();

        binding.sortAndFilterBar.setOnSortTypeChangeListener(new CategoryTaskSortAndFilterBar.OnSortTypeChangeListener() {
            @Override
            public void onSortTypeChange(String checkedTag) {
                onSortTypeChanged(checkedTag);
            }
        });

        binding.sortAndFilterBar.setOnFilterBtnClickListener(new MultilayerTabAndFilterBar.OnFilterBtnClickListener() {
            @Override
            public void onFilterBtnClick() {
                // The filter view is built on the first click and reused; clearFilterView drops
                // it, so the next click builds a new one with the current project id.
                if (null == filterView) {
                    filterView = new TaskFilterView(mActivity);
                    filterView.setFilterViewChangeListener(new BaseFilterView.FilterViewChangeListener() {
                        @Override
                        public void onFilterChanged(boolean isDefaultFilter) {
                            // The filter indicator is updated first, then a full reload applies
                            // the changed condition.
                            binding.sortAndFilterBar.setFilterStatus(isDefaultFilter);
                            loadData();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    filterCondition.setProjectId(BusinessInfoManager.getInstance().getProjectId());
                    filterView.initCondition(filterCondition);
                }
                filterView.show();
            }
        });

        binding.batchControlBar.reset();
        binding.batchControlBar.setBatchEventListener(new BatchControlBar.BatchEventListener() {
            @Override
            public void onCategorySelected(Integer categoryId) {
                super.onCategorySelected(categoryId);
                // A null category is ignored, so nothing is loaded and no loading dialog is shown.
                if (categoryId == null) {
                    return;
                }
                loadTasks(false, categoryId);
            }

            @Override
            public void onSelectAll() {
                super.onSelectAll();
                // With selectAll true, loadTasks takes taskList unchanged and does not use the id
                // argument, so null is passed.
                loadTasks(true, null);
            }

            @Override
            public void onUnselectAll() {
                super.onUnselectAll();
                exitBatchMode();
            }

            @Override
            public void onExitBatch() {
                super.onExitBatch();
                // Masks are removed and every view leaves batch mode before the reload, so the
                // reloaded lists are drawn outside batch mode.
                clearBatchSelection();
                loadData();
            }

            @Override
            public void onBatchModeEntered(boolean isBatchMode) {
                super.onBatchModeEntered(isBatchMode);
                handleBatchMode(isBatchMode);
            }

            @Override
            public void onBatchConfirm(boolean batchCheckItem, Integer categoryId, List selectedTaskList) {
                super.onBatchConfirm(batchCheckItem, categoryId, selectedTaskList);
                // An empty selection only shows a toast and returns, which leaves batch mode and
                // the masks in place.
                if (selectedTaskList.size() == 0) {
                    ToastUtils.show(getActivity(), R.string.keyprocedure_please_select_task);
                    return;
                }
                if (batchCheckItem) {
                    // 进入批量操作标准项页面
                    BatchCheckItemActivity.start(requireContext(), new ArrayList<>(selectedTaskList));
                    // The selection and bar are cleared as soon as the batch page is launched, not
                    // when it returns.
                    clearBatchSelection();
                    binding.batchControlBar.reset();
                    // The page is still open here, so reloading now is not useful. The full reload
                    // runs the next time onResume runs, and onResume clears this flag.
                    pendingBatchRefresh = true;
                } else {
                    // The dialog gets the category and the selection; only its finish callback
                    // clears batch mode and reloads.
                    BatchTaskActionDialogFragment dialog = new BatchTaskActionDialogFragment(categoryId, selectedTaskList, new BatchTaskActionDialogFragment.OnActionFinishListener() {
                        @Override
                        public void onActionFinish() {
                            clearBatchSelection();
                            binding.batchControlBar.reset();
                            loadData();
                        }
                    });
                    dialog.show(getFragmentManager(), BatchTaskActionDialogFragment.class.getSimpleName());
                }
            }
        });

        binding.categoryTaskListLayout.initFilterCondition(filterCondition);
        binding.categoryTaskListLayout.setOnCategoryTaskOpenListener(new CategoryTaskListLayout.OnCategoryTaskOpenListener() {
            @Override
            public void onTaskOpen(Long taskId) {
                // The flag is set before the launch so that, on return, refreshPendingUi refreshes
                // just the opened task in the category layout.
                pendingCategoryRefresh = true;
                CheckActivity.start(mActivity, taskId);
            }
        });

        adapter = new TaskListAdapter(requireContext(), null, true);
        binding.taskRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.taskRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps do not open tasks while the flat list is in batch mode.
                if (CategoryTaskListFragment.this.adapter.isBatchMode()) {
                    return;
                }
                // The position is recorded before the category check, so even a tap that only
                // shows the toast causes a full loadData at the next onResume.
                lastClickedPosition = position;
                KeyProTask task = CategoryTaskListFragment.this.adapter.getItem(position);
                if (task.getCategory() == null) {
                    ToastUtils.show(requireContext(), R.string.keyprocedure_no_related_category);
                    return;
                }
                CheckActivity.start(mActivity, task.getId());
            }
        });

        binding.areaTaskListLayout.initFilterCondition(filterCondition);
        binding.areaTaskListLayout.setOnAreaTaskOpenListener(new AreaTaskListLayout.OnAreaTaskOpenListener() {
            @Override
            public void onTaskOpen(Long taskId) {
                pendingAreaRefresh = true;
                CheckActivity.start(mActivity, taskId);
            }

            @Override
            public void onAreaOpen(Long areaId) {
                // Opening an area sets no pending flag, so returning from the area page triggers
                // no refresh here.
                AreaDetailActivity.start(mActivity, areaId);
            }
        });

        binding.planTaskListLayout.initFilterCondition(filterCondition);
        binding.planTaskListLayout.setOnAreaTaskOpenListener(new PlanTaskListLayout.OnPlanTaskOpenListener() {
            @Override
            public void onTaskOpen(Long taskId) {
                pendingPlanRefresh = true;
                CheckActivity.start(mActivity, taskId);
            }
        });
    }

    private void exitBatchMode() {
        // Only visible views have their selection cleared, and the plan layout is never touched.
        // The count event is posted after the views are cleared.
        if (binding.taskRecyclerView.getVisibility() == View.VISIBLE) {
            adapter.unselectAll();
        }
        if (binding.categoryTaskListLayout.getVisibility() == View.VISIBLE) {
            binding.categoryTaskListLayout.unselectAll();
        }
        if (binding.areaTaskListLayout.getVisibility() == View.VISIBLE) {
            binding.areaTaskListLayout.unselectAll();
        }
        RxBus.getInstance().post(new BatchSelectCountEvent());
    }

    /*************************** Operation ********************************/

    private void showAreaTaskList() {
        // Each show method makes one of the four views visible, hides the other three and loads
        // only the visible one with filterCondition.
        binding.categoryTaskListLayout.setVisibility(View.GONE);
        binding.taskRecyclerView.setVisibility(View.GONE);
        binding.areaTaskListLayout.setVisibility(View.VISIBLE);
        binding.planTaskListLayout.setVisibility(View.GONE);
        binding.areaTaskListLayout.loadData(filterCondition);
    }

    private void showAreaPlanList() {
        binding.categoryTaskListLayout.setVisibility(View.GONE);
        binding.taskRecyclerView.setVisibility(View.GONE);
        binding.areaTaskListLayout.setVisibility(View.GONE);
        binding.planTaskListLayout.setVisibility(View.VISIBLE);
        binding.planTaskListLayout.loadData(filterCondition);
    }

    private void showTaskList() {
        binding.categoryTaskListLayout.setVisibility(View.GONE);
        binding.taskRecyclerView.setVisibility(View.VISIBLE);
        binding.areaTaskListLayout.setVisibility(View.GONE);
        binding.planTaskListLayout.setVisibility(View.GONE);
        adapter.loadData(filterCondition);
    }

    private void showCategoryList() {
        binding.categoryTaskListLayout.setVisibility(View.VISIBLE);
        binding.taskRecyclerView.setVisibility(View.GONE);
        binding.areaTaskListLayout.setVisibility(View.GONE);
        binding.planTaskListLayout.setVisibility(View.GONE);
        binding.categoryTaskListLayout.loadData(filterCondition);
    }


    /**************************  Batch ************************************/

    /**
     * 排序方式发生变化
     *
     * @param checkedRadioTag BY_CATEGORY、BY_DATE、BY_AREA_LIST、BY_AREA_PLAN
     */
    private void onSortTypeChanged(String checkedRadioTag) {
        // checkedRadioTag must be non-null because equals is called on it; a tag matching none of
        // the four branches changes no view. For example, BY_DATE shows the flat list and the bar
        // with check-item batching disabled, while BY_AREA_PLAN hides the bar.
        if (checkedRadioTag.equals("BY_CATEGORY")) {
            showCategoryList();
            binding.batchControlBar.setVisibility(View.VISIBLE);
            binding.batchControlBar.setBatchCheckItemActionEnable(true);
        } else if (checkedRadioTag.equals("BY_DATE")) {
            showTaskList();
            binding.batchControlBar.setVisibility(View.VISIBLE);
            binding.batchControlBar.setBatchCheckItemActionEnable(false);
        } else if (checkedRadioTag.equals("BY_AREA_LIST")) {
            showAreaTaskList();
            binding.batchControlBar.setVisibility(View.VISIBLE);
            binding.batchControlBar.setBatchCheckItemActionEnable(false);
        } else if (checkedRadioTag.equals("BY_AREA_PLAN")) {
            showAreaPlanList();
            binding.batchControlBar.setVisibility(View.GONE);
        }
        // The bar is reset on every switch, whatever the tag; the hasTask check below runs last,
        // so BY_CATEGORY with no tasks still ends with the bar hidden.
        binding.batchControlBar.reset();
        // The bar shows only when there are tasks to batch.
        if (!hasTask) {
            binding.batchControlBar.setVisibility(View.GONE);
        }
    }

    private void clearBatchSelection() {
        // Masks are removed before the views leave batch mode.
        removeMasks();
        adapter.exitBatchMode();
        binding.categoryTaskListLayout.exitBatchMode();
        binding.areaTaskListLayout.exitBatchMode();
    }

    private void handleBatchMode(boolean batchMode) {
        // Masks are added for both values of batchMode. A true value puts the category layout into
        // check-item batch mode and false puts it into plain batch mode. The flat list and the
        // area layout always get the bar's selected id set, and the plan layout never enters batch
        // mode.
        addMasks();
        if (batchMode) {
            binding.categoryTaskListLayout.enterBatchCheckItemMode(binding.batchControlBar.getSelectedTaskIdSet());
        } else {
            binding.categoryTaskListLayout.enterBatchMode(binding.batchControlBar.getSelectedTaskIdSet());
        }
        adapter.enterBatchMode(binding.batchControlBar.getSelectedTaskIdSet());
        binding.areaTaskListLayout.enterBatchMode(binding.batchControlBar.getSelectedTaskIdSet());
    }

    private void addMasks() {
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        ViewGroup container = ((BaseActivity) getActivity()).getContentContainer();
        //top
        topMask = new View(requireContext());
        topMask.setBackgroundColor(getResources().getColor(R.color.translucence));
        // The view is added before its layout params are read, because addView gives it default
        // params and getLayoutParams would return null before that.
        container.addView(topMask);
        ViewGroup.LayoutParams params = topMask.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int[] loc = new int[2];
        binding.sortAndFilterBar.getLocationOnScreen(loc);
        // The height is the sort bar's bottom edge in screen coordinates minus the status bar
        // height. For example, a bar at y 300 that is 120 tall, with a status bar of 60, gives a
        // mask 360 tall.
        params.height = loc[1] + binding.sortAndFilterBar.getHeight() - DisplayUtils.getStatusBarHeight(requireContext());
        topMask.setLayoutParams(params);
        topMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ToastUtils.show(requireContext(), requireContext().getString(R.string.keyprocedure_please_cancel_multi_choice_model));
                }
                // Returning true consumes the whole gesture so views under the mask get no
                // touches. The toast is shown only on ACTION_DOWN, so each gesture shows it once.
                return true;
            }
        });
        //bottom
        bottomMask = new View(requireContext());
        bottomMask.setBackgroundColor(getResources().getColor(R.color.translucence));
        int[] rootLocation = new int[2];
        rootView.getLocationOnScreen(rootLocation);
        container.addView(bottomMask);
        // This cast assumes the content container gives its children FrameLayout params; any other
        // params type throws ClassCastException.
        FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottomMask.getLayoutParams();
        // The bottom mask starts at the fragment's bottom edge and fills the rest of the screen.
        // For example, a root at y 300 that is 1500 tall, with a status bar of 60 and a screen
        // height of 2000, gives a top margin of 1740 and a height of 200.
        bottomParams.topMargin = rootLocation[1] + rootView.getHeight() - DisplayUtils.getStatusBarHeight(requireContext());
        bottomParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomParams.height = DisplayUtils.getScreenHeight(requireContext()) - rootLocation[1] - rootView.getHeight();
        bottomMask.setLayoutParams(bottomParams);
        bottomMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ToastUtils.show(requireContext(), requireContext().getString(R.string.keyprocedure_please_cancel_multi_choice_model));
                }
                return true;
            }
        });
    }

    private void removeMasks() {
        ViewGroup container = ((BaseActivity) getActivity()).getContentContainer();
        // The null checks cover a call before any masks were added.
        if (topMask != null) {
            container.removeView(topMask);
        }
        if (bottomMask != null) {
            container.removeView(bottomMask);
        }
    }


    /**
     * The selection is computed on an io thread and the four views are reloaded on the main
     * thread. The loading dialog shown here is dismissed on both completion and error. With
     * selectAll true, selectedTasks becomes the same list object as taskList, not a copy.
     */
    public void loadTasks(boolean selectAll, Integer areaId) {
        LoadingDialogManager.getInstance().show(mActivity);
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) {
                // 全选
                if (selectAll) {
                    selectedTasks = taskList;
                } else {
                    selectedTasks = TaskFilterHelper.getInstance().filterTasks(taskList, areaId);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // All four views are reloaded, whichever one is visible.
                        binding.categoryTaskListLayout.loadData(filterCondition);
                        adapter.loadData(filterCondition);
                        binding.areaTaskListLayout.loadData(filterCondition);
                        binding.planTaskListLayout.loadData(filterCondition);
                        LoadingDialogManager.getInstance().dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    public void refreshPendingUi() {
        // Because this is an else-if chain, one pending refresh runs per call, in the order
        // category, clicked position, area, plan. For example, if both the category and area flags
        // are set, only the category layout refreshes now and the area flag waits for the next
        // resume.
        if (pendingCategoryRefresh) {
            binding.categoryTaskListLayout.refreshOpenedTask();
            pendingCategoryRefresh = false;
        } else if (lastClickedPosition != null) {
            loadData();
            lastClickedPosition = null;
        } else if (pendingAreaRefresh) {
            binding.areaTaskListLayout.refreshOpenedTask();
            pendingAreaRefresh = false;
        } else if (pendingPlanRefresh) {
            binding.planTaskListLayout.refreshOpenedTask();
            pendingPlanRefresh = false;
        }
    }

    public void loadData() {
        //在未选择工程的情况下，不查询任何数据
        Long projectId = BusinessInfoManager.getInstance().getProjectId();
        // With no project selected, the method returns early: hasTask keeps its previous value and
        // no view is reloaded.
        if (projectId == null) {
            return;
        }
        filterCondition.setProjectId(projectId);
        // Both fields are overwritten on every load, so values set elsewhere for project id or
        // sort order do not survive a reload.
        filterCondition.setSortByUpdateAt(true);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // Emits a single Boolean for the current filter and never signals completion.
                e.onNext(CheckItemManager.getInstance().hasTask(filterCondition));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasTask) {
                        CategoryTaskListFragment.this.hasTask = hasTask;
                        // The bar shows only when tasks exist and the tab is not BY_AREA_PLAN.
                        // onSortTypeChanged then applies the same rule again and reloads the
                        // visible view.
                        if (hasTask && !binding.sortAndFilterBar.getCheckedRadioTabTag().equals("BY_AREA_PLAN")) {
                            binding.batchControlBar.setVisibility(View.VISIBLE);
                            binding.batchControlBar.reset();
                        } else {
                            binding.batchControlBar.setVisibility(View.GONE);
                        }
                        onSortTypeChanged(binding.sortAndFilterBar.getCheckedRadioTabTag());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the error is only printed; hasTask, the bar and the views
                        // keep their previous state.
                        throwable.printStackTrace();
                    }
                });
    }

    public void clearFilterView() {
        // Dropping the reference makes the next filter click build a new filter view.
        filterView = null;
    }
}
