/*
 * Resolves data-binding objects for a fixed set of layouts. Given a layout resource id and an
 * inflated root view, getDataBinder checks that the root's tag names the same layout, then
 * constructs the matching binding class. getLayoutId runs the reverse lookup from tag string to
 * layout id, so the tag strings in both methods must stay identical for a layout to round-trip.
 * The View[] overload covers the one layout whose binding is built from an array of roots.
 * convertBrIdToString maps a numeric binding id to its name through a static array. Layout ids
 * come from the app's R class and from cn.nordalix.login.R.
 */
package android.databinding;

import android.view.View;

import cn.nordalix.building.databinding.ActivityInspectionReportBinding;
import cn.nordalix.building.databinding.BuildProjectStatisticsGeneralBinding;
import cn.nordalix.building.databinding.CalendarBinding;
import cn.nordalix.building.databinding.HouseProjectStatisticsGeneralBinding;
import cn.nordalix.building.databinding.HouseTaskStatisticsHeaderBinding;
import cn.nordalix.building.databinding.IncludeStatisticsIssueStateNumBinding;
import cn.nordalix.building.databinding.IncludeStatisticsTotalNumBinding;
import cn.nordalix.building.databinding.ItemStatisticsHouseTaskBuildingBinding;
import cn.nordalix.building.databinding.LayoutIssueStatusSubFilterItemBinding;
import cn.nordalix.building.databinding.ProjectIssueListBinding;
import cn.nordalix.building.databinding.SelectNewHomeBuildingBinding;
import cn.nordalix.building.databinding.SelectNewHomeFloorBinding;
import cn.nordalix.building.databinding.SelectPersonBinding;
import cn.nordalix.building.databinding.StatisticsRepairBinding;
import cn.nordalix.building.databinding.TaskIssueListBinding;
import cn.nordalix.widget.databinding.LayoutBaseSubFilterItemBinding;
import cn.nordalix.widget.databinding.LayoutBaseSubTreeMultiChoiceFilterBinding;
import cn.nordalix.widget.databinding.LayoutMultilayerTabAndFilterBarBinding;
import cn.nordalix.widget.databinding.ViewBaseCrumbFilterBinding;
import cn.nordalix.widget.databinding.ViewBaseCrumbMultiChoiceFilterBinding;
import cn.fenlelix.houseqmapp.R;
import cn.fenlelix.houseqmapp.databinding.CategoryAttachmentBinding;

/**
 * Holds no state: every method's result depends only on its arguments and on constants, so one
 * instance can serve any number of lookups.
 */
class DataBinderMapperImpl extends DataBinderMapper {
    public DataBinderMapperImpl() {
    }

