/*
 * Shows teams and their projects in one list through BaseMultiItemQuickAdapter, which picks each
 * row's layout from the item's type. The header type maps to the section header layout and the
 * project type to the project layout.
 */
package cn.nordalix.building.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import cn.nordalix.building.R;
import cn.nordalix.building.domain.biz.ProjectSection;
import cn.nordalix.widget.adapter.SectionItemType;

/** Projects with statistics, under a header for each team. */
public class StatisticsProjectAdapter extends BaseMultiItemQuickAdapter<ProjectSection, BaseViewHolder> {

    public StatisticsProjectAdapter(List<ProjectSection> data) {
        super(data);
        addItemType(SectionItemType.SectionType.getHeaderType(), R.layout.building_item_project_section_header);
        addItemType(SectionItemType.SectionType.getProjectType(), R.layout.building_item_project_section);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProjectSection item) {
        // The same tv_name is set for both types, so each layout shows just the item's name.
        holder.setText(R.id.tv_name, item.getName());
    }
}
