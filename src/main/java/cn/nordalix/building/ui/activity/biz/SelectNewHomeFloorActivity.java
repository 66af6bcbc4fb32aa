/*
 * Shows the homes under one parent area of a task, each with its apartments, and lets the user
 * narrow the apartments to those with one state picked from a toggle filter bar. onCreate reads
 * the task and area from the intent extras. setupFilterBars then builds the tabs, filter bars,
 * side index and adapter, and loadHomeStates builds the full list on an IO thread and hands it to
 * the main thread. The full list is kept in areaStates. applyFilter derives the shown list from
 * it, selectedFilter and showMode, and updateFilterCounts counts the states over the same
 * unfiltered list. An area click from the adapter opens CheckActivity, and a result under code 17
 * reloads only the returned apartment's states.
 */
package cn.nordalix.building.ui.activity.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.nordalix.bizcore.util.AreaComparator;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.building.BuildingConstants;
import cn.nordalix.building.R;
import cn.nordalix.building.databinding.SelectNewHomeFloorBinder;
import cn.nordalix.building.biz.service.ApartmentStateService;
import cn.nordalix.building.biz.service.AreaService;
import cn.nordalix.building.biz.service.TaskService;
import cn.nordalix.building.domain.biz.NewHomeApartmentState;
import cn.nordalix.building.domain.biz.NewHomeAreaState;
import cn.nordalix.building.ui.CheckActivity;
import cn.nordalix.building.ui.adapter.HomeFloorAdapter;
import cn.nordalix.building.ui.adapter.listener.AreaClickListener;
import cn.nordalix.util.common.CollectionUtils;
import cn.nordalix.util.log.Logger;
import cn.nordalix.widget.ListSideBar;
import cn.nordalix.widget.activity.BaseActivity;
import cn.nordalix.widget.bar.SortAndFilterBar;
import cn.nordalix.widget.bar.ToggleFilterBar;
import cn.nordalix.widget.dialog.LoadingDialogManager;

import com.nordalix.audiorecordsdk.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新房户状态处理
 */
public class SelectNewHomeFloorActivity extends BaseActivity {