    /**
     * Dispatches on layoutId first and only then inspects the tag, so an unknown id returns null
     * without reading the view at all. A known id has three outcomes: no tag throws
     * RuntimeException, any other tag throws IllegalArgumentException carrying the received tag,
     * and the expected tag returns a new binding. Example: R.layout.building_fragment_calendar
     * with a root tagged "layout/building_fragment_calendar_0" yields a CalendarBinding, while the
     * same id with tag "layout/building_fragment_task_issue_list_0" throws.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Case labels must be compile-time constants and pairwise distinct, so if an id from the
        // app's R ever equalled one from cn.nordalix.login.R this switch would fail to compile
        // rather than route to the wrong binding.
        switch(layoutId) {
        case R.layout.activity_category_attachment:
            // The local is declared in this first case and reused by every later case, because all
            // cases share the switch block's scope. A new case must assign tag, not redeclare it,
            // or compilation fails.
            Object tag = view.getTag();
            // The null test comes first only to report a distinct error. The equals call below is
            // made on the string literal, so a null tag would simply fail to match and land in the
            // IllegalArgumentException branch.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/activity_category_attachment_0".equals(tag)) {
                return new CategoryAttachmentBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for activity_category_attachment is invalid. Received: " + tag);
            }
        // Each remaining case repeats the same three-way check with its own layout name, tag
        // string and binding class. Adding a layout means adding a block here and a matching tag
        // case in getLayoutId.
        case R.layout.building_activity_inspection_report:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_activity_inspection_report_0".equals(tag)) {
                return new ActivityInspectionReportBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_activity_inspection_report is invalid. Received: " + tag);
            }
        case R.layout.building_activity_select_new_home_building:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_activity_select_new_home_building_0".equals(tag)) {
                return new SelectNewHomeBuildingBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_activity_select_new_home_building is invalid. Received: " + tag);
            }
        case R.layout.building_activity_select_new_home_floor:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_activity_select_new_home_floor_0".equals(tag)) {
                return new SelectNewHomeFloorBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_activity_select_new_home_floor is invalid. Received: " + tag);
            }
        case R.layout.building_activity_select_person:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_activity_select_person_0".equals(tag)) {
                return new SelectPersonBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_activity_select_person is invalid. Received: " + tag);
            }
        case R.layout.building_fragment_build_project_statistics_general:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_fragment_build_project_statistics_general_0".equals(tag)) {
                return new BuildProjectStatisticsGeneralBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_fragment_build_project_statistics_general is invalid. Received: " + tag);
            }
        case R.layout.building_fragment_calendar:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_fragment_calendar_0".equals(tag)) {
                return new CalendarBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_fragment_calendar is invalid. Received: " + tag);
            }
        case R.layout.building_fragment_house_project_statistics_general:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_fragment_house_project_statistics_general_0".equals(tag)) {
                return new HouseProjectStatisticsGeneralBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_fragment_house_project_statistics_general is invalid. Received: " + tag);
            }
        case R.layout.building_fragment_house_task_statistics_header:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_fragment_house_task_statistics_header_0".equals(tag)) {
                return new HouseTaskStatisticsHeaderBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_fragment_house_task_statistics_header is invalid. Received: " + tag);
            }
        case R.layout.building_fragment_project_issue_list:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_fragment_project_issue_list_0".equals(tag)) {
                return new ProjectIssueListBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_fragment_project_issue_list is invalid. Received: " + tag);
            }
        case R.layout.building_fragment_statistics_repair:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_fragment_statistics_repair_0".equals(tag)) {
                return new StatisticsRepairBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_fragment_statistics_repair is invalid. Received: " + tag);
            }
        case R.layout.building_fragment_task_issue_list:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_fragment_task_issue_list_0".equals(tag)) {
                return new TaskIssueListBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_fragment_task_issue_list is invalid. Received: " + tag);
            }
        case R.layout.building_include_statistics_issue_state_num:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_include_statistics_issue_state_num_0".equals(tag)) {
                return new IncludeStatisticsIssueStateNumBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_include_statistics_issue_state_num is invalid. Received: " + tag);
            }
        case R.layout.building_include_statistics_total_num:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_include_statistics_total_num_0".equals(tag)) {
                // Unlike the other layouts, this binding's constructor takes an array of roots, so
                // the single view is wrapped in a one-element array. The View[] overload below
                // builds the same class directly from the caller's array.
                return new IncludeStatisticsTotalNumBinding(bindingComponent, new View[]{view});
            } else {
                throw new IllegalArgumentException("The tag for building_include_statistics_total_num is invalid. Received: " + tag);
            }
        case R.layout.building_item_statistics_house_task_building:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_item_statistics_house_task_building_0".equals(tag)) {
                return new ItemStatisticsHouseTaskBuildingBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_item_statistics_house_task_building is invalid. Received: " + tag);
            }
        case R.layout.building_layout_issue_status_sub_filter_item:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/building_layout_issue_status_sub_filter_item_0".equals(tag)) {
                return new LayoutIssueStatusSubFilterItemBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for building_layout_issue_status_sub_filter_item is invalid. Received: " + tag);
            }
        // From here on the ids are read from cn.nordalix.login.R, while the binding classes live
        // in cn.nordalix.widget.databinding. The id and the tag string must still name the same
        // layout.
        case cn.nordalix.login.R.layout.layout_base_sub_filter_item:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/layout_base_sub_filter_item_0".equals(tag)) {
                return new LayoutBaseSubFilterItemBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for layout_base_sub_filter_item is invalid. Received: " + tag);
            }
        case cn.nordalix.login.R.layout.layout_base_sub_tree_multi_choice_filter:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/layout_base_sub_tree_multi_choice_filter_0".equals(tag)) {
                return new LayoutBaseSubTreeMultiChoiceFilterBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for layout_base_sub_tree_multi_choice_filter is invalid. Received: " + tag);
            }
        case cn.nordalix.login.R.layout.layout_multilayer_tab_and_filter_bar:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/layout_multilayer_tab_and_filter_bar_0".equals(tag)) {
                return new LayoutMultilayerTabAndFilterBarBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for layout_multilayer_tab_and_filter_bar is invalid. Received: " + tag);
            }
        case cn.nordalix.login.R.layout.view_base_crumb_filter:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/view_base_crumb_filter_0".equals(tag)) {
                return new ViewBaseCrumbFilterBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for view_base_crumb_filter is invalid. Received: " + tag);
            }
        case cn.nordalix.login.R.layout.view_base_crumb_multi_choice_filter:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if("layout/view_base_crumb_multi_choice_filter_0".equals(tag)) {
                return new ViewBaseCrumbMultiChoiceFilterBinding(bindingComponent, view);
            } else {
                throw new IllegalArgumentException("The tag for view_base_crumb_multi_choice_filter is invalid. Received: " + tag);
            }
        // Ids with no case here produce null rather than an exception, so callers must treat null
        // as a layout this mapper does not handle.
        default:
            return null;
        }
    }

    /**
     * Handles only building_include_statistics_total_num. Every other id returns null, including
     * all the single-root layouts handled above. No tag is checked on this path, so the array is
     * passed to the constructor as given.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        switch(layoutId) {
        case R.layout.building_include_statistics_total_num:
            return new IncludeStatisticsTotalNumBinding(bindingComponent, views);
        default:
            return null;
        }
    }

    /**
     * Maps a root view's tag string back to its layout id. The strings here mirror those checked
     * in getDataBinder, so the two methods round-trip:
     * "layout/building_fragment_statistics_repair_0" gives
     * R.layout.building_fragment_statistics_repair, and that id with a view so tagged gives a
     * StatisticsRepairBinding.
     */
    @Override
    public int getLayoutId(String tag) {
        // A switch on a null String throws NullPointerException, so a null tag must be filtered
        // out before it. It gets the same 0 result as an unknown tag.
        if(tag == null) {
            return 0;
        } else {
            // Case order does not matter here: a String switch selects by exact equality, so the
            // cases can be listed in any sequence without changing which id is returned.
            switch(tag) {
            case "layout/view_base_crumb_multi_choice_filter_0":
                return cn.nordalix.login.R.layout.view_base_crumb_multi_choice_filter;
            case "layout/building_fragment_calendar_0":
                return R.layout.building_fragment_calendar;
            case "layout/building_item_statistics_house_task_building_0":
                return R.layout.building_item_statistics_house_task_building;
            case "layout/building_fragment_house_project_statistics_general_0":
                return R.layout.building_fragment_house_project_statistics_general;
            case "layout/building_activity_inspection_report_0":
                return R.layout.building_activity_inspection_report;
            case "layout/building_fragment_project_issue_list_0":
                return R.layout.building_fragment_project_issue_list;
            case "layout/layout_base_sub_filter_item_0":
                return cn.nordalix.login.R.layout.layout_base_sub_filter_item;
            case "layout/building_activity_select_person_0":
                return R.layout.building_activity_select_person;
            case "layout/building_activity_select_new_home_building_0":
                return R.layout.building_activity_select_new_home_building;
            case "layout/building_include_statistics_total_num_0":
                return R.layout.building_include_statistics_total_num;
            case "layout/building_include_statistics_issue_state_num_0":
                return R.layout.building_include_statistics_issue_state_num;
            case "layout/building_fragment_statistics_repair_0":
                return R.layout.building_fragment_statistics_repair;
            case "layout/building_layout_issue_status_sub_filter_item_0":
                return R.layout.building_layout_issue_status_sub_filter_item;
            case "layout/activity_category_attachment_0":
                return R.layout.activity_category_attachment;
            case "layout/building_fragment_build_project_statistics_general_0":
                return R.layout.building_fragment_build_project_statistics_general;
            case "layout/layout_base_sub_tree_multi_choice_filter_0":
                return cn.nordalix.login.R.layout.layout_base_sub_tree_multi_choice_filter;
            case "layout/building_fragment_task_issue_list_0":
                return R.layout.building_fragment_task_issue_list;
            case "layout/building_activity_select_new_home_floor_0":
                return R.layout.building_activity_select_new_home_floor;
            case "layout/building_fragment_house_task_statistics_header_0":
                return R.layout.building_fragment_house_task_statistics_header;
            case "layout/layout_multilayer_tab_and_filter_bar_0":
                return cn.nordalix.login.R.layout.layout_multilayer_tab_and_filter_bar;
            case "layout/view_base_crumb_filter_0":
                return cn.nordalix.login.R.layout.view_base_crumb_filter;
            default:
                break;
            }

            // 0 signals no match. Android does not assign 0 as a resource id, so this cannot
            // collide with a real layout.
            return 0;
        }
    }

