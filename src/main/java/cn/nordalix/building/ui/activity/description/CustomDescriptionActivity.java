/*
 * Reuses the issue description screen for one of a project's custom fields. start passes the
 * setting id, the current text and the category id as extras. onCreate titles the toolbar with the
 * setting's value. result hands both ids back beside the typed text, which the parent adds under
 * ISSUE_DESCRIPTION when confirm is tapped.
 */
package cn.nordalix.building.ui.activity.description;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.nordalix.building.BuildingConstants;
import cn.nordalix.building.biz.service.CustomSettingService;

/** Writes the text of one of the project's custom issue fields; the field's setting id and category come back. */
public class CustomDescriptionActivity extends IssueDescriptionActivity {
    /**
     * Request code the caller's onActivityResult sees for this screen, distinct from
     * REQUEST_DESCRIPTION's 15 in the parent.
     */
    public static final int REQUEST_CUSTOM_DESCRIPTION = 16;

    /**
     * A null category id is sent as BuildingConstants.INVALID_ID, the same default result uses
     * when it reads the extra back.
     */
    public static void start(Activity activity, Long settingId, String text, Long categoryId) {
        activity.startActivityForResult(new Intent(activity, CustomDescriptionActivity.class)
                .putExtra("PROJECT_CUSTOM_SETTING_ID", settingId).putExtra("ISSUE_DESCRIPTION", text)
                .putExtra("CUSTOM_DESCRIPTION_CATEGORY_ID", categoryId == null ? BuildingConstants.INVALID_ID : categoryId),
                REQUEST_CUSTOM_DESCRIPTION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent has built the layout; the setting is looked up by the id from the
        // intent, or INVALID_ID when the extra is absent.
        setToolbarTitle(CustomSettingService.getInstance().getSetting(
                getIntent().getLongExtra("PROJECT_CUSTOM_SETTING_ID", BuildingConstants.INVALID_ID)).getValue());
    }

    @Override
    protected Intent result() {
        // Both ids are copied unchanged from the starting intent, so the result carries which
        // field and category the text belongs to.
        return new Intent()
                .putExtra("PROJECT_CUSTOM_SETTING_ID", getIntent().getLongExtra("PROJECT_CUSTOM_SETTING_ID",
                        BuildingConstants.INVALID_ID))
                .putExtra("CUSTOM_DESCRIPTION_CATEGORY_ID", getIntent().getLongExtra("CUSTOM_DESCRIPTION_CATEGORY_ID",
                        BuildingConstants.INVALID_ID));
    }
}
