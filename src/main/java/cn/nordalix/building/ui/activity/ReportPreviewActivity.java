/*
 * Opens a locally written report file in the base web view screen, taking the title and file path
 * from the starting intent.
 */
package cn.nordalix.building.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.nordalix.widget.activity.BaseWebViewActivity;

/** Shows a report page written to a file, titled with its room. */
public class ReportPreviewActivity extends BaseWebViewActivity {

    public static void start(Activity activity, String areaName, String reportPath) {
        activity.startActivity(new Intent(activity, ReportPreviewActivity.class).putExtra("AREA_NAME", areaName)
                .putExtra("REPORT_PATH", reportPath));
    }

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("AREA_NAME");
    }

    @Override
    protected String getLoadUrl() {
        // The path is turned into a file URI for the web view. A null REPORT_PATH throws in the
        // File constructor, so callers must not pass a failed report result.
        return Uri.fromFile(new File(getIntent().getStringExtra("REPORT_PATH"))).toString();
    }
}
