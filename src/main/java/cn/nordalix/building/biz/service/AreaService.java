package cn.nordalix.building.biz.service;

import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.building.domain.biz.AreaFilterCondition;

/** The project areas in the local database. */
public class AreaService {
    private static final AreaService instance = new AreaService();

    public static AreaService getInstance() {
        return instance;
    }

    public Area getArea(Long id) {
        List<Area> areas = DatabaseManager.getInstance().queryJson("area", Area.class, "id = ?", null,
                String.valueOf(id));
        return areas.isEmpty() ? null : areas.get(0);
    }

    public List<Area> getChildAreas(Long fatherId) {
        AreaFilterCondition condition = new AreaFilterCondition();
        condition.setFatherId(fatherId);
        return queryAreas(condition);
    }

    /** The areas below the condition's father, in id order; a list the caller may change. */
    public List<Area> queryAreas(AreaFilterCondition condition) {
        return new ArrayList<>(DatabaseManager.getInstance().queryJson("area", Area.class, "father_id = ?", "id",
                String.valueOf(condition.getFatherId())));
    }

    /** The names of the area and those above it, as "1#/2F/201". */
    public String getAreaPathName(Long areaId) {
        List<String> names = new ArrayList<>();
        for (Area area = getArea(areaId); area != null; area = area.getFather_id() == 0 ? null
                : getArea(area.getFather_id())) {
            names.add(0, area.getName());
        }
        return TextUtils.join("/", names);
    }

    /** Replaces the stored areas of the project with the server's. */
    public void saveAreas(Long projectId, List<Area> areas) {
        List<ContentValues> rows = new ArrayList<>();
        for (Area area : areas) {
            ContentValues row = DatabaseManager.jsonRow("id", area.getId(), area);
            row.put("project_id", area.getProject_id());
            row.put("father_id", area.getFather_id());
            rows.add(row);
        }
        DatabaseManager.getInstance().replaceRows("area", "project_id = ?", new String[]{String.valueOf(projectId)}, rows);
    }

    /** The areas of the task's project by type (2 buildings, 3 floors, 4 units), in lists the caller may change. */
    public Map<Integer, List<Area>> getAreasGroupByType(BuildingTask task) {
        Map<Integer, List<Area>> groups = new HashMap<>();
        for (Area area : DatabaseManager.getInstance().queryJson("area", Area.class, "project_id = ?", "id",
                String.valueOf(task.getProject_id()))) {
            if (!groups.containsKey(area.getType())) {
                groups.put(area.getType(), new ArrayList<Area>());
            }
            groups.get(area.getType()).add(area);
        }
        return groups;
    }

    /** The ids of the area and those above it, as "/501/502/". */
    public String getAreaPathAndId(Area area) {
        return area.getPath();
    }

    public String getAreaFullName(Area area) {
        return getAreaPathName(area.getId());
    }

    public String getAreaTitle(Area area) {
        return area == null ? "" : getAreaPathName(area.getId());
    }

    /** The middle of the area's plan drawing. */
    public Point getAreaCenterPoint(Area area) {
        Point size = planSize(area);
        return new Point(size.x / 2, size.y / 2);
    }

    /**
     * Where an issue of the area sits when no point is chosen: the middle of the plan of the area or of the nearest
     * area above it that has one; (0, 0) without a plan. A new issue takes the same point.
     */
    public Point getDefaultMarkPoint(Long areaId, boolean isCreate) {
        for (Area area = getArea(areaId); area != null; area = getArea(area.getFather_id())) {
            if (!TextUtils.isEmpty(area.getDrawing_md5())) {
                return getAreaCenterPoint(area);
            }
        }
        return new Point(0, 0);
    }

    private static Point planSize(Area area) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(PhotoService.getInstance().getFilePath(area.getDrawing_md5()), options);
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
