/*
 * Holds an area, a check item and a description for one issue, all set once by the constructor.
 */
package cn.nordalix.building.domain.mustache;

public class IssueInfo {
    String area;
    String checkItem;
    String desc;

    public IssueInfo(String area, String checkItem, String desc) {
        this.area = area;
        this.checkItem = checkItem;
        this.desc = desc;
    }
}
