package cn.nordalix.bizcore.db.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Ids joined with "," as the server's requests and the app's settings take them. */
public class DatabaseUtils {

    public static String joinLongs(List<Long> ids) {
        return TextUtils.join(",", ids);
    }

    public static String joinIntegers(List<Integer> ids) {
        return TextUtils.join(",", ids);
    }

    /** The ids of "3,5,8"; none for an empty string. */
    public static List<Long> splitLongIdStr(String ids) {
        List<Long> list = new ArrayList<>();
        for (String id : IdListUtils.parseIds(ids)) {
            list.add(Long.valueOf(id));
        }
        return list;
    }
}
