/*
 * Edits an issue's free-text description in a layout built in code: a text box prefilled from the
 * ISSUE_DESCRIPTION extra, a confirm button, and a list of common descriptions for the check item.
 * The list appears only when a check item key is given. Confirm returns RESULT_OK with result()'s
 * extras plus the typed text, then finishes. Subclasses override result() to add their own extras;
 * this base adds none.
 */
package cn.nordalix.building.ui.activity.description;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.nordalix.building.R;
import cn.nordalix.building.biz.service.CommonDescService;
import cn.nordalix.widget.activity.BaseActivity;

/** Writes an issue's description; a tap on a description given before for the check item takes it over. */
public class IssueDescriptionActivity extends BaseActivity {
    public static final int REQUEST_DESCRIPTION = 15;
    /**
     * Set in onCreate and null before it runs; protected so subclasses can reach the box.
     */
    protected EditText descEdit;

    public static void start(Activity activity, String description, String categoryKey, String checkItemKey) {
        activity.startActivityForResult(new Intent(activity, IssueDescriptionActivity.class)
                .putExtra("ISSUE_DESCRIPTION", description).putExtra("CATEGORY_KEY", categoryKey)
                .putExtra("CHECK_ITEM_KEY", checkItemKey), REQUEST_DESCRIPTION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        descEdit = new EditText(this);
        // The framework saves and restores a view's state only when the view has an id. The
        // restore runs after onCreate, so a kept text wins over the extra set below.
        descEdit.setId(R.id.et_issue_describe);
        descEdit.setHint(R.string.building_please_describe);
        descEdit.setText(getIntent().getStringExtra("ISSUE_DESCRIPTION"));
        content.addView(descEdit);
        Button confirm = new Button(this);
        confirm.setId(R.id.tv_confirm);
        confirm.setText(R.string.ok);
        confirm.setOnClickListener(v -> {
            // result() is called at tap time, so an override reads the intent the screen was
            // started with. The description is put in last and overwrites any ISSUE_DESCRIPTION
            // the override added.
            setResult(RESULT_OK, result().putExtra("ISSUE_DESCRIPTION", descEdit.getText().toString()));
            finish();
        });
        content.addView(confirm);
        String checkItemKey = getIntent().getStringExtra("CHECK_ITEM_KEY");
        // TextUtils.isEmpty covers both null and empty, so either one shows no list.
        if (!TextUtils.isEmpty(checkItemKey)) {
            ListView commonDescs = new ListView(this);
            commonDescs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                    CommonDescService.getInstance().getCommonDescs(checkItemKey)));
            // A tapped entry replaces the whole text rather than being appended to it.
            commonDescs.setOnItemClickListener((parent, view, position, id) ->
                    descEdit.setText((String) parent.getItemAtPosition(position)));
            content.addView(commonDescs);
        }
        setContentView(content);
    }

    /** The result's extras beside the description. */
    protected Intent result() {
        // The base screen adds no extras of its own, so its result holds only the description.
        return new Intent();
    }
}
