/*
 * Defines one shared ordering for conversation lists. Null entries go last, then higher position
 * values come first, then larger modify times (newer ones) come first. Remaining ties fall to an
 * ascending comparison of target IDs through compareString.
 */
package cn.gardero.im.core.export.comparator;

import cn.gardero.im.core.entity.ConversationInfo;

import java.util.Comparator;

public class ConversationComparator implements Comparator<ConversationInfo> {
    public static final ConversationComparator INSTANCE = new ConversationComparator();

    private ConversationComparator() {

    }

    @Override
    public int compare(ConversationInfo source, ConversationInfo target) {
        if (source == target) {
            return 0;
        }
        if (source == null) {
            return 1;
        }
        if (target == null) {
            return -1;
        }
        if (source.getPosition() != target.getPosition()) {
            // Positions differ here, so the result is never 0; for example, source 5 and target 3
            // gives -1, which puts the higher position first.
            return target.getPosition() <= source.getPosition() ? -1 : 1;
        } else if (source.getModifyTime() != target.getModifyTime()) {
            // 按照修改时间排序,排在前面的是修改时间大的 (modifyTime大就是越新的)
            return target.getModifyTime() <= source.getModifyTime() ? -1 : 1;
        } else {
            return compareString(source.getConversationIdentity().targetId, target.getConversationIdentity().targetId);
        }
    }

    /**
     * Returns only -1, 0 or 1, and puts a null string after any non-null one; for example, "a"
     * against "b" gives -1.
     */
    public static int compareString(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return 0;
        }
        if (s1 == null) {
            return 1;
        }
        if (s2 == null) {
            return -1;
        }
        final int compare = s1.compareTo(s2);
        if (compare == 0) {
            return 0;
        } else {
            return compare <= 0 ? -1 : 1;
        }
    }
}
