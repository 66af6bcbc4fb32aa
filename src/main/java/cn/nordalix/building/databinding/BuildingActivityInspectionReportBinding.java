/*
 * Holds typed references to the views of the inspection report screen: the area name, the key and
 * house handover rows with their checkboxes, the issue count, the acceptance item list, the remark
 * and the sign rows. The static map gives each view id a slot in the array that mapBindings fills,
 * and the constructor casts each slot to its field, so the map, the array size and the casts must
 * agree.
 */
package cn.nordalix.building.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.building.R;
import cn.nordalix.widget.databinding.ViewOnlyBinding;

/** The binding of layout building_activity_inspection_report. */
public class BuildingActivityInspectionReportBinding extends ViewOnlyBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots run 1 to 20 in layout order, and slot 0 is the root, which needs no id. Adding a
        // view with an id means a new slot here, a new field, a new cast in the constructor and a
        // larger array size.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_area_name, 1);
        sViewsWithIds.put(R.id.ll_homeowner_had_receive_key, 2);
        sViewsWithIds.put(R.id.cb_homeowner_had_receive_key, 3);
        sViewsWithIds.put(R.id.ll_homeowner_entrust_key_count, 4);
        sViewsWithIds.put(R.id.tv_homeowner_entrust_key_count, 5);
        sViewsWithIds.put(R.id.ll_homeowner_hope_receive_house_time, 6);
        sViewsWithIds.put(R.id.tv_homeowner_hope_receive_house_time, 7);
        sViewsWithIds.put(R.id.ll_homeowner_had_receive_house, 8);
        sViewsWithIds.put(R.id.cb_homeowner_had_receive_house, 9);
        sViewsWithIds.put(R.id.tv_issue_count, 10);
        sViewsWithIds.put(R.id.issue_number_view, 11);
        sViewsWithIds.put(R.id.rv_acceptance_items, 12);
        sViewsWithIds.put(R.id.et_remark, 13);
        sViewsWithIds.put(R.id.ll_homeowner_sign, 14);
        sViewsWithIds.put(R.id.tv_homeowner_sign, 15);
        sViewsWithIds.put(R.id.ll_accompanying_inspector_sign, 16);
        sViewsWithIds.put(R.id.tv_accompanying_inspector_sign, 17);
        sViewsWithIds.put(R.id.layout_repair_confirm, 18);
        sViewsWithIds.put(R.id.ll_homeowner_repair_confirm_sign, 19);
        sViewsWithIds.put(R.id.tv_homeowner_repair_confirm_sign, 20);
    }
    /**
     * The root LinearLayout in slot 0, kept private while every view with an id is public.
     */
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView tvAreaName;
    public final android.widget.LinearLayout llHomeownerHadReceiveKey;
    public final android.widget.CheckBox cbHomeownerHadReceiveKey;
    public final android.widget.LinearLayout llHomeownerEntrustKeyCount;
    public final android.widget.TextView tvHomeownerEntrustKeyCount;
    public final android.widget.LinearLayout llHomeownerHopeReceiveHouseTime;
    public final android.widget.TextView tvHomeownerHopeReceiveHouseTime;
    public final android.widget.LinearLayout llHomeownerHadReceiveHouse;
    public final android.widget.CheckBox cbHomeownerHadReceiveHouse;
    public final android.widget.TextView tvIssueCount;
    /**
     * The cast at slot 11 throws a ClassCastException if the layout puts another view type under
     * issue_number_view.
     */
    public final cn.nordalix.building.widget.IssueNumberView issueNumberView;
    public final androidx.recyclerview.widget.RecyclerView rvAcceptanceItems;
    public final android.widget.EditText etRemark;
    public final android.widget.LinearLayout llHomeownerSign;
    public final android.widget.TextView tvHomeownerSign;
    public final android.widget.LinearLayout llAccompanyingInspectorSign;
    public final android.widget.TextView tvAccompanyingInspectorSign;
    public final android.widget.LinearLayout layoutRepairConfirm;
    public final android.widget.LinearLayout llHomeownerRepairConfirmSign;
    public final android.widget.TextView tvHomeownerRepairConfirmSign;

    public BuildingActivityInspectionReportBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // 21 is the array size: the root in slot 0 plus the 20 id slots, 1 to 20.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind checked, now that the root has been mapped.
        this.mboundView0.setTag(null);
        // Each cast reads the slot that sViewsWithIds gave the id; for example, R.id.tv_area_name
        // maps to 1 and is read here as a TextView.
        this.tvAreaName = (android.widget.TextView) bindings[1];
        this.llHomeownerHadReceiveKey = (android.widget.LinearLayout) bindings[2];
        this.cbHomeownerHadReceiveKey = (android.widget.CheckBox) bindings[3];
        this.llHomeownerEntrustKeyCount = (android.widget.LinearLayout) bindings[4];
        this.tvHomeownerEntrustKeyCount = (android.widget.TextView) bindings[5];
        this.llHomeownerHopeReceiveHouseTime = (android.widget.LinearLayout) bindings[6];
        this.tvHomeownerHopeReceiveHouseTime = (android.widget.TextView) bindings[7];
        this.llHomeownerHadReceiveHouse = (android.widget.LinearLayout) bindings[8];
        this.cbHomeownerHadReceiveHouse = (android.widget.CheckBox) bindings[9];
        this.tvIssueCount = (android.widget.TextView) bindings[10];
        this.issueNumberView = (cn.nordalix.building.widget.IssueNumberView) bindings[11];
        this.rvAcceptanceItems = (androidx.recyclerview.widget.RecyclerView) bindings[12];
        this.etRemark = (android.widget.EditText) bindings[13];
        this.llHomeownerSign = (android.widget.LinearLayout) bindings[14];
        this.tvHomeownerSign = (android.widget.TextView) bindings[15];
        this.llAccompanyingInspectorSign = (android.widget.LinearLayout) bindings[16];
        this.tvAccompanyingInspectorSign = (android.widget.TextView) bindings[17];
        this.layoutRepairConfirm = (android.widget.LinearLayout) bindings[18];
        this.llHomeownerRepairConfirmSign = (android.widget.LinearLayout) bindings[19];
        this.tvHomeownerRepairConfirmSign = (android.widget.TextView) bindings[20];
        // Tags the root with this binding, after every field is assigned.
        setRootTag(root);
        // Marks the binding dirty so that the first binding pass runs.
        invalidateAll();
    }

    public static BuildingActivityInspectionReportBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root's tag must read exactly layout/building_activity_inspection_report_0; any other
        // tag, null included, throws a RuntimeException that names it.
        if (!"layout/building_activity_inspection_report_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The check has passed, so the constructor's casts of each slot can rely on this layout's
        // view types.
        return new BuildingActivityInspectionReportBinding(bindingComponent, view);
    }
}
