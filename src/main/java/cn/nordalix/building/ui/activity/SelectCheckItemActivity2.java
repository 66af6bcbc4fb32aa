/*
 * Shows a drill-down list of categories and check items, an optional block of recent picks taken
 * from the user's latest issues, and a throttled keyword search, then returns the chosen keys as
 * an activity result. navigationPath records the position tapped at each level, and the back
 * button replays it from rootCategories to rebuild the current list. While the search text is
 * non-empty, the result list replaces the tree list. Recent headers are loaded on a background
 * thread only when IS_QUERY_HISTORY_CHECKITEM is true. Every pick, from any list, ends in
 * finishWithNode.
 */
package cn.nordalix.building.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.nordalix.bizbase.login.LoginInfo;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Category;
import cn.nordalix.bizcore.db.dataobject.common.CheckItem;
import cn.nordalix.bizcore.preference.PreferenceHelper;
import cn.nordalix.building.BuildingConstants;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.manager.BuildingIssueFieldManager;
import cn.nordalix.building.biz.manager.CategoryManager;
import cn.nordalix.building.biz.manager.CheckItemManager;
import cn.nordalix.building.biz.service.TaskService;
import cn.nordalix.building.domain.biz.CategoryCheckItemNode;
import cn.nordalix.building.ui.adapter.CategoryCheckItemAdapter;
import cn.nordalix.building.ui.adapter.SearchCheckItemAdapter;
import cn.nordalix.util.common.CollectionUtils;
import cn.nordalix.util.log.Logger;
import cn.nordalix.widget.activity.BaseActivity;
import cn.nordalix.widget.dialog.LoadingDialogManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jakewharton.rxbinding3.appcompat.RxSearchView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 巡检项／检查项
 */

public class SelectCheckItemActivity2 extends BaseActivity {

    private RecyclerView checkItemList;
    private RecyclerView searchResultList;
    private CategoryCheckItemAdapter checkItemAdapter;
    private SearchCheckItemAdapter searchAdapter;
    private View allHeader;
    private View recentHeader;
    /**
     * Header rows for the recent nodes. They are built once from recentNodes and reused each time
     * the headers are added again.
     */
    private List<View> recentItemViews;
    /**
     * Starts false here, but initData overwrites it with the saved preference before any header is
     * built.
     */
    private boolean isRecentExpanded;
    private LinearLayout headController;

    private ImageView backButton;
    private TextView titleView;
    private Long taskId;
    private BuildingTask task;
    private List<Category> rootCategories;
    private SearchView searchView;
    private ProgressBar progressBar;

    /**
     * One list position per level entered. Each entry indexes the sorted children of the level
     * above, starting from rootCategories, so the path can rebuild any level.
     */
    private LinkedList<Integer> navigationPath = new LinkedList<>();
    /**
     * Tells the search filter whether to show the back header again when the query is cleared.
     */
    private boolean isDrilledDown;
    private boolean isQueryHistory;
    /**
     * Cached result of the recent-issue query. While it is null or empty, loadRecentItems queries
     * again.
     */
    private List<CategoryCheckItemNode> recentNodes;

    public SelectCheckItemActivity2() {
        recentItemViews = new ArrayList<>();
        isRecentExpanded = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.building_fragment_select_check_item_list2);

