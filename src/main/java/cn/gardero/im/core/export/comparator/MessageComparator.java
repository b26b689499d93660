/*
 * Orders messages oldest first by an effective time, and places null messages before all others.
 * Equal times are broken by local ID in descending order, which comes from passing the two IDs to
 * compareString in swapped order.
 */
package cn.gardero.im.core.export.comparator;

import cn.gardero.im.core.entity.MessageInfo;

import java.util.Comparator;

public class MessageComparator implements Comparator<MessageInfo> {
    public static final MessageComparator INSTANCE = new MessageComparator();

    private MessageComparator() {

    }

    @Override
    public int compare(MessageInfo source, MessageInfo target) {
        if (source == target) {
            return 0;
        }
        if (source == null) {
            return -1;
        }
        if (target == null) {
            return 1;
        }
        // A zero sortedTime counts as unset, so sortedTime 0 with sendTime 1000 yields 1000.
        long sourceTime = source.getSortedTime() != 0 ? source.getSortedTime() : source.getSendTime();
        long targetTime = target.getSortedTime() != 0 ? target.getSortedTime() : target.getSendTime();
        if (sourceTime != targetTime) {
            return sourceTime <= targetTime ? -1 : 1;
        } else {
            // With equal times, source "a" and target "b" give compareString("b", "a") = 1, so "b"
            // sorts first; a null local ID sorts before a non-null one.
            return compareString(target.getLocalId(), source.getLocalId());
        }
    }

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
