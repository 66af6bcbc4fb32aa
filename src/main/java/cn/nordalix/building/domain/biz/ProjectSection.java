package cn.nordalix.building.domain.biz;

import cn.nordalix.bizcore.db.dataobject.common.Project;
import cn.nordalix.widget.adapter.SectionItemType;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A row of a project list grouped by team: a team header, or a project. */
public class ProjectSection implements MultiItemEntity {
    private final String name;
    private final Project project;
    private final int itemType;

    /** A team header. */
    public ProjectSection(String teamName) {
        this.name = teamName;
        this.project = null;
        this.itemType = SectionItemType.SectionType.getHeaderType();
    }

    public ProjectSection(Project project) {
        this.name = project.getName();
        this.project = project;
        this.itemType = SectionItemType.SectionType.getProjectType();
    }

    public String getName() {
        return name;
    }

    /** Null for a team header. */
    public Project getProject() {
        return project;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
