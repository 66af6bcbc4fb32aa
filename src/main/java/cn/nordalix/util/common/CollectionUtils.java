package cn.nordalix.util.common;

import android.text.TextUtils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The items with the separator between them; empty for none. */
    public static String join(String separator, Collection<String> items) {
        return items == null ? "" : TextUtils.join(separator, items);
    }
}
