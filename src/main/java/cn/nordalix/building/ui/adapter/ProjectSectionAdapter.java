/*
 * Feeds the project spinner from one flat list in which team headers and projects are told apart
 * by item type. Only project entries are enabled, so a header can't be picked. getView inflates
 * the header or project layout to match and sets the entry's name.
 */
package cn.nordalix.building.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.nordalix.building.R;
import cn.nordalix.building.domain.biz.ProjectSection;
import cn.nordalix.widget.adapter.SectionItemType;
import cn.nordalix.widget.spinner.OperationSpinner;

/** The project list of the main screen's spinner: team headers and their projects. */
public class ProjectSectionAdapter extends OperationSpinner.Adapter<ProjectSection> {

    public ProjectSectionAdapter(List<ProjectSection> sections) {
        super(sections);
    }

    @Override
    public boolean isEnabled(int position) {
        // Any item not of the project type, headers included, is disabled.
        return getItem(position).getItemType() == SectionItemType.SectionType.getProjectType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header flag comes from isEnabled, so layout choice and selectability always agree.
        boolean header = !isEnabled(position);
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(
                header ? R.layout.building_item_project_section_header : R.layout.building_item_project_section,
                parent, false);
        view.setText(getItem(position).getName());
        return view;
    }
}
