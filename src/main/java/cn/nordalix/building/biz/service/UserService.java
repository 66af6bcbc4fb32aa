package cn.nordalix.building.biz.service;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTaskRole;
import cn.nordalix.bizcore.db.dataobject.common.User;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The people of the user's teams in the local database. */
public class UserService {
    private static final UserService instance = new UserService();

    public static UserService getInstance() {
        return instance;
    }

    /** Keeps the people the server names, each under its id. */
    public void saveUsers(List<User> users) {
        for (User user : users) {
            DatabaseManager.getInstance().getWritableDatabase().replace("user", null,
                    DatabaseManager.jsonRow("id", user.getId(), user));
        }
    }

    public User getUser(Long id) {
        List<User> users = DatabaseManager.getInstance().queryJson("user", User.class, "id = ?", null,
                String.valueOf(id));
        return users.isEmpty() ? null : users.get(0);
    }

    /** The people with the given ids that are known here, in the ids' order. */
    public List<User> getUsers(List<String> ids) {
        List<User> users = new ArrayList<>();
        for (String id : ids) {
            User user = getUser(Long.valueOf(id));
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /** The members of the task that are known here. */
    public List<User> getTaskUsers(Long taskId) {
        List<User> users = new ArrayList<>();
        Set<Long> ids = new HashSet<>();
        for (BuildingTaskRole role : DatabaseManager.getInstance().queryJson("task_role", BuildingTaskRole.class, null,
                null)) {
            User user = role.getTask_id() == taskId && ids.add(role.getUser_id()) ? getUser(role.getUser_id()) : null;
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    public String joinUserNames(List<User> users) {
        List<String> names = new ArrayList<>();
        for (User user : users) {
            names.add(user.getReal_name());
        }
        return TextUtils.join(",", names);
    }
}
