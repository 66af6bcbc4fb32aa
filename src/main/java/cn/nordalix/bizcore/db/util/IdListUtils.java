package cn.nordalix.bizcore.db.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Id lists as the database keeps them: "3,5,8". */
public class IdListUtils {

    /** The ids of the list, blanks dropped; none for a null or empty list. */
    public static List<String> parseIds(String ids) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    /** The two lists hold the same ids, in any order. */
    public static boolean isSameIds(String ids1, String ids2) {
        return new HashSet<>(parseIds(ids1)).equals(new HashSet<>(parseIds(ids2)));
    }
}