    /**
     * Returns the name stored at index localId, or null when the index is outside the array. With
     * the current table, 0 gives "_all", 4 gives "statistics", 6 gives "taskCategroyCls", and 7 or
     * -1 give null.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // Both bounds are tested before indexing, so an out-of-range id yields null instead of
        // throwing ArrayIndexOutOfBoundsException.
        return localId >= 0 && localId < DataBinderMapperImpl.InnerBrLookup.sKeys.length?DataBinderMapperImpl.InnerBrLookup.sKeys[localId]:null;
    }

    /**
     * Holder for the id-to-name table. Its static array is created when the nested class is first
     * initialized, which happens on the first access through convertBrIdToString.
     */
    private static class InnerBrLookup {
        /**
         * Position in this array is the numeric id, so entries must keep this order; inserting or
         * removing one shifts the name of every later id. The table holds seven names, so valid
         * ids run from 0 through 6. Indices 5 and 6 hold two distinct strings, and each resolves
         * separately.
         */
        static String[] sKeys = new String[]{"_all", "endDay", "info", "startDay", "statistics", "taskCategoryCls", "taskCategroyCls"};

        /**
         * The private constructor means the class exists only for its static table and cannot be
         * instantiated from outside it.
         */
        private InnerBrLookup() {
        }
    }
}
