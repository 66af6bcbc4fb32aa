/*
 * Data-binding mapper that turns a layout resource id and an inflated root view into the generated
 * binding class for that layout. The resource id is first mapped to a small local id from 1 to 11,
 * and then the view's tag must equal that layout's "layout/<name>_0" string or an exception is
 * thrown. getLayoutId does the reverse lookup from tag to resource id, and convertBrIdToString
 * names the three bindable-property ids. collectDependencies returns the three mappers of other
 * modules, whose layouts this class does not resolve itself.
 */
package cn.nordalix.widget;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.DottedLineBinding;
import databinding.FragmentCalendarRangeBinding;
import databinding.ItemModuleWidgetMoreDetailBinding;
import databinding.ItemModuleWidgetTimeSpanBinding;
import databinding.LayoutBaseMultilayerTabAndFilterBarBinding;
import databinding.LayoutBaseSubFilterItemBinding;
import databinding.LayoutBaseSubTreeMultiChoiceFilterBinding;
import databinding.LayoutMultilayerTabAndFilterBarBinding;
import databinding.ViewBaseCrumbFilterBinding;
import databinding.ViewBaseCrumbMultiChoiceFilterBinding;
import databinding.ViewCommonDashLineBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * reads 0 as a layout that does not belong to this mapper.
   */
  private static final int LAYOUT_DOTTEDLINE = 1;

  private static final int LAYOUT_FRAGMENTCALENDARRANGE = 2;

  private static final int LAYOUT_ITEMMODULEWIDGETMOREDETAIL = 3;

  private static final int LAYOUT_ITEMMODULEWIDGETTIMESPAN = 4;

  private static final int LAYOUT_LAYOUTBASEMULTILAYERTABANDFILTERBAR = 5;

  private static final int LAYOUT_LAYOUTBASESUBFILTERITEM = 6;

  private static final int LAYOUT_LAYOUTBASESUBTREEMULTICHOICEFILTER = 7;

  private static final int LAYOUT_LAYOUTMULTILAYERTABANDFILTERBAR = 8;

  private static final int LAYOUT_VIEWBASECRUMBFILTER = 9;

  private static final int LAYOUT_VIEWBASECRUMBMULTICHOICEFILTER = 10;

  private static final int LAYOUT_VIEWCOMMONDASHLINE = 11;

  /**
   * Each R.layout id registered here needs a matching case in the single-view getDataBinder and a
   * tag entry in InnerLayoutIdLookup; otherwise that layout binds to null or cannot be found by
   * its tag.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dotted_line, LAYOUT_DOTTEDLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_calendar_range, LAYOUT_FRAGMENTCALENDARRANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_module_widget_more_detail, LAYOUT_ITEMMODULEWIDGETMOREDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_module_widget_time_span, LAYOUT_ITEMMODULEWIDGETTIMESPAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_base_multilayer_tab_and_filter_bar, LAYOUT_LAYOUTBASEMULTILAYERTABANDFILTERBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_base_sub_filter_item, LAYOUT_LAYOUTBASESUBFILTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_base_sub_tree_multi_choice_filter, LAYOUT_LAYOUTBASESUBTREEMULTICHOICEFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_multilayer_tab_and_filter_bar, LAYOUT_LAYOUTMULTILAYERTABANDFILTERBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_base_crumb_filter, LAYOUT_VIEWBASECRUMBFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_base_crumb_multi_choice_filter, LAYOUT_VIEWBASECRUMBMULTICHOICEFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_common_dash_line, LAYOUT_VIEWCOMMONDASHLINE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.nordalix.bizbase.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Both the tag check and the switch run only for this module's layouts; a view with no tag
      // fails here with a RuntimeException before any case is reached.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the "_0" tag variant of its layout, so a view inflated from any
      // other variant of the same layout is rejected.
      switch(localizedLayoutId) {
        case  LAYOUT_DOTTEDLINE: {
          if("layout/dotted_line_0".equals(tag)) {
            return new DottedLineBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dotted_line is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCALENDARRANGE: {
          if("layout/fragment_calendar_range_0".equals(tag)) {
            return new FragmentCalendarRangeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_calendar_range is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMODULEWIDGETMOREDETAIL: {
          if("layout/item_module_widget_more_detail_0".equals(tag)) {
            return new ItemModuleWidgetMoreDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_module_widget_more_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMODULEWIDGETTIMESPAN: {
          if("layout/item_module_widget_time_span_0".equals(tag)) {
            return new ItemModuleWidgetTimeSpanBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_module_widget_time_span is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBASEMULTILAYERTABANDFILTERBAR: {
          if("layout/layout_base_multilayer_tab_and_filter_bar_0".equals(tag)) {
            return new LayoutBaseMultilayerTabAndFilterBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_base_multilayer_tab_and_filter_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBASESUBFILTERITEM: {
          if("layout/layout_base_sub_filter_item_0".equals(tag)) {
            return new LayoutBaseSubFilterItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_base_sub_filter_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBASESUBTREEMULTICHOICEFILTER: {
          if("layout/layout_base_sub_tree_multi_choice_filter_0".equals(tag)) {
            return new LayoutBaseSubTreeMultiChoiceFilterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_base_sub_tree_multi_choice_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMULTILAYERTABANDFILTERBAR: {
          if("layout/layout_multilayer_tab_and_filter_bar_0".equals(tag)) {
            return new LayoutMultilayerTabAndFilterBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_multilayer_tab_and_filter_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWBASECRUMBFILTER: {
          if("layout/view_base_crumb_filter_0".equals(tag)) {
            return new ViewBaseCrumbFilterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_base_crumb_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWBASECRUMBMULTICHOICEFILTER: {
          if("layout/view_base_crumb_multi_choice_filter_0".equals(tag)) {
            return new ViewBaseCrumbMultiChoiceFilterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_base_crumb_multi_choice_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCOMMONDASHLINE: {
          if("layout/view_common_dash_line_0".equals(tag)) {
            return new ViewCommonDashLineBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_common_dash_line is invalid. Received: " + tag);
        }
      }
    }
    // Layout ids not registered in this class return null rather than throwing.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Static holder for the id-to-name table; being a nested class, it is only built the first time
   * convertBrIdToString reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "endDay");
      sKeys.put(2, "startDay");
    }
  }

  /**
   * The inverse of the tags checked in getDataBinder; it is built when getLayoutId first reads it
   * and must list the same layouts as INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/dotted_line_0", R.layout.dotted_line);
      sKeys.put("layout/fragment_calendar_range_0", R.layout.fragment_calendar_range);
      sKeys.put("layout/item_module_widget_more_detail_0", R.layout.item_module_widget_more_detail);
      sKeys.put("layout/item_module_widget_time_span_0", R.layout.item_module_widget_time_span);
      sKeys.put("layout/layout_base_multilayer_tab_and_filter_bar_0", R.layout.layout_base_multilayer_tab_and_filter_bar);
      sKeys.put("layout/layout_base_sub_filter_item_0", R.layout.layout_base_sub_filter_item);
      sKeys.put("layout/layout_base_sub_tree_multi_choice_filter_0", R.layout.layout_base_sub_tree_multi_choice_filter);
      sKeys.put("layout/layout_multilayer_tab_and_filter_bar_0", R.layout.layout_multilayer_tab_and_filter_bar);
      sKeys.put("layout/view_base_crumb_filter_0", R.layout.view_base_crumb_filter);
      sKeys.put("layout/view_base_crumb_multi_choice_filter_0", R.layout.view_base_crumb_multi_choice_filter);
      sKeys.put("layout/view_common_dash_line_0", R.layout.view_common_dash_line);
    }
  }
}
