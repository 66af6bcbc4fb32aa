package cn.nordalix.bizcore.db.util;

import android.text.TextUtils;

import java.util.List;

/** Ids joined with "," as the server's requests and the app's settings take them. */
public class DatabaseUtils {

    public static String joinLongs(List<Long> ids) {
        return TextUtils.join(",", ids);
    }

    public static String joinIntegers(List<Integer> ids) {
        return TextUtils.join(",", ids);
    }
}
