/*
 * Sorts areas by the first number in each name, then by plain text.
 */
package cn.nordalix.bizcore.util;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.nordalix.bizcore.db.dataobject.common.Area;

/** Orders areas by name as people count them: "2#" before "10#", "2F" before "10F". */
public class AreaComparator implements Comparator<Area> {
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    @Override
    public int compare(Area a, Area b) {
        Matcher ma = NUMBER.matcher(a.getName());
        Matcher mb = NUMBER.matcher(b.getName());
        // Compares numbers only when both names contain digits. With &&, b's matcher is searched
        // only after a's finds a run.
        if (ma.find() && mb.find()) {
            // Takes the first digit run of each name. For example, "2#" vs "10#" compares 2 with
            // 10 and returns negative. A run too long for a long makes parseLong throw.
            int byNumber = Long.compare(Long.parseLong(ma.group()), Long.parseLong(mb.group()));
            if (byNumber != 0) {
                return byNumber;
            }
        }
        // Equal first numbers, or a name without digits, fall back to String order. For example,
        // "1F" vs "1#" is decided by 'F' against '#'.
        return a.getName().compareTo(b.getName());
    }
}
