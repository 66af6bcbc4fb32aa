package cn.nordalix.publicui.ui.activity;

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

import cn.nordalix.bizbase.util.GsonHelper;
import cn.nordalix.house.domain.notice.NoticeIssueRole;
import cn.nordalix.publicui.R;
import cn.nordalix.widget.activity.BaseActivity;

/**
 * Picks one person, or several (IS_MULTIPLE), from the people given (CUSTOM_USER_REPOSITORY_DATA);
 * the ids given (USER_IDS) start chosen, and the chosen ids come back as USER_IDS.
 */
@Route(path = "/publicui/activity/select_person")
public class SelectPersonActivity extends BaseActivity {
    private final Map<Long, String> people = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publicui_activity_select_person);
        setToolbarTitle(getIntent().getStringExtra("NAME"));
        boolean multiple = getIntent().getBooleanExtra("IS_MULTIPLE", false);
        List<NoticeIssueRole> roles = GsonHelper.getGson().fromJson(getIntent().getStringExtra("CUSTOM_USER_REPOSITORY_DATA"),
                new TypeToken<List<NoticeIssueRole>>() { }.getType());
        for (NoticeIssueRole role : roles == null ? new ArrayList<NoticeIssueRole>() : roles) {
            people.put(role.getUser_id(), role.getUser_name());
        }
        ListView list = findViewById(R.id.lv_person);
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, new ArrayList<>(people.values())));
        List<Long> ids = new ArrayList<>(people.keySet());
        String selected = getIntent().getStringExtra("USER_IDS");
        if (!TextUtils.isEmpty(selected)) {
            for (String id : Arrays.asList(selected.split(","))) {
                int position = ids.indexOf(Long.valueOf(id.trim()));
                if (position >= 0) {
                    list.setItemChecked(position, true);
                }
            }
        }
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            List<String> chosen = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                if (list.isItemChecked(i)) {
                    chosen.add(String.valueOf(ids.get(i)));
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("USER_IDS", TextUtils.join(",", chosen)));
            finish();
        });
    }
}
