/*
 * Lists the building-level areas of a task and shows, for each one, how many sub-areas are
 * received out of the total. onCreate loads the task by id and, if it exists, builds one state
 * object per sorted area with zero counts and binds them to the adapter. onStart, which runs after
 * onCreate and again whenever the page returns to view, recomputes the counts on an io thread and
 * pushes the list to the adapter on the main thread. Tapping a row opens floor selection for that
 * area.
 */
package cn.nordalix.building.ui.activity.biz;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import cn.nordalix.bizcore.util.AreaComparator;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.building.BuildingConstants;
import cn.nordalix.building.R;
import cn.nordalix.building.databinding.SelectNewHomeBuildingBinder;
import cn.nordalix.building.biz.service.AreaReceiveStatService;
import cn.nordalix.building.biz.service.AreaService;
import cn.nordalix.building.biz.service.TaskService;
import cn.nordalix.building.domain.biz.NewHomeAreaState;
import cn.nordalix.building.ui.adapter.SelectNewHomeBuildingAdapter;
import cn.nordalix.util.common.CollectionUtils;
import cn.nordalix.util.log.Logger;
import cn.nordalix.widget.activity.BaseActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectNewHomeBuildingActivity extends BaseActivity {
    private BuildingTask buildingTask;
    private SelectNewHomeBuildingBinder binding;

    /**
     * Stays null when the task is missing or has no areas in the selected group.
     * loadAreaReceiveStats checks for this before doing any work.
     */
    private List<NewHomeAreaState> areaStates;
    private SelectNewHomeBuildingAdapter areaAdapter;
    /**
     * Holds this activity so the anonymous click listener can start the next activity with it.
     */
    private Context activityContext;

    @Override
    public boolean isRootPage() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.building_activity_select_new_home_building, null, false);
        setContentView(binding.getRoot());

        // getTask receives BuildingConstants.INVALID_ID when the extra is missing.
        Long taskId = getIntent().getLongExtra("TASK_ID", BuildingConstants.INVALID_ID);
        buildingTask = TaskService.getInstance().getTask(taskId);

        // A missing task is only logged, leaving an empty list with no adapter.
        if (buildingTask == null) {
            Logger.info("task is null");
        } else {
            setupAreaList();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Counts are reloaded on every start, so returning from the floor page shows fresh
        // numbers.
        loadAreaReceiveStats();
    }

    private void setupAreaList() {
        setToolbarTitle(buildingTask.getName());

        // A category_cls of 26 switches the adapter into floor mode.
        boolean isFloorMode = buildingTask.getCategory_cls() == 26;
        // Takes the group stored under key 2 in the grouped result and sorts it in place with
        // AreaComparator, so rows follow that comparator's order.
        List<Area> areas = (List<Area>) AreaService.getInstance().getAreasGroupByType(buildingTask).get(2);
        if (!CollectionUtils.isEmpty(areas)) {
            Collections.sort(areas, new AreaComparator());

            areaStates = buildAreaStates(areas);
            areaAdapter = new SelectNewHomeBuildingAdapter(this, areaStates);
            areaAdapter.setFloorMode(isFloorMode);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            binding.recyclerView.setAdapter(areaAdapter);
            areaAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Passes the task id and the row's parent area id to the floor selection page.
                    NewHomeAreaState areaState = (NewHomeAreaState)adapter.getItem(position);
                    SelectNewHomeFloorActivity.start(activityContext, buildingTask.getTask_id(), areaState.getFatherArea().getId());
                }
            });
        }
    }

    /**
     * Each state starts with an empty child list and 0 received of 0 total, so the rows can render
     * before the stats arrive.
     */
    private List<NewHomeAreaState> buildAreaStates(List<Area> areas) {
        List<NewHomeAreaState> states = new ArrayList<>();
        for (Area area : areas) {
            NewHomeAreaState areaState = new NewHomeAreaState();
            areaState.setFatherArea(area);
            areaState.setChildAreaList(new ArrayList<Area>());
            areaState.setReceiveNum(0);
            areaState.setTotalNum(0);
            states.add(areaState);
        }
        return states;
    }

    private void loadAreaReceiveStats() {
        if (areaStates != null && !areaStates.isEmpty()) {
            Observable.create(new ObservableOnSubscribe<List<NewHomeAreaState>>() {
                @Override
                public void subscribe(ObservableEmitter<List<NewHomeAreaState>> emitter) throws Exception {
                    // Each call returns a pair where index 0 is the received count and index 1 is
                    // the total. The same state objects are updated in place on the io thread.
                    for (NewHomeAreaState areaState : areaStates) {
                        Long floorId = areaState.getFatherArea().getId();
                        int[] receiveAndTotal = AreaReceiveStatService.getInstance().getReceiveAndTotal(buildingTask, floorId);
                        int receptionNum = receiveAndTotal[0];
                        int totalNum = receiveAndTotal[1];
                        areaState.setReceiveNum(receptionNum);
                        areaState.setTotalNum(totalNum);
                    }
                    // Emits the same list instance that the adapter was built with, now holding
                    // the filled counts.
                    emitter.onNext(areaStates);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<NewHomeAreaState>>() {
                @Override
                public void accept(List<NewHomeAreaState> newHomeAreaStates) {
                    // Runs on the main thread because of observeOn, which is required before
                    // touching the adapter.
                    areaAdapter.updateData(newHomeAreaStates);
                }
            });
        }
    }

    /**
     * Sets the TASK_ID extra that onCreate reads.
     */
    public static void start(@NonNull Context context, @NonNull Long taskId) {
        Intent intent = new Intent(context, SelectNewHomeBuildingActivity.class);
        intent.putExtra("TASK_ID", taskId);
        context.startActivity(intent);
    }

}
