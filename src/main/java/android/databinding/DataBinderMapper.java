/*
 * Maps data-binding layout resource ids to binding objects, layout tag strings to those ids, and
 * binding property ids to their names. A caller can turn a root view's tag into a layout id with
 * getLayoutId, then pass that id to getDataBinder to get the matching binding for the inflated
 * view or views. Unknown layout ids yield null, and unknown or null tags yield 0. Ids come from
 * two separate R classes, so each constant must differ from every other one for the switch
 * statements to compile.
 */
package android.databinding;

import android.view.View;

import cn.nordalix.building.databinding.BuildingActivityInspectionReportBinding;
import cn.nordalix.building.databinding.SelectNewHomeBuildingBinder;
import cn.nordalix.building.databinding.SelectNewHomeFloorBinder;
import cn.nordalix.building.databinding.SelectPersonBinder;
import cn.nordalix.building.databinding.BuildProjectStatisticsBinder;
import cn.nordalix.building.databinding.CalendarBinder;
import cn.nordalix.building.databinding.HouseProjectStatisticsBinder;
import cn.nordalix.building.databinding.HouseTaskStatisticsBinder;
import cn.nordalix.building.databinding.ProjectIssueListBinder;
import cn.nordalix.building.databinding.StatisticsRepairBinder;
import cn.nordalix.building.databinding.TaskIssueListBinder;
import cn.nordalix.building.databinding.IssueStateNumBinder;
import cn.nordalix.building.databinding.TotalNumBinder;
import cn.nordalix.building.databinding.HouseTaskBuildingItemBinder;
import cn.nordalix.building.databinding.IssueStatusSubFilterItemBinder;
import cn.nordalix.photo.databinding.PhotoGalleryBinder;
import cn.nordalix.widget.databinding.SubFilterItemBinder;
import cn.nordalix.widget.databinding.SubTreeMultiChoiceFilterBinder;
import cn.nordalix.widget.databinding.MultilayerTabAndFilterBarBinder;
import cn.nordalix.widget.databinding.CrumbFilterBinder;
import cn.nordalix.widget.databinding.CrumbMultiChoiceFilterBinder;
import cn.fenlelix.houseqmapp.databinding.ActivityCategoryAttachmentBinder;
import databinding.KeyprocedureFragmentCategoryTaskListBinding;
import databinding.KeyprocedureFragmentCheckDetailBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;
  public DataBinderMapper() {
  }
  /**
   * Chooses a binding for a single inflated root view by its layout id. Most layouts go through
   * the binding class's static bind(view, component). The two include layouts are built through
   * their constructor instead. Any id not listed here falls out of the switch and returns null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Never reassigned, so the final return hands back null for any unmatched layout id.
    ViewDataBinding binding = null;
    switch(layoutId) {
        case cn.fenlelix.houseqmapp.R.layout.activity_category_attachment:
          return ActivityCategoryAttachmentBinder.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.keyprocedure_fragment_category_task_list:
          return KeyprocedureFragmentCategoryTaskListBinding.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.keyprocedure_fragment_check_detail:
          return KeyprocedureFragmentCheckDetailBinding.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.building_activity_inspection_report:
          return BuildingActivityInspectionReportBinding.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.building_activity_select_new_home_building:
          return SelectNewHomeBuildingBinder.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.building_activity_select_new_home_floor:
          return SelectNewHomeFloorBinder.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.building_activity_select_person:
          return SelectPersonBinder.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.building_fragment_build_project_statistics_general:
          return BuildProjectStatisticsBinder.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.building_fragment_calendar:
          return CalendarBinder.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.building_fragment_house_project_statistics_general:
          return HouseProjectStatisticsBinder.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.building_fragment_house_task_statistics_overview:
          return HouseTaskStatisticsBinder.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.building_fragment_project_issue_list:
          return ProjectIssueListBinder.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.building_fragment_statistics_repair:
          return StatisticsRepairBinder.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.building_fragment_task_issue_list:
          return TaskIssueListBinder.bind(view, bindingComponent);
        // This include layout's binding is built from a view array, so the single view is wrapped
        // in a one-element array, just as the array overload would receive it.
        case cn.fenlelix.houseqmapp.R.layout.building_include_statistics_issue_state_num:
          return new IssueStateNumBinder(bindingComponent, new View[]{view});
        case cn.fenlelix.houseqmapp.R.layout.building_include_statistics_total_num:
          return new TotalNumBinder(bindingComponent, new View[]{view});
        case cn.fenlelix.houseqmapp.R.layout.building_item_statistics_house_task_building:
          return HouseTaskBuildingItemBinder.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.building_layout_issue_status_sub_filter_item:
          return IssueStatusSubFilterItemBinder.bind(view, bindingComponent);
        case cn.fenlelix.houseqmapp.R.layout.photo_activity_photo_gallery:
          return PhotoGalleryBinder.bind(view, bindingComponent);
        case cn.nordalix.login.R.layout.layout_base_sub_filter_item:
          return SubFilterItemBinder.bind(view, bindingComponent);
        case cn.nordalix.login.R.layout.layout_base_sub_tree_multi_choice_filter:
          return SubTreeMultiChoiceFilterBinder.bind(view, bindingComponent);
        case cn.nordalix.login.R.layout.layout_multilayer_tab_and_filter_bar:
          return MultilayerTabAndFilterBarBinder.bind(view, bindingComponent);
        case cn.nordalix.login.R.layout.view_base_crumb_filter:
          return CrumbFilterBinder.bind(view, bindingComponent);
        case cn.nordalix.login.R.layout.view_base_crumb_multi_choice_filter:
          return CrumbMultiChoiceFilterBinder.bind(view, bindingComponent);
  }
  return binding;
}

  /**
   * Multi-root variant: only the two include layouts are handled. Every other id returns null,
   * even ids the single-view method accepts, such as building_fragment_calendar.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    ViewDataBinding binding = null;
    switch(layoutId) {
        case cn.fenlelix.houseqmapp.R.layout.building_include_statistics_issue_state_num:
          return new IssueStateNumBinder(bindingComponent, views);
        case cn.fenlelix.houseqmapp.R.layout.building_include_statistics_total_num:
          return new TotalNumBinder(bindingComponent, views);
  }
  return binding;
}

  /**
   * Translates a root view tag of the form "layout/<name>_0" into a layout resource id. A null tag
   * returns 0 before the switch runs, because a String switch on null would throw
   * NullPointerException.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The String switch compares with equals, so matching is exact and case-sensitive. For
    // example, "layout/building_fragment_calendar_0" gives building_fragment_calendar, while
    // "layout/building_fragment_calendar_1" or a tag in another case falls through to 0.
    switch(tag) {
        case "layout/view_base_crumb_multi_choice_filter_0":
          return cn.nordalix.login.R.layout.view_base_crumb_multi_choice_filter;
        case "layout/building_fragment_house_task_statistics_overview_0":
          return cn.fenlelix.houseqmapp.R.layout.building_fragment_house_task_statistics_overview;
        case "layout/keyprocedure_fragment_category_task_list_0":
          return cn.fenlelix.houseqmapp.R.layout.keyprocedure_fragment_category_task_list;
        case "layout/keyprocedure_fragment_check_detail_0":
          return cn.fenlelix.houseqmapp.R.layout.keyprocedure_fragment_check_detail;
        case "layout/building_fragment_calendar_0":
          return cn.fenlelix.houseqmapp.R.layout.building_fragment_calendar;
        case "layout/building_item_statistics_house_task_building_0":
          return cn.fenlelix.houseqmapp.R.layout.building_item_statistics_house_task_building;
        case "layout/building_fragment_house_project_statistics_general_0":
          return cn.fenlelix.houseqmapp.R.layout.building_fragment_house_project_statistics_general;
        case "layout/building_activity_inspection_report_0":
          return cn.fenlelix.houseqmapp.R.layout.building_activity_inspection_report;
        case "layout/building_fragment_project_issue_list_0":
          return cn.fenlelix.houseqmapp.R.layout.building_fragment_project_issue_list;
        case "layout/layout_base_sub_filter_item_0":
          return cn.nordalix.login.R.layout.layout_base_sub_filter_item;
        case "layout/building_activity_select_person_0":
          return cn.fenlelix.houseqmapp.R.layout.building_activity_select_person;
        case "layout/building_activity_select_new_home_building_0":
          return cn.fenlelix.houseqmapp.R.layout.building_activity_select_new_home_building;
        case "layout/building_include_statistics_total_num_0":
          return cn.fenlelix.houseqmapp.R.layout.building_include_statistics_total_num;
        case "layout/building_include_statistics_issue_state_num_0":
          return cn.fenlelix.houseqmapp.R.layout.building_include_statistics_issue_state_num;
        case "layout/building_fragment_statistics_repair_0":
          return cn.fenlelix.houseqmapp.R.layout.building_fragment_statistics_repair;
        case "layout/building_layout_issue_status_sub_filter_item_0":
          return cn.fenlelix.houseqmapp.R.layout.building_layout_issue_status_sub_filter_item;
        case "layout/activity_category_attachment_0":
          return cn.fenlelix.houseqmapp.R.layout.activity_category_attachment;
        case "layout/building_fragment_build_project_statistics_general_0":
          return cn.fenlelix.houseqmapp.R.layout.building_fragment_build_project_statistics_general;
        case "layout/layout_base_sub_tree_multi_choice_filter_0":
          return cn.nordalix.login.R.layout.layout_base_sub_tree_multi_choice_filter;
        case "layout/building_fragment_task_issue_list_0":
          return cn.fenlelix.houseqmapp.R.layout.building_fragment_task_issue_list;
        case "layout/building_activity_select_new_home_floor_0":
          return cn.fenlelix.houseqmapp.R.layout.building_activity_select_new_home_floor;
        case "layout/layout_multilayer_tab_and_filter_bar_0":
          return cn.nordalix.login.R.layout.layout_multilayer_tab_and_filter_bar;
        case "layout/view_base_crumb_filter_0":
          return cn.nordalix.login.R.layout.view_base_crumb_filter;
        case "layout/photo_activity_photo_gallery_0":
          return cn.fenlelix.houseqmapp.R.layout.photo_activity_photo_gallery;
}
// 0 is returned for any unrecognised tag, and callers can check for it as "no layout".
return 0;
}

  /**
   * Looks up a binding property name by its numeric id, which is the index into sKeys. The range
   * check makes negative or too-large ids return null instead of throwing. With the seven entries
   * below, id 0 gives "_all", id 2 gives "info", and id 7 gives null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
}

/**
 * The array sits in a nested static class, so it is filled when that class is first initialised,
 * on the first call to convertBrIdToString. Each name's position is its id. The entries run
 * alphabetically after "_all", so inserting a name shifts the id of every entry after it.
 */
private static class InnerBrLookup {
  static String[] sKeys = new String[] {
      "_all",
      "endDay",
      "info",
      "startDay",
      "statistics",
      "taskCategoryCls",
      "taskCategroyCls"};
}
}
