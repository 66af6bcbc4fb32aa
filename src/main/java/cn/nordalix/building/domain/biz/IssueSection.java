/*
 * A row for a sectioned issue list, tagged with an item type from SectionItemType. A row is either
 * a header, which carries only a name, or a content row, which carries only a BuildingIssue.
 */
package cn.nordalix.building.domain.biz;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.widget.adapter.SectionItemType;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class IssueSection implements MultiItemEntity {

    private BuildingIssue issue;
    private String name;
    private int itemType;

    /**
     * Header row: issue stays null.
     */
    public IssueSection(String name) {
        this.name = name;
        this.itemType = SectionItemType.SectionType.getHeaderType();
    }

    /**
     * Content row: name stays null, so getName returns null here.
     */
    public IssueSection(BuildingIssue issue) {
        this.issue = issue;
        this.itemType = SectionItemType.SectionType.getContentType();
    }

    public String getName() {
        return this.name;
    }

    public BuildingIssue getIssue() {
        return issue;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }
}