    /**
     * Task whose areas are listed; loaded in onCreate from the TASK_ID extra, and when the lookup
     * gives null nothing else is set up.
     */
    private BuildingTask task;
    private Area area;
    /**
     * Area types that count as apartments; buildAreaState turns only children whose type is in
     * this list into apartment states.
     */
    private List<Integer> areaTypes;
    /**
     * Holds this activity so the adapter's click listener can pass it as an Activity to
     * CheckActivity.start.
     */
    private Context activityContext;
    /**
     * Key of the selected filter item, "1" to "4", or null when nothing is selected; applyFilter
     * compares it with the string form of an apartment state.
     */
    private String selectedFilter;
    /**
     * Picks the state applyFilter compares: repossession state in SHOW_MODEL_REPOSSESSION, issue
     * state otherwise. It is fixed to SHOW_MODEL_ISSUE when the task category is not 26.
     */
    private String showMode = "SHOW_MODEL_REPOSSESSION";
    /**
     * Kept so scrollToArea can bring a given list position to the top.
     */
    private LinearLayoutManager layoutManager;
    private HomeFloorAdapter adapter;
    /**
     * Full, unfiltered result of loadHomeStates; null until loading ends, which is why applyFilter
     * and refreshApartmentState check it. refreshApartmentState changes states inside it in place.
     */
    private List<NewHomeAreaState> areaStates;
    private SelectNewHomeFloorBinder binding;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        // Inflated without a parent and set as content, so binding gives direct access to the
        // filter bars, side bar, indicator strip and list.
        binding = DataBindingUtil.inflate(LayoutInflater.from(this),
                R.layout.building_activity_select_new_home_floor, null, false);
        setContentView(binding.getRoot());
        // When the extra is absent, INVALID_ID is used as the lookup key.
        Long taskId = getIntent().getLongExtra("TASK_ID", BuildingConstants.INVALID_ID);
        task = TaskService.getInstance().getTask(taskId.longValue());
        // Without a task, filter bars, adapter and loading are all skipped, so the screen stays
        // empty and adapter stays null.
        if (task == null) {
            Logger.error("task is null");
         } else {
            Long areaId = getIntent().getLongExtra("AREA_ID", BuildingConstants.INVALID_ID);
            area = AreaService.getInstance().getArea(areaId);
            areaTypes = TaskService.getInstance().getCheckAreaTypes(task);
            // setupFilterBars must run before loadHomeStates because it creates the adapter and
            // layout manager that the loaded result is pushed into through applyFilter.
            this.setupFilterBars();
            loadHomeStates();
        }
    }

    private void setupFilterBars() {
        setToolbarTitle(area.getName());
        // Category 26 tasks get two tabs, repossession and issue, each with its own filter bar;
        // any other category shows only the issue bar and no tabs.
        if (task.getCategory_cls() == 26) {
//          1、tab
            binding.sortAndFilterBar.addSortType(
                    binding.sortAndFilterBar.createSortType("SHOW_MODEL_REPOSSESSION",
                            R.string.building_receive_info));
            binding.sortAndFilterBar.addSortType(
                    binding.sortAndFilterBar.createSortType("SHOW_MODEL_ISSUE",
                            R.string.building_issue_info));
            // A tab switch swaps the visible filter bar, moves the triangle indicator, clears both
            // bars and selectedFilter, then filters again. Without the clearing, a key chosen in
            // one mode would carry over to the other, where the same "1" to "4" keys stand for
            // different states.
            binding.sortAndFilterBar
                    .setOnSortTypeChangeListener(new SortAndFilterBar.OnSortTypeChangeListener() {
                        @Override
                        public void onSortTypeChanged(SortAndFilterBar.SortType sortType) {
                            showMode = sortType.getType();
                            if (showMode.equals("SHOW_MODEL_REPOSSESSION")) {
                                binding.repossessionFilterBar.setVisibility(View.VISIBLE);
                                binding.issueFilterBar.setVisibility(View.GONE);
                                updateTabIndicator(0);
                            } else {
                                binding.repossessionFilterBar.setVisibility(View.GONE);
                                binding.issueFilterBar.setVisibility(View.VISIBLE);
                                updateTabIndicator(1);
                            }
                            binding.repossessionFilterBar.clearSelection();
                            binding.issueFilterBar.clearSelection();
                            selectedFilter = null;
                            SelectNewHomeFloorActivity.this.applyFilter();
                        }
                    });
            // Starts on the repossession tab, matching the initial value of showMode; the
            // indicator for position 0 is drawn directly.
            binding.sortAndFilterBar.selectSortType("SHOW_MODEL_REPOSSESSION");
            binding.tabIndicatorLayout.setVisibility(View.VISIBLE);
            updateTabIndicator(0);

//          2、状态筛选
            binding.repossessionFilterBar.addFilterItem(
                    binding.repossessionFilterBar.createFilterItem(
                            String.valueOf(1),
                            R.string.building_wait_receive,
                            R.color.building_apartment_repossession_state_wait));
            binding.repossessionFilterBar.addFilterItem(
                    binding.repossessionFilterBar.createFilterItem(
                            String.valueOf(2),
                            R.string.building_already_receive,
                            R.color.building_apartment_repossession_state_receive));
            binding.repossessionFilterBar.addFilterItem(
                    binding.repossessionFilterBar.createFilterItem(
                            String.valueOf(3),
                            R.string.building_only_see_house,
                            R.color.building_apartment_repossession_state_see));
            binding.repossessionFilterBar.addFilterItem(
                    binding.repossessionFilterBar.createFilterItem(
                            String.valueOf(4),
                            R.string.building_other,
                            R.color.building_apartment_repossession_state_reject));
            // The keys "1" to "4" of the repossession items are the values updateFilterCounts
            // counts for the repossession state. A selection therefore keeps apartments whose
            // repossession state equals the key, and clearing it gives null, which shows every
            // apartment.
            binding.repossessionFilterBar.setOnFilterChangeListener(new ToggleFilterBar.OnFilterChangeListener() {
                @Override
                public void onFilterChanged(ToggleFilterBar.FilterItem selected) {
                    selectedFilter = selected != null ? selected.getKey() : null;
                    applyFilter();
                }
            });
        } else {
            // Without tabs, showMode is fixed to issue mode, so applyFilter always compares issue
            // states.
            binding.sortAndFilterBar.setVisibility(View.GONE);
            showMode = "SHOW_MODEL_ISSUE";
            binding.issueFilterBar.setVisibility(View.VISIBLE);
        }

        // The issue bar is built for every category, with the no_color icon variants for category
        // 26 and the colored ones otherwise. Its keys 1 to 4 match the issue-state cases counted
        // in updateFilterCounts.
        ToggleFilterBar.FilterItem noIssueFilter = binding.issueFilterBar.createFilterItem(
                String.valueOf(1),
                R.string.building_no_problem);
        noIssueFilter
                .setIcon(task.getCategory_cls() ==
                                26
                                ? R.mipmap.building_ic_area_check_no_color
                                : R.mipmap.building_ic_area_check_color
                );
        ToggleFilterBar.FilterItem hadIssueFilter = binding.issueFilterBar.createFilterItem(
                String.valueOf(2),
                R.string.wait_repair);
        hadIssueFilter
                .setIcon(task.getCategory_cls() ==
                                26
                                ? R.mipmap.building_ic_area_repair_no_color
                                : R.mipmap.building_ic_area_repair_color
                );
        ToggleFilterBar.FilterItem unConfirmFilter = binding.issueFilterBar.createFilterItem(
                String.valueOf(3),
                R.string.wait_audit);
        unConfirmFilter
                .setIcon(task.getCategory_cls() ==
                                26
                                ? R.mipmap.building_ic_area_audit_no_color
                                : R.mipmap.building_ic_area_audit_color
                );
        ToggleFilterBar.FilterItem confirmedFilter = binding.issueFilterBar.createFilterItem(
                String.valueOf(4),
                R.string.building_all_audit);
        confirmedFilter
                .setIcon(task.getCategory_cls() ==
                                26
                                ? R.mipmap.building_ic_area_ok_no_color
                                : R.mipmap.building_ic_area_ok_color
                );

        binding.issueFilterBar.addFilterItem(noIssueFilter);
        binding.issueFilterBar.addFilterItem(hadIssueFilter);
        binding.issueFilterBar.addFilterItem(unConfirmFilter);
        binding.issueFilterBar.addFilterItem(confirmedFilter);
        // Same rule as the repossession bar: the selected key, or null when the selection is
        // cleared, replaces selectedFilter before filtering again.
        binding.issueFilterBar.setOnFilterChangeListener(new ToggleFilterBar.OnFilterChangeListener() {
            @Override
            public void onFilterChanged(ToggleFilterBar.FilterItem selected) {
                selectedFilter = selected != null ? selected.getKey() : null;
                applyFilter();
            }
        });

        binding.sideBar.setTextSize(30);
        binding.sideBar.setTextColor(R.color.second_text_color);
        // Each index key is a home area id written by updateSideBar, so parsing it back to Long
        // gives the id that scrollToArea searches for.
        binding.sideBar.setOnTouchItemChangedListener(new ListSideBar.OnTouchItemChangedListener() {
            @Override
            public void onTouchItemChanged(ListSideBar.IndexItem i) {
                Long areaId = Long.parseLong(i.getKey());
                scrollToArea(areaId);
            }
        });
        // The adapter starts with an empty list; data arrives through applyFilter once
        // loadHomeStates finishes.
        adapter = new HomeFloorAdapter(
                this, task, Collections.<NewHomeAreaState>emptyList(),
                new AreaClickListener() {
                    @Override
                    public void onAreaClick(Area area) {
                        // 17 is the same value onActivityResult switches on to refresh the
                        // returned apartment.
                        CheckActivity.start((Activity) activityContext, task.getTask_id(), area.getId(), Integer.valueOf(17));
                    }
                });
        layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the indicator strip with one child of weight 1 per tab, so every tab gets the same
     * width; the tab at position gets the triangle image and the rest get the inflated line
     * layout. For example, with two tabs and position 1 the strip holds a line, then a triangle.
     */
    private void updateTabIndicator(int position) {
        // Old children go first, otherwise each tab switch would append another row of cells.
        binding.tabIndicatorLayout.removeAllViews();
        int tabCount = binding.sortAndFilterBar.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            if (i == position) {
                ImageView tvMarkSign = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                tvMarkSign.setLayoutParams(lp);
                tvMarkSign.setImageResource(R.drawable.ic_triangle);
                tvMarkSign.setScaleType(ImageView.ScaleType.FIT_XY);
                binding.tabIndicatorLayout.addView(tvMarkSign);
            } else {
                LinearLayout bottomLine = (LinearLayout) LayoutInflater.from(this)
                        .inflate(R.layout.item_tab_indicate_selected, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                bottomLine.setLayoutParams(layoutParams);
                binding.tabIndicatorLayout.addView(bottomLine);
            }
        }
    }

    /**
     * Builds one home's state. It takes the area's children, keeps only those also in apartments
     * when that list is non-empty (an empty or null list keeps every child), sorts them with
     * AreaComparator, and makes an apartment state for each child whose type is in areaTypes. It
     * returns null when no child qualifies, and the caller then drops the home. The child list
     * stored on the result is the narrowed, sorted list, including children of other types.
     */
    private NewHomeAreaState buildAreaState(Area area, List<Area> apartments) {
        List<Area> allSubAreas = AreaService.getInstance().getChildAreas(area.getId());
        if (!CollectionUtils.isEmpty(apartments)) {
            // Membership uses Area.equals and checks each child against every apartment, so the
            // cost grows with children times apartments.
            Iterator<Area> iter = allSubAreas.iterator();
            while (iter.hasNext()) {
                boolean isApartments = false;
                Area item = iter.next();
                for (Area apartmentArea : apartments) {
                    if (item.equals(apartmentArea)) {
                        isApartments = true;
                        break;
                    }
                }
                if (!isApartments) {
                    iter.remove();
                }
            }
        }
        Collections.sort(allSubAreas, new AreaComparator());

        List<NewHomeApartmentState> apartmentStates = new ArrayList<>();
        for (Area subArea : allSubAreas) {
            Integer type = subArea.getType();
            if (areaTypes.contains(type)) {
                NewHomeApartmentState apartmentState = new NewHomeApartmentState();
                apartmentState.setArea(subArea);
                // Both states are left null here; loadHomeStates passes the finished list to
                // fillApartmentStates next.
                apartmentState.setIssueState(null);
                apartmentState.setRepossessionState(null);
                apartmentStates.add(apartmentState);
            }
        }

        NewHomeAreaState homeState = null;
        if (!apartmentStates.isEmpty()) {
            homeState = new NewHomeAreaState();
            homeState.setFatherArea(area);
            homeState.setChildAreaList(allSubAreas);
            homeState.setApartmentStateList(apartmentStates);
        }
        return homeState;
    }

    /**
     * Shows the loading dialog and builds the home states on an IO thread. Back on the main thread
     * it stores them in areaStates, filters, counts and dismisses the dialog. The source emits a
     * single value.
     */
    private void loadHomeStates() {
        LoadingDialogManager.getInstance().show(this);
        Observable.create(new ObservableOnSubscribe<List<NewHomeAreaState>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NewHomeAreaState>> emitter) throws Exception {
                long start = System.currentTimeMillis();

                // Areas of the whole task grouped by type; the lists under keys 3 and 4 are used
                // below as homes and apartments.
                Map<Integer, List<Area>> allSubAreas = AreaService.getInstance().getAreasGroupByType(task);
                // Entries whose father is not the current area are removed in place from this
                // list, which is the one held in the returned map.
                List<Area> homeList = allSubAreas.get(3);
                if (!CollectionUtils.isEmpty(homeList)) {
                    Iterator<Area> iterator = homeList.iterator();
                    while (iterator.hasNext()) {
                        Area homeArea = iterator.next();
                        if (homeArea.getFather_id() != area.getId().longValue()) {
                            iterator.remove();
                        }
                    }
                }

                // The homes shown are the current area's children, narrowed to those also in the
                // key-3 list when it is non-empty; an empty or absent key-3 list keeps every
                // child.
                List<Area> allSubHomeList = AreaService.getInstance().getChildAreas(area.getId());
                if (!CollectionUtils.isEmpty(homeList)) {
                    Iterator<Area> iter = allSubHomeList.iterator();
                    while (iter.hasNext()) {
                        boolean isApartments = false;

                        Area item = iter.next();
                        for (Area apartmentArea : homeList) {
                            if (item.equals(apartmentArea)) {
                                isApartments = true;
                                break;
                            }
                        }
                        if (!isApartments) {
                            iter.remove();
                        }
                    }
                }
                // Sorted with AreaComparator, so the list and the side bar index follow that
                // order.
                Collections.sort(allSubHomeList, new AreaComparator());

                List<Area> apartmentList = allSubAreas.get(4);
                List<NewHomeAreaState> homeStates = new ArrayList<>();
                for (Area tempHomeArea : allSubHomeList) {
                    // Each home gets a fresh copy of the key-4 list cut down to apartments whose
                    // father is that home, so the map's list stays whole for the next home. For
                    // example, apartments with fathers 10, 10 and 11 give two entries to home 10
                    // and one to home 11. A home with none passes an empty list, so buildAreaState
                    // keeps all its children.
                    List<Area> apartments = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(apartmentList)) {
                        apartments.addAll(apartmentList);
                        Iterator<Area> apartmentIter = apartments.iterator();
                        while (apartmentIter.hasNext()) {
                            Area tempApartment = apartmentIter.next();
                            if (tempApartment.getFather_id() != tempHomeArea.getId().longValue()) {
                                apartmentIter.remove();
                            }
                        }
                    }
                    NewHomeAreaState homeState = buildAreaState(tempHomeArea, apartments);
                    if (homeState != null) {
                        homeStates.add(homeState);
                    }
                }
                // Runs once after every home is built, over the whole list, before the list leaves
                // the IO thread.
                ApartmentStateService.getInstance().fillApartmentStates(task, area.getId(), homeStates);

                long end = System.currentTimeMillis();
                Logger.info("所有户状态查询：" + (end - start) + "ms");
                emitter.onNext(homeStates);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NewHomeAreaState>>() {
                    @Override
                    public void accept(List<NewHomeAreaState> homeStates) {
                        // Stored first, because applyFilter and updateFilterCounts both read
                        // areaStates.
                        areaStates = homeStates;
                        applyFilter();
                        updateFilterCounts();
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Makes one index entry per shown home, keyed by its id and labelled with its name, then thins
     * the entries to fit the bar. With a font height of 50 and a layout 400 high, 13 entries need
     * 650, so every second entry is kept (indices 0, 2, … 12). That leaves 7 entries needing 350,
     * which fit. The bar is then sized to exactly size times 50, and homes dropped from the index
     * cannot be jumped to from it.
     */
    private void updateSideBar(List<NewHomeAreaState> homeStates) {
        List<ListSideBar.IndexItem> sideBarIndexList = new ArrayList<>();
        for (NewHomeAreaState homeState : homeStates) {
            Area buildingArea = homeState.getFatherArea();
            sideBarIndexList
                    .add(binding.sideBar.createIndexItem(String.valueOf(buildingArea
                                    .getId()),
                            buildingArea.getName()));
        }
        int size = sideBarIndexList.size();
        // getHeight gives 0 before layout, in which case the loop thins the index down to one
        // entry.
        int sideBarHeight = binding.sideBarLayout.getHeight();
        int fontHeight = 50;
        // Keep every second index until all entries fit into the side bar; a single entry stays
        // even when the bar is lower than one entry (or not measured yet).
        while (size > 1 && fontHeight * size > sideBarHeight) {
            List<ListSideBar.IndexItem> tempList = new ArrayList<>();
            for (int i = 0; i < sideBarIndexList.size(); i++) {
                if (i % 2 == 0) {
                    tempList.add(sideBarIndexList.get(i));
                }
            }
            sideBarIndexList = tempList;
            size = sideBarIndexList.size();
        }
        ViewUtils.setHeight(binding.sideBar, size * fontHeight);
        binding.sideBar.setIndexItems(sideBarIndexList);
    }

    /**
     * Derives the shown list. With no filter, areaStates itself goes to the adapter. Otherwise
     * each home is cloned, an apartment is kept only when the string form of its state for
     * showMode equals selectedFilter, and homes left with no apartments are dropped. For example,
     * with key "2" in repossession mode, an apartment with state 2 stays, while one with state 1
     * or null ("null") is removed. The same list also rebuilds the side bar index.
     */
    private void applyFilter() {
        if (areaStates != null) {
            List<NewHomeAreaState> homeStates;
            if (selectedFilter == null) {
                homeStates = areaStates;
            } else {
                // The filtering works on clones because areaStates has to keep every apartment for
                // counting and for later filters.
                homeStates = new ArrayList<>(areaStates.size());
                for (NewHomeAreaState item : areaStates) {
                    homeStates.add(item.clone());
                }
                for (NewHomeAreaState homeState : homeStates) {
                    Iterator<NewHomeApartmentState> iterator =
                            homeState.getApartmentStateList().iterator();
                    while (iterator.hasNext()) {
                        NewHomeApartmentState apartmentState = iterator.next();
                        if (showMode.equals("SHOW_MODEL_REPOSSESSION")) {
                            if (!selectedFilter.equals(String.valueOf(apartmentState.getRepossessionState()))) {
                                iterator.remove();
                            }
                        } else {
                            if (!selectedFilter.equals(String.valueOf(apartmentState.getIssueState()))) {
                                iterator.remove();
                            }
                        }
                    }
                }
                Iterator<NewHomeAreaState> homeIterator = homeStates.iterator();
                while (homeIterator.hasNext()) {
                    NewHomeAreaState homeState = homeIterator.next();
                    if (homeState.getApartmentStateList().isEmpty()) {
                        homeIterator.remove();
                    }
                }
            }
            adapter.setData(homeStates);
            updateSideBar(homeStates);
        }
    }

    /**
     * Counts repossession and issue states 1 to 4 over every apartment in the unfiltered
     * areaStates, so the counts do not change with the selected filter. Other values fall to
     * default and are not counted. Both bars are updated, including the repossession bar that is
     * hidden for other categories. It is called only after areaStates is set.
     */
    private void updateFilterCounts() {
        int repossessionWaitingCount = 0;
        int repossessionHadReceiveCount = 0;
        int repossessionSeeApartmentCount = 0;
        int repossessionRejectCount = 0;

        int issueNoIssueCount = 0;
        int issueHasIssueCount = 0;
        int issueUnConfirmCount = 0;
        int issueConfirmCount = 0;

        for (NewHomeAreaState homeState : areaStates) {
            List<NewHomeApartmentState> apartmentStateList = homeState.getApartmentStateList();
            for (NewHomeApartmentState apartmentState : apartmentStateList) {
                switch (apartmentState.getRepossessionState()) {
                    case 1:
                        repossessionWaitingCount++;
                        break;
                    case 2:
                        repossessionHadReceiveCount++;
                        break;
                    case 3:
                        repossessionSeeApartmentCount++;
                        break;
                    case 4:
                        repossessionRejectCount++;
                        break;
                    default:
                    // ignore
                }

                switch (apartmentState.getIssueState()) {
                    case 1:
                        issueNoIssueCount++;
                        break;
                    case 2:
                        issueHasIssueCount++;
                        break;
                    case 3:
                        issueUnConfirmCount++;
                        break;
                    case 4:
                        issueConfirmCount++;
                        break;
                    default:
                    // ignore
                }
            }
        }
        // Each count carries the key of the filter item it belongs to, so the bar can match it to
        // that item.
        List<ToggleFilterBar.FilterCount> filterCounts = new ArrayList<>();
        filterCounts
                .add(binding.repossessionFilterBar.createFilterCount(
                        String.valueOf(1),

                        repossessionWaitingCount));
        filterCounts
                .add(binding.repossessionFilterBar.createFilterCount(
                        String.valueOf(2),
                        repossessionHadReceiveCount));
        filterCounts
                .add(binding.repossessionFilterBar.createFilterCount(
                        String.valueOf(3),
                        repossessionSeeApartmentCount));
        filterCounts
                .add(binding.repossessionFilterBar.createFilterCount(
                        String.valueOf(4),
                        repossessionRejectCount));
        binding.repossessionFilterBar.updateFilterCounts(filterCounts);

        // The same list is cleared and refilled with the issue counts for the second bar.
        filterCounts.clear();
        filterCounts.add(binding.issueFilterBar.createFilterCount(
                String.valueOf(1),

                issueNoIssueCount));
        filterCounts.add(binding.issueFilterBar.createFilterCount(
                String.valueOf(2),
                issueHasIssueCount));
        filterCounts.add(binding.issueFilterBar.createFilterCount(
                String.valueOf(3),
                issueUnConfirmCount));
        filterCounts.add(binding.issueFilterBar.createFilterCount(
                String.valueOf(4),
                issueConfirmCount));
        binding.issueFilterBar.updateFilterCounts(filterCounts);
    }

    /**
     * Reads again the issue and repossession state of one apartment after a check, searching every
     * home in areaStates for an apartment with that id. If both states are unchanged it returns
     * without redrawing. Otherwise it sets them on the state object in place, then filters and
     * counts again so the list and totals show the change. Nothing happens for a null id, before
     * loading ends, or when no apartment matches.
     */
    private void refreshApartmentState(Long apartmentId) {
        if (apartmentId != null && areaStates != null) {
            for (NewHomeAreaState areaState : areaStates) {
                Iterator<NewHomeApartmentState> apartmentStateIter = areaState.getApartmentStateList().iterator();
                while (apartmentStateIter.hasNext()) {
                    NewHomeApartmentState state = apartmentStateIter.next();
                    Area apartment = state.getArea();
                    if (apartment.getId().equals(apartmentId)) {
                        int oldIssueState = state.getIssueState();
                        int oldRepossessState = state.getRepossessionState();

                        int newIssueState = ApartmentStateService.getInstance().getIssueState(task, apartment.getId());
                        int newRepossessState = ApartmentStateService.getInstance().getRepossessionState(task, apartment.getId());
                        // Nothing to refresh when both states are unchanged
                        if (oldIssueState == newIssueState && oldRepossessState == newRepossessState) {
                            return;
                        }
                        state.setIssueState(newIssueState);
                        state.setRepossessionState(newRepossessState);
                        applyFilter();
                        updateFilterCounts();
                        // Returns after the first match, so an id found under several homes is
                        // handled only once.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Finds the first adapter item whose home area id equals areaId and scrolls it to the top with
     * offset 0. The search runs over the adapter's current, possibly filtered list, so a home
     * hidden by the filter is not found and no scroll happens.
     */
    private void scrollToArea(Long areaId) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            NewHomeAreaState state = adapter.getItem(i);
            Area homeArea = state.getFatherArea();
            if (homeArea.getId().equals(areaId)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only code 17, the value used when opening CheckActivity from this screen, leads to a
            // refresh. The returned AREA_ID names the apartment to refresh, and Bundle.getLong
            // gives 0 when the key is absent.
            case 17: {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Long areaId = extras.getLong("AREA_ID");
                    refreshApartmentState(areaId);
                }
                break;
            }
            default:
            // ignore
        }
    }

    /**
     * Packs the two ids under TASK_ID and AREA_ID, the keys onCreate reads back.
     */
    public static void start(@NonNull Context context, @NonNull Long taskId, @NonNull Long areaId) {
        Intent intent = new Intent(context, SelectNewHomeFloorActivity.class);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("AREA_ID", areaId);
        context.startActivity(intent);
    }
}