        // initData must run first, because initViews and loadRecentItems read task, taskId and
        // isQueryHistory.
        initData();
        initViews();
    }

    private void initData() {
        taskId = getIntent().getLongExtra("TASK_ID", BuildingConstants.INVALID_ID);
        if (BuildingConstants.INVALID_ID.equals(taskId)) {
            task = null;
        } else {
            task = TaskService.getInstance().getTask(taskId);
        }
        isQueryHistory = getIntent().getBooleanExtra("IS_QUERY_HISTORY_CHECKITEM", false);
        isRecentExpanded = PreferenceHelper.getInstance().isRecentCheckItemExpanded();
    }

    private void initViews() {
        String title = getString(R.string.building_check_item);
        setToolbarTitle(title);
        headController = findViewById(R.id.ll_head_controller);
        backButton = findViewById(R.id.iv_check_item_back);
        titleView = findViewById(R.id.tv_check_item_title);
        checkItemList = findViewById(R.id.rc_check_item_or_check_standard);
        progressBar = findViewById(R.id.pb_searching);
        searchResultList = findViewById(R.id.rc_check_item_search);

        // With no task, null is passed as the project id. When exactly one root comes back, its
        // children become the top level, so the user skips a list with a single entry: one root
        // with three children shows those three.
        rootCategories = CategoryManager.getInstance().getCategoryList(task == null ? null : task.getProject_id(), task);
        if (rootCategories.size() == 1) {
            rootCategories = rootCategories.get(0).getSortedChildren();
        }

        checkItemAdapter = new CategoryCheckItemAdapter(CategoryCheckItemNode.convertCategoryToNodeList(rootCategories));
        checkItemList.setAdapter(checkItemAdapter);

        // Also installs the item click listener through setupCheckItemList. In history mode this
        // happens only after the background load succeeds or fails, so rows do not respond to taps
        // until then.
        loadRecentItems();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops one level and replays the rest of the path. Example: path [2,0]
                // becomes [2], category becomes rootCategories[2], and its children are listed
                // under its name. When the path is empty, category stays null, so the header is
                // hidden and the root list is shown.
                if (!navigationPath.isEmpty()) {
                    navigationPath.removeLast();
                    if (navigationPath.isEmpty()) {
                        // The recent headers were removed when the user drilled down, so returning
                        // to the top level adds them back, from the cache if it has entries.
                        loadRecentItems();
                    }
                    List<Category> categories = rootCategories;
                    Category category = null;
                    for (int i = 0; i < navigationPath.size(); i++) {
                        category = categories.get(navigationPath.get(i));
                        categories = category.getSortedChildren();
                    }
                    if (category != null) {
                        titleView.setText(category.getName());
                    } else {
                        headController.setVisibility(View.GONE);
                        isDrilledDown = false;
                        titleView.setText("");
                    }
                    checkItemAdapter.setList(CategoryCheckItemNode.convertCategoryToNodeList(categories));
                } else {
                    // Back at the top level with nothing to pop just shows the root list again.
                    checkItemAdapter.setList(CategoryCheckItemNode.convertCategoryToNodeList(rootCategories));
                }
            }
        });

        searchAdapter = new SearchCheckItemAdapter(new ArrayList<CategoryCheckItemNode>());
        searchResultList.setLayoutManager(new LinearLayoutManager(this));
        searchResultList.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A search hit returns at once with no further drill-down.
                CategoryCheckItemNode node = (CategoryCheckItemNode) searchAdapter.getItem(position);
                finishWithNode(node);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_action, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setIconified(false);
        String defaultHint = this.getResources().getString(R.string.please_input_keyword);
        searchView.setQueryHint(defaultHint);

        // throttleLast keeps only the latest text in each 600 ms window, so the search does not
        // run on every keystroke. The filter runs on the main thread and switches between the tree
        // list and the result list. It then drops empty text, so a cleared query never reaches the
        // search.
        RxSearchView.queryTextChanges(searchView)
                .subscribeOn(AndroidSchedulers.mainThread())
                .throttleLast(600, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) throws Exception {
                        boolean skip = TextUtils.isEmpty(charSequence);
                        if (skip) {
                            checkItemList.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            // The back header comes back only if the user had entered a level
                            // before searching.
                            if (isDrilledDown) {
                                headController.setVisibility(View.VISIBLE);
                            }
                            searchResultList.setVisibility(View.GONE);
                        } else {
                            checkItemList.setVisibility(View.GONE);
                            headController.setVisibility(View.GONE);
                            searchResultList.setVisibility(View.VISIBLE);
                        }
                        return charSequence.length() > 0;
                    }
                })
                .doOnNext(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // The spinner is shown here on the main thread, before observeOn moves the
                        // search to the io scheduler, and it is hidden again in onNext or onError.
                        progressBar.setVisibility(View.VISIBLE);
                    }
                })
                .observeOn(Schedulers.io())
                .switchMap(new Function<CharSequence, ObservableSource<List<CategoryCheckItemNode>>>() {
                    @Override
                    public ObservableSource<List<CategoryCheckItemNode>> apply(CharSequence searchText) throws Exception {
                        // Search is limited to the task's root category key; without a task it covers every item.
                        List<CheckItem> items = CheckItemManager.getInstance().searchCheckItems(task == null ? null : task.getRoot_category_key(), searchText.toString());
                        List<CategoryCheckItemNode> itemNodes = new ArrayList<>();
                        for (CheckItem item : items) {
                            String path = CheckItemManager.getInstance().getCheckItemPath(item.getKey());
                            // The display name is the path minus everything up to and including
                            // the first '-'. "A-B-C" becomes "B-C". With no '-', indexOf gives -1
                            // and the whole path is kept.
                            String name = path.substring(path.indexOf("-") + 1);
                            itemNodes.add(new CategoryCheckItemNode(item.getKey(), name, item));
                        }
                        return Observable.just(itemNodes);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CategoryCheckItemNode>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<CategoryCheckItemNode> checkItemNodes) {
                        progressBar.setVisibility(View.GONE);
                        searchAdapter.setList(checkItemNodes);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After onError the Rx stream ends, so later query changes start no new
                        // search in this subscription.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Returning true shows the inflated search menu.
        return true;
    }

    /**
     * Outside history mode, this only wires up the list. With no cached nodes it loads them in the
     * background behind a loading dialog. With cached nodes it only adds the headers again.
     */
    private void loadRecentItems() {
        if (!isQueryHistory) {
            setupCheckItemList();
            return;
        }
        if (CollectionUtils.isEmpty(recentNodes)) {
            LoadingDialogManager.getInstance().show(this);
            Single.create(new SingleOnSubscribe<List<CategoryCheckItemNode>>() {
                @Override
                public void subscribe(SingleEmitter<List<CategoryCheckItemNode>> emitter) throws Exception {
                    // Fetches at most 5 recent issues for the logged-in user and this task. The
                    // user id is parsed from its string form with Long.valueOf.
                    List<BuildingIssue> recentIssueList = BuildingIssueFieldManager.getInstance().getRecentIssues(
                            Long.valueOf(LoginInfo.getInstance().getUserId()),
                            taskId,
                            5);
                    List<CategoryCheckItemNode> recentNodes = new ArrayList<>();
                    for (BuildingIssue recentIssue : recentIssueList) {
                        CategoryCheckItemNode recentNode = null;
                        String categoryKey = recentIssue.getCategory_key();
                        String checkItemKey = recentIssue.getCheck_item_key();
                        // A check item key takes priority over a category key, and an issue with
                        // neither produces no node. Names are trimmed at the first '-' in the same
                        // way as search results.
                        if (!TextUtils.isEmpty(checkItemKey)) {
                            String path = CheckItemManager.getInstance().getCheckItemPath(checkItemKey);
                            CheckItem item = CheckItemManager.getInstance().getCheckItem(checkItemKey);
                            recentNode = new CategoryCheckItemNode(checkItemKey,
                                    path.substring(path.indexOf("-") + 1),
                                    item);
                        } else if (!TextUtils.isEmpty(categoryKey)) {
                            String path = CategoryManager.getInstance().getCategoryPath(categoryKey);
                            Category category = CategoryManager.getInstance().getCategory(categoryKey);
                            recentNode = new CategoryCheckItemNode(categoryKey,
                                    path.substring(path.indexOf("-") + 1),
                                    category);
                        }
                        if (recentNode != null) {
                            recentNodes.add(recentNode);
                        }
                    }
                    emitter.onSuccess(recentNodes);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<CategoryCheckItemNode>>() {
                @Override
                public void accept(List<CategoryCheckItemNode> list) throws Exception {
                    // The cache is set before refreshAdapterHeaders, which reads it. The dialog is
                    // dismissed only after the list is ready.
                    recentNodes = list;
                    refreshAdapterHeaders();
                    setupCheckItemList();
                    LoadingDialogManager.getInstance().dismiss();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On failure no headers are added, but the list is still wired so it responds
                    // to taps.
                    Logger.info(throwable.getMessage());
                    setupCheckItemList();
                    LoadingDialogManager.getInstance().dismiss();
                }
            });
        } else {
            refreshAdapterHeaders();
        }
    }

    /**
     * Tapping a row first removes every header, because the recent block belongs only to the top
     * level. A category with children opens them. A category with no children opens its check
     * items, or is returned itself if it has none. A check item is returned. Both drill-down paths
     * push the tapped position, which the back button later uses as an index into the parent's
     * sorted children.
     */
    private void setupCheckItemList() {
        checkItemList.setLayoutManager(new LinearLayoutManager(this));
        checkItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                checkItemAdapter.removeAllHeaderView();
                List data = adapter.getData();
                final CategoryCheckItemNode node = (CategoryCheckItemNode) data.get(position);
                Category category = node.getCategory();
                CheckItem checkItem = node.getCheckItem();
                if (category != null) {
                    List<Category> children = category.getSortedChildren();
                    if (children != null && !children.isEmpty()) {
                        navigationPath.add(position);
                        checkItemAdapter.setList(CategoryCheckItemNode.convertCategoryToNodeList(children));
                        titleView.setText(node.getName());
                        headController.setVisibility(View.VISIBLE);
                        isDrilledDown = true;
                    } else {
                        List<CheckItem> checkItems = CheckItemManager.getInstance().getCheckItemsByCategory(category.getKey());
                        if (checkItems != null && !checkItems.isEmpty()) {
                            navigationPath.add(position);
                            titleView.setText(category.getName());
                            checkItemAdapter.setList(CategoryCheckItemNode.convertCheckItemToNodeList(checkItems));
                            headController.setVisibility(View.VISIBLE);
                            isDrilledDown = true;
                        } else {
                            finishWithNode(node);
                        }
                    }
                } else if (checkItem != null) {
                    finishWithNode(node);
                }
            }
        });
    }

    /**
     * Headers are added in order: the recent title, then the recent rows if expanded, then the
     * "all" title. Example: with 3 recent nodes expanded, the headers are title, 3 rows, title, at
     * indexes 0 to 4. Nothing is added when there are no recent nodes.
     */
    private void refreshAdapterHeaders() {
        if (CollectionUtils.isEmpty(recentNodes)) {
            return;
        }

        // Created lazily and kept, so later refreshes add the same view objects again instead of
        // inflating new ones.
        if (recentHeader == null) {
            recentHeader = createRecentHeader(R.string.building_latest_checkitem);
        }
        checkItemAdapter.addHeaderView(recentHeader);

        if (recentItemViews.size() == 0) {
            for (CategoryCheckItemNode node : recentNodes) {
                recentItemViews.add(createNodeItemView(node));
            }
        }

        if (isRecentExpanded) {
            for (View itemView : recentItemViews) {
                checkItemAdapter.addHeaderView(itemView);
            }
        }

        if (allHeader == null) {
            allHeader = createHistoryItemView(R.string.building_all_checkitem);
        }
        checkItemAdapter.addHeaderView(allHeader);
    }

    /**
     * Builds a plain labelled row with no click listener. It is used only as the "all" section
     * title.
     */
    private View createHistoryItemView(int textId) {
        View view = LayoutInflater.from(this).inflate(R.layout.building_item_history_checkitem, null);
        TextView textView = view.findViewById(R.id.tv_name);
        textView.setTextColor(getResources().getColor(R.color.primary_text_color));
        textView.setText(textId);
        return view;
    }

    /**
     * The indicator toggles the recent rows only if the new state was saved to preferences.
     * Collapsing removes the rows. Expanding inserts them at header indexes 1 to n, right after
     * this title at index 0 and before the "all" title. The flag is flipped only after the views
     * change, because both branches read its old value.
     */
    private View createRecentHeader(int textId) {
        View view = LayoutInflater.from(this).inflate(R.layout.building_recent_checkitem_header, null);
        TextView textView = view.findViewById(R.id.tv_name);
        textView.setText(textId);
        final ImageView indicator = view.findViewById(R.id.iv_indicator);
        updateExpandIcon(indicator);
        indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceHelper.getInstance().setRecentCheckItemExpanded(!isRecentExpanded)) {
                    if (isRecentExpanded) {
                        for (View itemView : recentItemViews) {
                            checkItemAdapter.removeHeaderView(itemView);
                        }
                    } else {
                        for (int i = 0; i < recentItemViews.size(); i++) {
                            checkItemAdapter.addHeaderView(recentItemViews.get(i), i + 1);
                        }
                    }
                    isRecentExpanded = !isRecentExpanded;
                    updateExpandIcon(indicator);
                }
            }
        });
        return view;
    }

    /**
     * An up arrow means the rows are shown; a down arrow means they are hidden.
     */
    private void updateExpandIcon(ImageView indicator) {
        if (isRecentExpanded) {
            indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_expandup1));
        } else {
            indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_expanddown1));
        }
    }

    /**
     * Only the text view has the click listener, so a tap elsewhere on the row does nothing.
     */
    private View createNodeItemView(final CategoryCheckItemNode node) {
        View view = LayoutInflater.from(this).inflate(R.layout.building_item_history_checkitem, null);
        TextView textView = view.findViewById(R.id.tv_name);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithNode(node);
            }
        });
        textView.setText(node.getName());
        return view;
    }

    /**
     * For a category, only CATEGORY_KEY is returned. For a check item, both its owning category
     * key and its own key are returned, unlike SelectCheckItemActivity, which returns only
     * CHECK_ITEM_KEY.
     */
    private void finishWithNode(CategoryCheckItemNode node) {
        Intent intent = new Intent();
        if (node.getCategory() != null) {
            intent.putExtra("CATEGORY_KEY", node.getCategory().getKey());
        } else {
            CheckItem checkItem = node.getCheckItem();
            intent.putExtra("CATEGORY_KEY", checkItem.getCategory_key());
            intent.putExtra("CHECK_ITEM_KEY", checkItem.getKey());
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean isFeatureEnabled() {
        return false;
    }
}
