package cn.nordalix.building.domain.dto;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.bizcore.db.dataobject.common.Category;
import cn.nordalix.bizcore.db.dataobject.common.CheckItem;
import cn.nordalix.bizcore.db.dataobject.common.User;
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProCheckItem;
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;

/**
 * A project's base data: its areas, the check-item categories and items, its key-procedure tasks with their check
 * items, and the people the user works with.
 */
public class BaseDataDTO {
    private List<Area> areas;
    private List<Category> categories;
    private List<CheckItem> check_items;
    private List<User> users;
    private List<KeyProTask> keypro_tasks;
    private List<KeyProCheckItem> keypro_task_check_items;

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

    public List<KeyProTask> getKeypro_tasks() {
        return keypro_tasks;
    }

    public List<KeyProCheckItem> getKeypro_task_check_items() {
        return keypro_task_check_items;
    }
}
