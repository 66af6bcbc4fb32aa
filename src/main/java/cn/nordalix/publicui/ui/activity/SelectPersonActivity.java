/*
 * Shows a list of people decoded from a JSON extra and returns the ids that are checked. The
 * static starters build that JSON from the task's users and pass any ids to pre-check as a comma
 * string. They start the screen for a result with request code 1 for single choice or 2 for
 * multiple choice. startForRepairer first fills in an automatic repairer when no id is given. In
 * onCreate the people map keeps insertion order, so list positions and the ids list line up index
 * by index, and both the pre-checking and the confirm button rely on that.
 */
package cn.nordalix.publicui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.nordalix.bizbase.BizConstant;
import cn.nordalix.bizbase.util.GsonHelper;
import cn.nordalix.bizcore.db.dataobject.common.User;
import cn.nordalix.building.biz.service.RepairerAssignService;
import cn.nordalix.building.biz.service.UserService;
import cn.nordalix.house.domain.notice.NoticeIssueRole;
import cn.nordalix.publicui.R;
import cn.nordalix.widget.activity.BaseActivity;

/**
 * Picks one person, or several (IS_MULTIPLE), from the people given (CUSTOM_USER_REPOSITORY_DATA);
 * the ids given (USER_IDS) start chosen, and the chosen ids come back as USER_IDS.
 */
@Route(path = "/publicui/activity/select_person")
public class SelectPersonActivity extends BaseActivity {
    /**
     * This value is sent as USER_ID when nothing is chosen.
     */
    public static final long NO_USER_ID = BizConstant.LONG_INVALID_NUMBER;
    public static final int REQUEST_SINGLE = 1;
    public static final int REQUEST_MULTIPLE = 2;
    /**
     * Maps id to name in insertion order. A repeated user_id keeps its first position but takes
     * the last name, so the list has one row per id.
     */
    private final Map<Long, String> people = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publicui_activity_select_person);
        setToolbarTitle(getIntent().getStringExtra("NAME"));
        boolean multiple = getIntent().getBooleanExtra("IS_MULTIPLE", false);
        // A null extra makes fromJson return null, which the loop below treats as no people.
        List<NoticeIssueRole> roles = GsonHelper.getGson().fromJson(getIntent().getStringExtra("CUSTOM_USER_REPOSITORY_DATA"),
                new TypeToken<List<NoticeIssueRole>>() { }.getType());
        for (NoticeIssueRole role : roles == null ? new ArrayList<NoticeIssueRole>() : roles) {
            people.put(role.getUser_id(), role.getUser_name());
        }
        ListView list = findViewById(R.id.lv_person);
        // The choice mode and row layout follow IS_MULTIPLE. In single mode each setItemChecked
        // replaces the earlier one, so of several given ids the last one found stays checked.
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, new ArrayList<>(people.values())));
        List<Long> ids = new ArrayList<>(people.keySet());
        String selected = getIntent().getStringExtra("USER_IDS");
        if (!TextUtils.isEmpty(selected)) {
            for (String id : Arrays.asList(selected.split(","))) {
                // Each part must parse as a long after trimming, and ids absent from the list are
                // skipped. For example, "7, 42" with people 7 and 9 checks only the row of 7.
                int position = ids.indexOf(Long.valueOf(id.trim()));
                if (position >= 0) {
                    list.setItemChecked(position, true);
                }
            }
        }
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            List<String> chosen = new ArrayList<>();
            // Positions are walked in list order, so the result holds ids in display order rather
            // than the order they were given.
            for (int i = 0; i < ids.size(); i++) {
                if (list.isItemChecked(i)) {
                    chosen.add(String.valueOf(ids.get(i)));
                }
            }
            // USER_IDS and USER_IDS_STR carry the same comma string. USER_ID is the first chosen
            // id, or NO_USER_ID when none is checked.
            setResult(RESULT_OK, new Intent().putExtra("USER_IDS", TextUtils.join(",", chosen))
                    .putExtra("USER_IDS_STR", TextUtils.join(",", chosen))
                    .putExtra("USER_ID", chosen.isEmpty() ? NO_USER_ID : Long.parseLong(chosen.get(0))));
            finish();
        });
    }

    /** One of the task's people; the result is USER_ID under request code 1. */
    public static void startForSingle(Activity activity, Long taskId, int personType, Long currentUserId) {
        start(activity, taskId, false, currentUserId == null ? null : String.valueOf(currentUserId), REQUEST_SINGLE);
    }

    /** The repairer; with none chosen yet, the one kept for the building and check item starts chosen. */
    public static void startForRepairer(Activity activity, Long taskId, int personType, Long currentUserId,
                                        Long rootBuildingId, String checkItemKey) {
        // A null, zero or negative id counts as none chosen.
        if (currentUserId == null || currentUserId <= 0) {
            User kept = RepairerAssignService.getInstance().getAutoRepairer(taskId, rootBuildingId, checkItemKey);
            currentUserId = kept == null ? null : kept.getId();
        }
        startForSingle(activity, taskId, personType, currentUserId);
    }

    /** Some of the task's people; the result is USER_IDS_STR under request code 2. */
    public static void startForMultiple(Activity activity, Long taskId, int personType, String userIds) {
        start(activity, taskId, true, userIds, REQUEST_MULTIPLE);
    }

    /**
     * Each task user becomes a map with user_id and user_name, and the list is serialized into
     * CUSTOM_USER_REPOSITORY_DATA for onCreate to decode.
     */
    private static void start(Activity activity, Long taskId, boolean multiple, String userIds, int requestCode) {
        List<Map<String, Object>> people = new ArrayList<>();
        for (User user : UserService.getInstance().getTaskUsers(taskId)) {
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("user_id", user.getId());
            person.put("user_name", user.getReal_name());
            people.add(person);
        }
        activity.startActivityForResult(new Intent(activity, SelectPersonActivity.class)
                .putExtra("IS_MULTIPLE", multiple).putExtra("USER_IDS", userIds)
                .putExtra("CUSTOM_USER_REPOSITORY_DATA", GsonHelper.getGson().toJson(people)), requestCode);
    }
}
