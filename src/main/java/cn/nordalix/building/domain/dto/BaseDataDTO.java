package cn.nordalix.building.domain.dto;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.bizcore.db.dataobject.common.Category;
import cn.nordalix.bizcore.db.dataobject.common.CheckItem;
import cn.nordalix.bizcore.db.dataobject.common.User;

/** A project's base data: its areas, the check-item categories and items, and the people the user works with. */
public class BaseDataDTO {
    private List<Area> areas;
    private List<Category> categories;
    private List<CheckItem> check_items;
    private List<User> users;

    public List<Area> getAreas() {
        return areas;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<CheckItem> getCheck_items() {
        return check_items;
    }

    public List<User> getUsers() {
        return users;
    }
}
