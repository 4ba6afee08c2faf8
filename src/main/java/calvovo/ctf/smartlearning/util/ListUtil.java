package calvovo.ctf.smartlearning.util;

// ListUtil. Members worked out from
// their callers (fragments filling adapter lists in place, SharedPreference's usernames list).

import calvovo.ctf.smartlearning.data.User;

import java.util.ArrayList;
import java.util.List;

/**
 * In-place list helpers: adapters keep the same list object, so contents are replaced, not the list.
 */
public class ListUtil {

    /**
     * Replaces the contents of target with those of src (a null src just empties target).
     */
    public static <T> void updateList(List<T> target, List<T> src) {
        if (target == null)
            return;
        target.clear();
        if (src != null)
            target.addAll(src);
    }

    /**
     * Appends src to target.
     */
    public static <T> void addList(List<T> target, List<T> src) {
        if (target == null || src == null)
            return;
        target.addAll(src);
    }

    public static void removeAll(List<User> users) {
        if (users != null)
            users.clear();
    }

    /**
     * Adds str once; a null list becomes a new one. The returned list is the one to keep.
     */
    public static List<String> addStr(List<String> list, String str) {
        if (list == null)
            list = new ArrayList<>();
        if (str != null && !list.contains(str))
            list.add(str);
        return list;
    }

    public static boolean containStr(List<String> list, String str) {
        return list != null && str != null && list.contains(str);
    }

    /**
     * Removes every occurrence of str from list, in place.
     */
    public static void removeStr(List<String> list, String str) {
        if (list == null)
            return;
        while (list.remove(str)) {
            // keep removing duplicates
        }
    }
}
