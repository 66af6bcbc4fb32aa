/*
 * Fills a map of values that the Mustache template reads, then renders it to an HTML file. The map
 * holds the task and area names, today's date, the optional owner block, the selected acceptance
 * items with their meter readings, and the open issues with their first log text. The file's path
 * is returned for preview.
 */
package cn.nordalix.building.report;

import android.content.Context;
import android.text.TextUtils;

import com.samskivert.mustache.Mustache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.nordalix.bizcore.db.dataobject.building.BuildingAcceptanceItem;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionInfo;
import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionMeterRecord;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.manager.AcceptanceItemService;
import cn.nordalix.building.biz.service.AreaService;
import cn.nordalix.building.biz.service.IssueService;
import cn.nordalix.building.domain.mustache.IssueInfo;
import cn.nordalix.util.common.DateUtils;

/** Writes a room's inspection report as an HTML page from the Mustache template res/raw/building_inspection_report. */
public class InspectionReportCreator {

    /** The page's path; null when it could not be written. */
    public static String createReportPage(Context context, BuildingTask task, Area area, boolean houseOwnerReport,
                                          BuildingRepossessionInfo info, List<BuildingIssue> issues,
                                          List<BuildingRepossessionMeterRecord> meterRecords,
                                          List<String> acceptanceItemNames, String lawClause) {
        // Each key matches a tag in the template. Because the compiler below defaults missing
        // values to "", a key that is not put renders as empty text.
        Map<String, Object> page = new HashMap<>();
        page.put("title", context.getString(R.string.building_inspection_report));
        page.put("taskName", task.getName());
        page.put("areaName", AreaService.getInstance().getAreaFullName(area));
        page.put("date", DateUtils.formatDate(System.currentTimeMillis()));
        // The owner block exists only for owner reports. However, info is read unconditionally for
        // the remark further down, so it must never be null.
        if (houseOwnerReport) {
            Map<String, Object> owner = new HashMap<>();
            owner.put("name", info.getHouse_owner_name() == null ? "" : info.getHouse_owner_name());
            owner.put("phone", info.getHouse_owner_phone() == null ? "" : info.getHouse_owner_phone());
            // A missing or empty signature md5 list shows the "please sign" text; any other value
            // shows "already signed".
            owner.put("signState", context.getString(TextUtils.isEmpty(info.getSign_md5_list())
                    ? R.string.building_please_sign : R.string.building_already_sign));
            page.put("houseOwner", owner);
        }
        List<Map<String, String>> items = new ArrayList<>();
        for (BuildingAcceptanceItem item : AcceptanceItemService.getInstance().getAcceptanceItems(task.getProject_id())) {
            // An empty name list means every acceptance item of the project is shown. For example,
            // with items [Water, Power] and names [Power], only Power gets a row.
            if (acceptanceItemNames.isEmpty() || acceptanceItemNames.contains(item.getName())) {
                Map<String, String> row = new HashMap<>();
                row.put("name", item.getName());
                row.put("value", "");
                // The value starts as "". Each record whose meter type equals the item's id as
                // text overwrites it, so if several match, the last one wins.
                for (BuildingRepossessionMeterRecord record : meterRecords) {
                    if (String.valueOf(item.getId()).equals(record.getMeter_type())) {
                        row.put("value", record.getValue());
                    }
                }
                items.add(row);
            }
        }
        // hasItems lets the template hide the whole item section when no row was built.
        page.put("hasItems", !items.isEmpty());
        page.put("items", items);
        List<IssueInfo> issueInfos = new ArrayList<>();
        for (BuildingIssue issue : issues) {
            // Issues with a null status or status 10 are left out of the report and of the issue
            // count.
            if (issue.getStatus() != null && issue.getStatus() != 10) {
                List<BuildingIssueLog> logs = IssueService.getInstance().getIssueLogs(issue.getUuid());
                issueInfos.add(new IssueInfo(issue.getArea_path_name(), issue.getCheck_item_path_name(),
                        logs.isEmpty() ? "" : logs.get(0).getDesc()));
            }
        }
        page.put("issues", issueInfos);
        page.put("issueCount", issueInfos.size());
        page.put("remark", info.getRemark() == null ? "" : info.getRemark());
        page.put("lawClause", lawClause);
        // The file is named by the area id under files/report, so a later report for the same area
        // replaces the earlier one.
        File file = new File(new File(context.getFilesDir(), "report"), "report_" + area.getId() + ".html");
        file.getParentFile().mkdirs();
        try (Reader template = new InputStreamReader(
                context.getResources().openRawResource(R.raw.building_inspection_report), StandardCharsets.UTF_8);
             Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            // defaultValue("") makes missing or null variables render as empty rather than failing
            // the render.
            Mustache.compiler().defaultValue("").compile(template).execute(page, out);
            return file.getPath();
        } catch (IOException e) {
            // On any read or write failure the caller gets null. A partly written file may remain
            // on disk.
            return null;
        }
    }
}
